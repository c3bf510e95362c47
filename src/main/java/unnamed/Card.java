package unnamed;

/** An item of a group, such as a project. */
public interface Card {
	/** Whether the item is available now (loaded and reachable). */
	boolean isAvailable();
}
