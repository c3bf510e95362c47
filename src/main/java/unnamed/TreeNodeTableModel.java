/*
 * Adapts a tree of CheckNode objects to a SwingX tree table with two columns, an identifier text
 * and a checked flag. Child counts and children come straight from each node's child list, with
 * leaves reporting none. getValueAt derives the text from the node's user object, reading an
 * attribute when it is Attributed or using it directly when it is a String.
 */
package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

public class TreeNodeTableModel extends AbstractTreeTableModel {
	private CheckNode root;

	public CheckNode getRootNode() {
		return root;
	}

	/**
	 * Non-null names replace the static columnNames array, which all instances share, so the new
	 * headers also apply to models built afterwards.
	 */
	public TreeNodeTableModel(CheckNode root, String[] names) {
		this(root);
		if (names != null) {
			columnNames = names;
		}
	}

	public TreeNodeTableModel(CheckNode root) {
		super(root);
		this.root = root;
	}

	@Override
	public int getChildCount(Object parent) {
		if (!((CheckNode) parent).isLeaf()) {
			return ((CheckNode) parent).getChildren().size();
		}
		return 0;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((CheckNode) parent).getChildren().get(index);
	}

	public int getIndexOfChild(Object parent, Object child) {
		return 0;
	}

	@Override
	public boolean isLeaf(Object node) {
		return ((CheckNode) node).isLeaf();
	}

	private static final String[] keys = "".intern().split("\001".intern());

	// Names of the columns.
	protected static String[] columnNames = new String[] { keys[1], keys[0] };

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(Object node, int column) {
		// Any other user object, including null, leaves the text empty.
		String xmlId = "";
		if (((CheckNode) node).getUserObject() instanceof Attributed) {
			xmlId = (String) ((Attributed) ((CheckNode) node).getUserObject()).getAttribute(keys[2]);
		} else if (((CheckNode) node).getUserObject() instanceof String) {
			xmlId = (String) ((CheckNode) node).getUserObject();
		}

		switch (column) {
		case 0:
			return xmlId;
		case 1:
			return ((CheckNode) node).isChecked();
		default:
			return null;
		}
	}

	@Override
	public Class getColumnClass(int column) {
		// Column classes match getValueAt: String for the text, Boolean for the flag so the table
		// can render a check box; other columns give null.
		switch (column) {
		case 0:
			return String.class;
		case 1:
			return Boolean.class;
		default:
			return null;
		}
	}
}
