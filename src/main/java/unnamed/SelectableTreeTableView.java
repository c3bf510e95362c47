/*
 * Shows a scene model as a tree table and ties its rows to the application context. Attach, add,
 * remove and move events rebuild the rows from the model's bounds and clear the selection, a
 * detach only repaints, and each of them is skipped while the suppressed flag is set. selectObject
 * looks for the row holding a given element, selects and expands it, and then switches the main
 * tabs. A mouse press selects the clicked scene object in the context, and a right-button press
 * also opens a popup menu for that element.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectableTreeTableView extends DraggableTreeTable
	implements SceneListener2, ModelListener3, ActionListener, ItemContext
{
	private static final String DEFAULT_KEY;
	private static final String[] KEYS;

	// the lookup keys are stored encoded
	static
	{
		String[] keys = new String[3];
		// One call fills all three slots from a single data string, so its return value is not
		// needed.
		decodeKeys(keys, 0, "", 13, 119);
		KEYS = keys;
		DEFAULT_KEY = KEYS[2];
	}

	/**
	 * This uses the same chunked XOR decoding as the page table, with its own mask values.
	 */
	private static int decodeKeys(String[] keys, int count, String data, int length, int key)
	{
		final int[] mask = { 15, 73, 29, 82, 96, 70, 62 };
		int offset = 0;
		while (true)
		{
			char[] chars = data.substring(offset, offset + length).toCharArray();
			int i = 0;
			do
			{
				chars[i] = (char)(chars[i] ^ (key ^ mask[i % 7]));
				i++;
			}
			while (i < chars.length);
			keys[count++] = new String(chars).intern();
			offset += length;
			if (offset >= data.length()) return count;
			length = data.charAt(offset);
			offset++;
		}
	}

	private SceneModel model;
	/**
	 * Read by each scene-event handler through getUpdating, and changed only through setUpdating.
	 */
	private boolean suppressed;
	private int valueColumn;

	@Override
	public void setUpdating(boolean suppressed)
	{
		this.suppressed = suppressed;
	}

	@Override
	public boolean getUpdating() { return suppressed; }

	public int getValueColumn() { return valueColumn; }

	public SelectableTreeTableView(SceneModel model, FilteredTreeTableModel treeTableModel, String[] columnKeys, PropertyMap configMap, boolean actualVisible,
		int preferredHeight, PropertyMap globalConfig, PropertyMap columnConfig, ArrayList<PropertyMap> columnValues,
		PropertyMap configSet)
	{
		super(treeTableModel, configMap, actualVisible, preferredHeight, globalConfig, columnConfig, columnValues, configSet);
		this.model = null;
		this.suppressed = false;
		this.valueColumn = -1;

		// determine value column (the last matching key wins)
		String[] keys = treeTableModel.getKeys();
		for (int i = 0; i < keys.length; i++)
		{
			// This constructor matches KEYS[1] against the model's keys, while the renderer-based
			// constructor below matches KEYS[2], so the two can choose different value columns.
			if (keys[i].equals(KEYS[1]))
			{
				this.valueColumn = i;
			}
		}

		this.model = model;
	}

	public SelectableTreeTableView(SceneModel model, FilteredTreeTableModel treeTreeTableModel, TreeCellRenderer treeTableCellRenderer, int preferredHeight)
	{
		// This form passes a tree cell renderer to the superclass instead of the configuration
		// maps.
		super(treeTreeTableModel, treeTableCellRenderer, preferredHeight);
		this.model = null;
		this.suppressed = false;
		this.valueColumn = -1;

		// determine value column (the last matching key wins)
		String[] keys = treeTreeTableModel.getKeys();
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i].equals(KEYS[2]))
			{
				this.valueColumn = i;
			}
		}

		this.model = model;
	}

	@Override
	public void valueChanged(TreeSelectionEvent treeSelectionEvent)
	{
		// Only the local selection fields are tracked here, and nothing is pushed to the
		// application context.
		this.selectedPath = treeSelectionEvent.getNewLeadSelectionPath();

		if (this.selectedPath == null)
		{
			this.selectedNode = null;
			return;
		}
		this.selectedNode = (ColumnValueNode)this.selectedPath.getLastPathComponent();
	}

	@Override
	public void keyPressed(KeyEvent key) { ; }
	@Override
	public void keyReleased(KeyEvent key) { ; }
	@Override
	public void keyTyped(KeyEvent key) { ; }

	//++++++++++++ ActionListener ++++++++++++
	@Override
	public void actionPerformed(ActionEvent action)
	{
	}

	@Override
	protected Runnable getReloadTask() { return() -> { ; }; }

	@Override
	protected void prepareChange()
	{
		AppContext3 appContext = AppContext3.getInstance();
		if (appContext != null) appContext.clearSelection();
	}

	@Override
	public void onSubtreeAttached(EventData eventData)
	{
		if (this.getUpdating()) return;
		// The rows are rebuilt from the model's bounds, and then every selection path is removed.
		this.reloadGroup(model.getBounds(), true, true);
		TreeSelectionModel selectionModel = this.getTreeSelectionModel();
		selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
	}

	@Override
	public void onSubtreeDetached(EventData eventData)
	{
		if (this.getUpdating()) return;
		// A detach only repaints, with no reload and no change to the selection.
		repaint();
	}

	@Override
	public void onNodeAdded(EventData eventData)
	{
		if (this.getUpdating()) return;
		this.reloadGroup(model.getBounds(), true, true);
		TreeSelectionModel selectionModel = this.getTreeSelectionModel();
		selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
	}

	@Override
	public void onNodeRemovedEvent(EventData eventData)
	{
		if (this.getUpdating()) return;
		this.reloadGroup(model.getBounds(), true, true);
		TreeSelectionModel selectionModel = this.getTreeSelectionModel();
		selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
	}

	@Override
	public void onNodeMovedEvent(EventData eventData)
	{
		if (this.getUpdating()) return;
		this.reloadGroup(model.getBounds(), true, true);
		TreeSelectionModel selectionModel = this.getTreeSelectionModel();
		selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
	}

	public void selectObject(final AppContext mainContext, final Element3 targetElem)
	{
		// A null element or context returns at once, before the tab switch below.
		if (targetElem == null || mainContext == null) return;
		int i = 0;
		for (int i2 = this.getRowCount(); i < i2; i++)
		{
			TreePath treePath = this.getPathForRow(i);
			ColumnValueNode node = (ColumnValueNode) treePath.getLastPathComponent();
			NodeData data = node.getRecord();
			Object nodeObject = data.getElement();
			if (nodeObject instanceof TreeNode5)
			{
				TreeNode5 nodeData = (TreeNode5)(nodeObject);
				Element3 nodeElem = nodeData.getValue();
				// Elements are compared by identity, and the loop stops at the first matching row.
				if (nodeElem == targetElem)
				{
					this.setRowSelectionInterval(0, i);
					this.expandPath(treePath);
					break;
				}
			}
		}

		// Change tab to Tree-Table
		HashMap tabIndexList = mainContext.getTabIndexes();
		// The tab is switched even when no row matched. Its index is looked up under KEYS[0] in
		// the context's tab map and unboxed from Integer.
		mainContext.getTabs().setSelectedIndex((Integer) tabIndexList.get(KEYS[0]));
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// The selected row is read only after super has handled the press.
		super.mousePressed(e);
		geometry.PointPosition position = new geometry.PointPosition(e.getX(), e.getY());
		// The press coordinates are kept as ints to position the popup menu later.
		int xPos = (int)(position.x), yPos = (int)(position.y);

		int selectedRow = this.getSelectedRow();
		this.getSelectedColumn();

		TreePath p = this.getPathForRow(selectedRow);
		// If there is no path for the selected row, the press is not handled further.
		if (p == null) return;
		ColumnValueNode node = (ColumnValueNode) p.getLastPathComponent();
		NodeData data = node.getRecord();
		Object nodeObject = data.getElement();
		Element3 object = null;
		if (nodeObject instanceof TreeNode5)
		{
			TreeNode5 nodeData = (TreeNode5) nodeObject;
			object = nodeData.getValue();
			// A scene object is selected in the context whichever mouse button was pressed, since
			// the button check comes after this.
			if (object instanceof SceneObject) { AppContext3.getInstance().select((SceneObject) object); }
		}

		// only the right button opens the context menu
		switch (e.getButton())
		{
			case MouseEvent.BUTTON3:
			{
				break;
			}
			default: return;
		}

		if (object != null)
		{
			// A Node2 is wrapped in ItemActions bound to this view, and any other element is
			// passed as it is. The menu opens at the press point on the component that raised the
			// event.
			new PopupMenuBuilder(object instanceof Node2 ? new ItemActions(this, (Node2) object) : object, this).show(e.getComponent(), xPos, yPos);
		}
	}

	/** A worker on the element moved on: the rows are drawn anew. */
	@Override
	public void update(Node2 element)
	{
		// Any element update repaints the whole table and does not reload the rows.
		repaint();
	}
}
