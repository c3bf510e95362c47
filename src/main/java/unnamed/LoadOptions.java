package unnamed;

/**
 * The point file formats a scan can be loaded from.
 */
public enum LoadOptions {
    PTS,
    XYZ,
    PTX,
    E57;

    /** The name shown for the format. */
    public String getLabel() {
        return name();
    }
}
