package unnamed;

import java.util.Collection;

/**
 * A change in a view of the model as the trees and tables take it: its kind, and the node it
 * brings in first.
 */
public class ChangeEvent2 extends ViewChangeEvent {
	private static final long serialVersionUID = 1L;

	public ChangeEvent2(Object source, ViewEventType kind, Collection<? extends Node2> firstItems,
			Collection<? extends Node2> secondItems) {
		super(source, kind, firstItems, secondItems);
	}

	public ViewEventType getType() {
		return getKind();
	}

	/** The first node the change brings in, or null. */
	public Node2 getNode() {
		return getFirst();
	}
}
