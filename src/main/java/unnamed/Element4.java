package unnamed;

/**
 * An element that follows a {@link Model}: a view or tree that the model's layers tell when
 * an event on them starts, ends or needs a repaint.
 */
public interface Element4 {
	void onEventStart(Visitor2 event);

	void onEventEnd(Visitor2 event);

	void onEventRepaint(Visitor2 event);

	/** Takes a new source of a layer of the model: the element takes up the layer as when it is chosen. */
	default void accept(Visitor2 event) {
		onEventStart(event);
	}

	/** The index map of the selection passes; none is set, so a pass stops at its first hit. */
	static int[] getIndexMap() {
		return null;
	}

	/** The pool of the node rebuilds; none is set. */
	static int[] getPool() {
		return null;
	}
}
