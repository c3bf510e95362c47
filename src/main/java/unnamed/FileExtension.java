package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

/**
 * A file name extension (sometimes called suffix). Stored as lower case.
 */
public class FileExtension implements ContentType, FileFilter2 {

    @NotNull
    private String extension;

    public FileExtension(final @NotNull File f) {
        this(f.getName());
    }

    public FileExtension(final @Nullable String fileName) {
        if (fileName == null) {
            extension = "*";
            return;
        }

        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            extension = fileName.substring(dot + 1);
        } else {
            extension = fileName;
        }
        extension = extension.toLowerCase();
    }

    @Override
    public @NotNull
    String getExtension() {
        return extension;
    }

    @Override
    public @NotNull
    String getDottedExtension() {
        return "." + extension;
    }

    /** The extension as a name, as folder names carry it. */
    public @NotNull
    String getName() {
        return extension;
    }

    /**
     * Applies this extension to the given file name.
     *
     * @param fileName ex: "abc.mybib.mydir"
     * @return the file name with this extension
     */
    public @NotNull
    String appendTo(final String fileName) {
        return applyTo(fileName, true);
    }

    @Override
    public @NotNull
    String toString() {
        return getDottedExtension();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof ContentType)) {
            return false;
        }
        String thisName = this.getExtension();
        String objectName = ((ContentType) obj).getExtension();
        return thisName.equals(objectName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getExtension());
    }

    /** @return whether the extension tells nothing of the content: there is none, or it is the unknown type */
    public boolean isUnknown() {
        return extension.isEmpty() || equals(ContentType.UNKNOWN);
    }

    /** @return whether the path bears this extension; the unknown type ("*") takes any path */
    public boolean accepts(Path path) {
        if (path == null) {
            return false;
        }
        return "*".equals(extension) || equals(fromPath(path));
    }

    /**
     * Returns a sibling file path with this extension appended to the filename.
     *
     * @param path path
     * @return sibling path with extension appended
     */
    public @NotNull
    Path siblingWithExtension(final @NotNull Path path) {
        String fn = path.getFileName() + getDottedExtension();
        return path.resolveSibling(fn);
    }

    /**
     * Determine the appropriate file extension based on a file name.
     *
     * @param filename example: "file.txt", "PICTURE.JPG", "picture.jpeg"
     * @return instance of FileExtension, {@link #NONE} if the name has no
     * extension
     */
    public static @NotNull
    FileExtension fromFileName(final @NotNull String filename) {
        String ext = FilenameUtils.getExtension(filename);
        if (CollectionUtils.isEmpty(ext)) {
            return NONE;
        } else {
            return new FileExtension(ext);
        }
    }

    /**
     * Wrapper for "fromFileName(path.getFileName().toString())".
     *
     * @param path path
     * @return instance of FileExtension
     */
    public static @NotNull
    FileExtension fromPath(final @NotNull Path path) {
        return fromFileName(path.getFileName().toString());
    }

    /**
     * Wrapper for "fromFileName(f.getName())".
     *
     * @param f file
     * @return instance of FileExtension
     */
    public static @NotNull
    FileExtension fromFile(final @NotNull File f) {
        return fromFileName(f.getName());
    }

    /**
     * Returns the extensions without a dot prefix.
     *
     * @param extensions list of extensions. ex: fileExtension.jpg
     * @return array of extensions without a dot prefix, empty when the
     * collection is empty. ex: jpg
     */
    public static @NotNull
    String[] extensionsOf(final Collection<FileExtension> extensions) {
        if (CollectionUtils.isEmpty(extensions)) {
            return new String[0];
        }
        return extensions.stream().map(FileExtension::getExtension).toArray(String[]::new);
    }
    /**
     * The file with this extension: replaced when forced, else appended unless the name has it.
     */
    public @NotNull
    File resolveAgainst(final @NotNull File file, boolean force) {
        if (!force && equals(fromFile(file))) {
            return file;
        }
        return new File(file.getParentFile(), applyTo(file.getName(), force));
    }

    /**
     * Represents the absence of a file extension.
     */
    public static final FileExtension NONE = new NoDotExtension("");

    /** A section folder, which holds the data files of a section file. */
    public static final FileExtension SECTION = new FileExtension("sec");

    /** Any file: the extension "*". */
    public static final FileExtension ANY = new FileExtension((String) null);
}
