package unnamed;

/**
 * Interactive transform a tool applies to the selected object.
 */
public enum TransformMode {
    DEFAULT,
    TRANSLATE,
    ROTATE;

    /** Shared flag array of the transform tools, one slot per mode. */
    private static int[] ordinals = new int[3];

    public static int[] getOrdinals() {
        return ordinals;
    }

    public static void setOrdinals(int[] values) {
        ordinals = values;
    }

    public static int[] getFlags() {
        return ordinals;
    }

    public static int[] getSelection() {
        return ordinals;
    }
}
