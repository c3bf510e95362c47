package unnamed;

/**
 * The fixed flags that steer some loops and branches of the code: the primary flow is always
 * taken (bounds and nulls are checked before the first step), the secondary one never.
 */
public final class RuntimeFlags {

    private RuntimeFlags() {
    }

    public static boolean isPrimaryFlow() {
        return true;
    }

    public static boolean isSecondaryFlow() {
        return false;
    }
}
