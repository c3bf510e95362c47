package unnamed;

/**
 * Which local areas the map of the settings dialog shows; the index is the position of the mode's
 * option in the dialog, counted from 1 (0: the default, no option chosen).
 */
public enum LocalAreaMode {
    DEFAULT(0),
    DISPLAY_LOCAL_AREAS(1),
    DISPLAY_GLOBAL_AREAS(2),
    DISPLAY_ATTACHED_SITE_LOCAL_AREAS(3),
    DISPLAY_NEAREST_SITE_LOCAL_AREAS(4);

    private final int index;

    LocalAreaMode(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /** The mode of the given name, the default for an unknown or missing name. */
    public static LocalAreaMode parse(String name) {
        for (LocalAreaMode mode : values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return DEFAULT;
    }
}
