package app.image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Objects;

import org.jogamp.java3d.Texture;

/**
 * The cache key of a texture: the request of the image it is made from.
 */
public class Key extends Resource {
	final ImageRequest locator;

	private Key(ImageRequest locator) {
		this.locator = Objects.requireNonNull(locator);
	}

	public static Key of(ImageRequest request) {
		return new Key(request);
	}

	/** The key of the texture for a resource that is an image request. */
	public static Key of(Resource resource) {
		if (resource instanceof Key) {
			return (Key) resource;
		}
		if (resource instanceof Source) {
			return of((Source<?>) resource, ColorModel.ANY);
		}
		return new Key((ImageRequest) resource);
	}

	public static Key of(BufferedImage image) {
		return new Key(ImageRequest.ofImage(image));
	}

	public static Key of(Source<?> source, ColorModel model) {
		return of(source, model, null);
	}

	public static Key of(Source<?> source, ColorModel model, Region2 region) {
		return new Key(ImageRequest.ofSourceMatchTransform(source, model, region));
	}

	public static Key of(FileKind kind, Path path, Region2 region) {
		return new Key(ImageRequest.ofKeyMatchTransform(kind, path, ColorModel.ANY, region));
	}

	public ImageRequest getRequest() {
		return locator;
	}

	@Override
	public Class<?> resourceClass() {
		return Texture.class;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Key && locator.equals(((Key) obj).locator);
	}

	@Override
	public int hashCode() {
		return locator.hashCode();
	}

	@Override
	public String toString() {
		return locator.toString();
	}
}
