package unnamed;

/**
 * The format of an index or data file: an image locator or an octree, in its legacy or first version.
 */
public enum FormatType {
    LOCATOR_V1("zip"),
    OCTREE_LEGACY("oct"),
    OCTREE_V1("oct");

    private final String extension;

    FormatType(String extension) {
        this.extension = extension;
    }

    /** The extension of the format's data files. */
    public FileExtension getExtension() {
        return new FileExtension(extension);
    }

    /** The name of the format's first data file in a section folder. */
    public String getFileName() {
        return getFileName(0);
    }

    /** The name of the format's data file of the index in a section folder, ex: "octree_v1_2.oct". */
    public String getFileName(int index) {
        return name().toLowerCase() + "_" + index + "." + extension;
    }
}
