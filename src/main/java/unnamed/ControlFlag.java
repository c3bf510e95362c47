package unnamed;

/**
 * The control mode that readers and writers consult; 0, the normal mode, checks every bound and
 * applies every option.
 */
public final class ControlFlag {

    private static volatile int value;

    private ControlFlag() {
    }

    public static int value() {
        return value;
    }
}
