package unnamed;

/**
 * An item of a message, notification or progress list: a {@link ListItem} that a factory made.
 */
public interface ItemReport extends ListItem {
}
