package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;

/**
 * A change in a view of the model (see {@link ViewEventType}): its kind, the view or list it came
 * from, the nodes it brings in (newly selected or hovered) and the nodes it takes out (no longer
 * selected or hovered).
 */
public class ViewChangeEvent extends EventObject {
	private final ViewEventType kind;
	private final List<Node2> firstItems;
	private final List<Node2> secondItems;

	public ViewChangeEvent(Object source, ViewEventType kind, Collection<? extends Node2> firstItems,
			Collection<? extends Node2> secondItems) {
		super(source);
		this.kind = kind;
		this.firstItems = firstItems != null ? new ArrayList<>(firstItems) : new ArrayList<>();
		this.secondItems = secondItems != null ? new ArrayList<>(secondItems) : new ArrayList<>();
	}

	public ViewEventType getKind() {
		return kind;
	}

	public ViewEventType getViewEventType() {
		return kind;
	}

	public ViewEventType getChangeType() {
		return kind;
	}

	/** The nodes the change brings in. */
	public List<Node2> getItems() {
		return firstItems;
	}

	public List<Node2> getFirstItems() {
		return firstItems;
	}

	/** The nodes the change takes out. */
	public List<Node2> getSecondItems() {
		return secondItems;
	}

	/** The first node the change brings in, or null. */
	public Node2 getFirst() {
		return firstItems.isEmpty() ? null : firstItems.get(0);
	}

	/** The first node the change takes out, or null. */
	public Node2 getSecond() {
		return secondItems.isEmpty() ? null : secondItems.get(0);
	}
}
