/*
 * An immutable key and value with a mutable label, listener and target, plus one static flag
 * shared by every Command and read through getFlag, checkState and computeCode.
 */
package unnamed;

public class Command {
    public final String key;
    public final String value;
    public String label;
    public Settings3 listener;
    public Group2 target;

    private static int flag;

    static {

        if (getFlag() != 0)
            setFlag(68);

    }

    public Command(final String key, final String value) {
        // The label starts as an empty string rather than null.
        this.label = "";
        this.key = key;
        this.value = value;
    }

    public static void setFlag(final int flag) {
        Command.flag = flag;
    }

    public static int getFlag() {
        return flag;
    }

    /** The current flag; callers check it before they handle an event. */
    public static int checkState() {
        return getFlag();
    }

    /**
     * Any nonzero flag gives 0, and a zero flag gives 117.
     */
    public static int computeCode() {
        return (getFlag() != 0) ? 0 : 117;
    }
}
