package unnamed;

/**
 * Reports for calls that take a {@link ListItem} but run without a job to report on.
 */
public final class ListItems {

    /** A report that shows nothing: every member keeps its plain default. */
    public static final ListItem NONE = new ListItem() {
    };

    private ListItems() {
    }
}
