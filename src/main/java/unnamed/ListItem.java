package unnamed;

/**
 * An item that reports a job's progress; the name most of the job code uses for an {@link ItemReport}.
 */
public interface ListItem extends ItemReport {
}
