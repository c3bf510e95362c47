package unnamed;

import java.util.EventObject;

/** Tells a {@link RowListener} about one row of a tree table: the row's record. */
public class RowEvent extends EventObject {
	private final NodeData data;

	public RowEvent(Object source, NodeData data) {
		super(source);
		this.data = data;
	}

	public NodeData getData() {
		return data;
	}
}
