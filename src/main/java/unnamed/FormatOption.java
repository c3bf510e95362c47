package unnamed;

/** A file format that a content type or a file kind offers in the file choosers. */
public interface FormatOption {
}
