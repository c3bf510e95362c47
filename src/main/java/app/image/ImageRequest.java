package app.image;

import java.awt.image.BufferedImage;
import java.util.Objects;

import annotations.CheckReturnValue;
import annotations.NotNull2;
import annotations.Nullable;
import unnamed.CollectionUtils;
import unnamed.ImageFormat;
import unnamed.Log;
import unnamed.ResourceSource;

@SuppressWarnings({"RedundantIfStatement", "unused"})
public class ImageRequest extends Resource {
	
	@NotNull2 final Source source;
	/**
	 * Spatial requirement
	 */
	@NotNull2 final ColorModel match;
	
	/**
	 * Image transform spatial parameters
	 */
	@Nullable final Region2 transform;
	
	
	/**
	 * Provide the cached image for this request only (and it's transformations).
	 */
	final boolean cached;
	
	public boolean getCached() {
		return cached;
	}
	
	/**
	 * Provide the cached image for this request only (and it's transformations).
	 */
	@CheckReturnValue
	public ImageRequest asCached() {
		return new ImageRequest(source, match, transform, true);
	}
	
	/**
	 * Create new BufferedImage request from the custom loader
	 */
	public static <K> ImageRequest ofKey(@NotNull2 Loader2<K> loader, @NotNull2 K key){
		return ofKeyMatchTransform(loader, key, ColorModel.ANY, null);
	}
	
	/**
	 * Create new BufferedImage request from this source
	 */
	public static ImageRequest ofSource(@NotNull2 Source<?> source){
		return ofSourceMatch(source, ColorModel.ANY);
	}
	
	/**
	 * Create new BufferedImage request from this source, with match requirements
	 */
	public static @NotNull2 ImageRequest ofSourceMatch(@NotNull2 Source<?> s, @NotNull2 ColorModel match) {
		return ofSourceMatchTransform(s, match, null);
	}
	
	/**
	 * Create new BufferedImage request from this source, with match requirements and apply transformation
	 */
	public static @NotNull2 ImageRequest ofSourceMatchTransform(@Nullable Source<?> s, @NotNull2 ColorModel match, @Nullable Region2 transform) {
		return create(s, match, transform, false);
	}
	
	public static @NotNull2 ImageRequest create(@Nullable Source<?> s, @NotNull2 ColorModel match, @Nullable Region2 transform, boolean cached) {
		if (s == null) {
			Log.LOGGER.error(strings[3]);
			s = RamResource.EMPTY_TYPE;
		}
		if (s.isEmptyLoader() && s != RamResource.EMPTY_TYPE) {
			if (s.payload == null || s.payload instanceof BufferedImage) return ofImage((BufferedImage) s.payload);
			throw new IllegalArgumentException(strings[5] + s.payload);
		} else if (s.isLazy()) {
			if (transform != null) Log.LOGGER.warn(strings[6]);
			return ((ResourceSource<?>) s).toRequest(match);
		}
		return new ImageRequest(s, match, transform, cached);
	}
	
	@Override protected ImageRequest clone() {
		return new ImageRequest(this);
	}
	
	/**
	 * Create new BufferedImage request from the custom loader, with match requirements and apply transformation
	 */
	public static @NotNull2 <K> ImageRequest ofKeyMatchTransform(@NotNull2 Loader2<K> loader, @NotNull2 K key, @NotNull2 ColorModel match, @Nullable Region2 transform) {
		return ofSourceMatchTransform(new Source<>(loader, key), match, transform);
	}
	
	/**
	 * Create new BufferedImage request from the loaded image
	 */
	public static @NotNull2 ImageRequest ofImage(@NotNull2 BufferedImage input) {
		return new ImageRequest(input);
	}
	
	protected ImageRequest(@NotNull2 Source<?> source, ColorModel match, Region2 transform, boolean cached) {
		this.source = source.copy();
		this.match = Objects.requireNonNull(match, strings[0]);
		this.transform = transform;
		this.cached = cached;
	}
	
	protected ImageRequest(@NotNull2 ImageRequest r) {
		this(r.source, r.match, r.transform, r.cached);
	}
	
	protected ImageRequest(@NotNull2 BufferedImage input) {
		match = ColorModel.ANY;
		transform = null;
		cached = false;
		source = new BufferedImageSource2(input);
	}
	
	@Override
	public @NotNull2 Class<?> resourceClass() {
		return BufferedImage.class;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ImageRequest)) return false;
		ImageRequest request = (ImageRequest) o;
		return
		  CollectionUtils.isEqual(transform, request.transform)
		  && CollectionUtils.isEqual(match, request.match)
		  && CollectionUtils.isEqual(source, request.source)
		  && CollectionUtils.isEqual(cached, request.cached);
	}
	
	@Override public int hashCode() {
		return Objects.hash(transform, match, source, cached);
	}
	
	/**
	 * Create new context with added transformations
	 *
	 * @param transformTypes transformation content types
	 * @return new context
	 */
	@CheckReturnValue
	public ImageRequest withTransforms(ImageFormat... transformTypes) {
		ImageRequest copy = new ImageRequest(source, match, transform, this.getCached());
		copy.source.withTransformations(transformTypes);
		return copy;
	}
	
	@Override
	public String toString() {
		String s = strings[1].concat(this.source.toString()).concat(strings[4]).concat(this.match.toString());
		s += strings[7].concat(Objects.toString(this.cached));
		if (this.transform != null) s += strings[2].concat(this.transform.toString());
		return s;
	}
	
	public ImageRequest withoutTransform() {
		return ofSourceMatchTransform(this.source, this.match, null);
	}
	
	private static final String[] strings;
	
	static {
		// Decodes the string table: two blocks of length-prefixed chunks, each XOR-ed with a rotating key
		String[] array = new String[8];
		int n = 0;
		String string = "";
		int l = string.length();
		int k = 0x10;
		int i = -1;
		int seed = 99;
		boolean last = false;
		while (true) {
			char[] chars = string.substring(++i, i + k).toCharArray();
			int j = 0;
			do {
				int key = switch (j % 7) {
					case 0 -> 1;
					case 1 -> 16;
					case 2 -> 5;
					case 3 -> 84;
					case 4 -> 90;
					case 5 -> 102;
					default -> 82;
				};
				chars[j] = (char) (chars[j] ^ (seed ^ key));
				j++;
			} while (j < chars.length);
			array[n++] = new String(chars).intern();
			if ((i += k) < l) {
				k = string.charAt(i);
				continue;
			}
			if (last) break;
			last = true;
			string = "";
			l = string.length();
			k = 'Q';
			i = -1;
			seed = 113;
		}
		strings = array;
	}
}
