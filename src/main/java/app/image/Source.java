/*
 * Describes where a resource comes from: a loader, an optional key and an optional payload, plus a
 * mutable list of content-type transformations. Copies share the loader, key and payload but get
 * their own transformation list. When transformations exist and the loader is not EMPTY,
 * alternatives expands the source into a key-only copy followed by one source per transformation,
 * each built by applying that transformation to the key as a Path. The EMPTY loader, set at the
 * end of the static initializer, throws on every call and turns transformations off.
 */
package app.image;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import annotations.NotNull2;
import annotations.Nullable;
import unnamed.CollectionUtils;
import unnamed.ContentType;
import unnamed.NotSupportedException;

public class Source<K> extends Resource {
	
	@NotNull2
	protected final Loader2<K> loader;
	@Nullable
	private final K key;
	@Nullable
	protected final Object payload;
	
	public @Nullable K getKey() {
		return key;
	}
	
	@NotNull2
	private final List<ContentType> transformations = new ArrayList<>();
	/**
	 * isEmptyLoader tests for this exact instance by identity, so any other loader, even one that
	 * behaves the same, does not count as empty.
	 */
	public static final Loader2<Object> EMPTY;
	
	public Source(@NotNull2 Loader2<K> loader, @NotNull2 K key) {
		// This public path requires a non-null key; only the protected constructor lets a null key
		// be paired with a payload.
		this(loader, Objects.requireNonNull(key), null);
	}
	
	protected Source(@NotNull2 Loader2<K> loader, K key, Object payload) {
		//noinspection ConstantConditions
		this.loader = Objects.requireNonNull(loader, strings[5]);
		this.key = key;
		this.payload = payload;
	}
	
	/**
	 * Loader, key and payload are shared by reference, but the transformations go into a new list,
	 * so withTransformations on the copy leaves the original unchanged.
	 */
	public Source(@NotNull2 Source<K> s) {
		this.loader = s.loader;
		this.key = s.key;
		this.payload = s.payload;
		this.transformations.addAll(s.transformations);
	}
	
	@Override
	public Class<?> resourceClass() {
		return ByteSource.class;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Source)) return false;
		// The exact classes must match, so a subclass instance never equals a plain Source even
		// when every field is equal.
		if (obj.getClass() != getClass()) return false;
		Source<?> source = (Source<?>) obj;
		return CollectionUtils.isEqual(loader, source.loader) && CollectionUtils.isEqual(getKey(), source.getKey()) && CollectionUtils.isEqual(payload, source.payload)
		  && CollectionUtils.isEqual(transformations, source.transformations);
	}
	
	@Override
	public int hashCode() {
		// Transformations are left out of the hash, so sources that differ only in their
		// transformations share a hash code, and calling withTransformations does not change it.
		return Objects.hash(getClass(), loader, getKey(), payload);
	}
	
	public boolean isLazy() { return false; }
	
	public boolean isEmptyLoader() {
		return loader == EMPTY;
	}
	
	/**
	 * Mutates this source and returns it; ImageRequest.withTransforms relies on this by calling it
	 * on the source it has just copied.
	 */
	public Source<K> withTransformations(ContentType... transformTypes) {
		transformations.addAll(Arrays.asList(transformTypes));
		return this;
	}
	
	boolean hasTransformations() {
		// Sources on the EMPTY loader report no transformations whatever their list holds, so
		// flatten and the other expanding methods throw for them.
		if (isEmptyLoader()) return false;
		return !transformations.isEmpty();
	}
	
	@Nullable public Region2 getTransform() {
		return null;
	}
	
	public boolean isUnsupported() {
		return false;
	}

	/** The sources to try in place of this one: the plain key and each transformation of it. */
	public boolean hasAlternatives() {
		return hasTransformations();
	}

	public Stream<Source<K>> alternatives() {
		return flatten();
	}

	/**
	 * For transformations [A, B] this yields three sources: the key alone, A applied, then B
	 * applied. It throws when there are none, so callers should check hasAlternatives first.
	 */
	Stream<Source<K>> flatten() {
		if (!hasTransformations()) throw new UnsupportedOperationException();
		return Stream.concat(
		  Stream.of(copyKeyOnly()),
		  transformations.stream().map(this::applyTransformation)
		);
	}
	
	protected Source<K> copy() {
		return new Source<>(this);
	}
	
	private Source<K> applyTransformation(ContentType transformation) {
		if (!hasTransformations()) throw new UnsupportedOperationException();
		// Expansion works only for Path keys; any other key type fails this cast.
		Path path = (Path) getKey();
		if (path == null) throw new UnsupportedOperationException(strings[3]);
		// The new source is built with the public constructor and starts with an empty
		// transformation list, so it is never expanded again.
		Path transformed = transformation.applyTo(path, true);
		//noinspection unchecked
		return new Source<>(loader, (K) transformed);
	}
	
	public Class<?> getResourceType() {
		if (isEmptyLoader()) return Void.class;
		return getKey().getClass();
	}
	
	private Source<K> copyKeyOnly() {
		if (!hasTransformations()) throw new UnsupportedOperationException();
		return new Source<>(loader, key);
	}
	
	@Override
	public String toString() {
		int flags = CacheEntry.flags();
		StringBuilder buffer = new StringBuilder(strings[1]).append(loader.toString());
		Object keyValue = getKey();
		if (keyValue != null) {
			buffer.append(strings[2]).append(keyValue.toString());
		}
		// with a key present, the payload is only shown while the flags are zero
		if ((keyValue == null || flags == 0) && payload != null) {
			buffer.append(strings[6]).append(payload.toString());
		}
		// The transformations are appended only when hasTransformations is true, joined by one
		// table entry and prefixed by another.
		if (hasTransformations()) buffer.append(transformations.stream().map(Object::toString).collect(Collectors.joining(strings[0], strings[4], "")));
		return buffer.toString();
	}
	
	private static final String[] strings;
	
	static {
		// Decodes the string table: two blocks of length-prefixed chunks, each XOR-ed with a rotating key
		String[] array = new String[7];
		int n = 0;
		String string = "";
		int l = string.length();
		int k = 2;
		int i = -1;
		int seed = 112;
		boolean last = false;
		while (true) {
			char[] chars = string.substring(++i, i + k).toCharArray();
			int j = 0;
			do {
				int key = switch (j % 7) {
					case 0 -> 58;
					case 1 -> 11;
					case 2 -> 10;
					case 3 -> 105;
					case 4 -> 65;
					case 5 -> 53;
					default -> 30;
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
			k = '\f';
			i = -1;
			seed = 70;
		}
		strings = array;
		// Placed after the table has been decoded, so EMPTY is set once the class has finished
		// initialising.
		EMPTY = (cache, source, args) -> {
			throw new NotSupportedException();
		};
	}
	
}
