package unnamed;

/**
 * An item placed in time that the timeline moves: shifted as a whole, or placed again after the
 * items it follows.
 */
public interface TimedItem {
	/** Moves the start and the end by the given number of milliseconds. */
	void shiftBy(long millis);

	/** Places the item again after the items it links to, keeping its duration. */
	void recalculate();
}
