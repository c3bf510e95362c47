package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;

/**
 * The image file formats the program reads and writes, and the kinds of images
 * a scan location holds (stored as PNG files).
 */
public enum ImageFormat implements ContentType {
	PNG("png", "png", false),
	JPG("jpg", "jpeg", true),
	/** a JPEG image under the location's own extension */
	MYJ("myj", "jpeg", true),
	BMP("bmp", "bmp", false),
	GIF("gif", "gif", false),
	DEPTH_ORIG("png", "png", false),
	DEPTH_Z("png", "png", false),
	COLOR_ORIG("png", "png", false),
	GRAY_ORIG("png", "png", false),
	UNKNOWN("", "", false);

	/** The formats a location's image may be stored in, in the order they are tried. */
	public static final ImageFormat[] LOC_IMAGE_TYPES = { MYJ, JPG, PNG };

	private final String extension;
	private final String writerName;
	private final boolean lossy;

	ImageFormat(String extension, String writerName, boolean lossy) {
		this.extension = extension;
		this.writerName = writerName;
		this.lossy = lossy;
	}

	public String extension() {
		return extension;
	}

	/** The extension with its dot, ex: ".png", as the callers append it to a base name. */
	@Override
	public String getExtension() {
		return getDottedExtension();
	}

	@Override
	public String getDottedExtension() {
		return extension.isEmpty() ? "" : "." + extension;
	}

	/** The name of a file of this format: the base name with the dotted extension. */
	public String fileName(String baseName) {
		return baseName + getDottedExtension();
	}

	/** The format name that javax.imageio writers know. */
	public String writerName() {
		return writerName;
	}

	public boolean isLossy() {
		return lossy;
	}

	/** A file chooser filter for files of this format. */
	public ExtensionFileFilter getFilter() {
		return new ExtensionFileFilter(name(), this);
	}

	/** The path with this format's extension in place of its own (replace) or appended. */
	public Path resolve(Path path, boolean append) {
		return applyTo(path, !append);
	}

	/** The image format of a content type, {@link #UNKNOWN} when it is none. */
	public static ImageFormat of(ContentType type) {
		if (type instanceof ImageFormat) {
			return (ImageFormat) type;
		}
		return type == null ? UNKNOWN : forExtension(type.getExtension());
	}

	/** The image format of an extension or format name, {@link #UNKNOWN} when it is none. */
	public static ImageFormat forExtension(String extension) {
		if (extension == null) {
			return UNKNOWN;
		}
		String ext = extension.toLowerCase(Locale.ROOT);
		if (ext.startsWith(".")) {
			ext = ext.substring(1);
		}
		if (ext.equals("jpeg")) {
			return JPG;
		}
		for (ImageFormat f : new ImageFormat[] { PNG, JPG, MYJ, BMP, GIF }) {
			if (f.extension.equals(ext)) {
				return f;
			}
		}
		return UNKNOWN;
	}

	/** The image format named by a format name or extension. */
	public static ImageFormat forName(String name) {
		return forExtension(name);
	}

	/** The image format of a file name, by its extension. */
	public static ImageFormat fromName(String fileName) {
		return forExtension(new FileExtension(fileName).getExtension());
	}

	public static ImageFormat fromFile(File file) {
		return fromName(file.getName());
	}

	public static ImageFormat forFile(File file) {
		return fromFile(file);
	}

	public static ImageFormat detect(Path path) {
		return fromName(path.getFileName().toString());
	}
}
