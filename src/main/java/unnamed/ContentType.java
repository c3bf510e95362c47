package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

/**
 * The type of a file's content, known by its file name extension.
 */
public interface ContentType {

	/** No content type: an empty extension and no decoding. */
	ContentType NONE = FileExtension.NONE;

	/** A content type that is not known. */
	ContentType UNKNOWN = new FileExtension((String) null);

	/** The extension without a dot, ex: "png". */
	String getExtension();

	/** The extension with a dot, ex: ".png". */
	String getDottedExtension();

	default FormatOption getFormat() {
		return null;
	}

	/** Reads the content of the stream; content that needs no decoding is handed back as it is. */
	default InputStream decode(InputStream in) throws IOException {
		return in;
	}

	/** Whether the file is one of this type: its name ends with this type's extension, in any case. */
	default boolean accepts(java.io.File file) {
		String dotted = getDottedExtension();
		return file != null && !dotted.isEmpty() && file.getName().toLowerCase(java.util.Locale.ROOT).endsWith(dotted.toLowerCase(java.util.Locale.ROOT));
	}

	/** A glob pattern for files of this type, ex: "*.png". */
	default String getFilterPattern() {
		return "*" + getDottedExtension();
	}

	/**
	 * Applies this extension to a file name.
	 *
	 * @param fileName the file name
	 * @param replace  true to replace the extension the name has, false to append this one
	 */
	default String applyTo(String fileName, boolean replace) {
		String base = replace ? baseName(fileName) : fileName;
		return base + getDottedExtension();
	}

	/** Applies this extension to the file name of a path, see {@link #applyTo(String, boolean)}. */
	default Path applyTo(Path path, boolean replace) {
		return path.resolveSibling(applyTo(path.getFileName().toString(), replace));
	}

	/** The file name for a base name, with this extension appended. */
	default String toFileName(String baseName, boolean replace) {
		return applyTo(baseName, replace);
	}

	/** The filter of a file dialog that shows the files of this type; the description names them. */
	default ExtensionFilter createFilter(Message description) {
		return new ExtensionFilter(this);
	}

	/** The file name without its extension. */
	static String baseName(String fileName) {
		int slash = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		int dot = fileName.lastIndexOf('.');
		return dot > slash ? fileName.substring(0, dot) : fileName;
	}
}
