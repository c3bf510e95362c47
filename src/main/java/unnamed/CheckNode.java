package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a check-box tree table: an element, whether it is checked, and its child nodes.
 * A fixed node is toggled on its own; a click on another one reaches its children too.
 */
public class CheckNode {
	private final Object element;
	private boolean checked;
	private final boolean fixed;
	private final List<CheckNode> children = new ArrayList<>();

	public CheckNode(Object element, boolean checked, boolean fixed) {
		this.element = element;
		this.checked = checked;
		this.fixed = fixed;
	}

	public Object getElement() {
		return element;
	}

	public Object getUserObject() {
		return element;
	}

	public List<CheckNode> getChildren() {
		return children;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isFixed() {
		return fixed;
	}

	@Override
	public String toString() {
		return String.valueOf(element);
	}
}
