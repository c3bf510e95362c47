package unnamed;

/** A filter of file names that a file kind can be matched against. */
public interface FileFilter2 {
}
