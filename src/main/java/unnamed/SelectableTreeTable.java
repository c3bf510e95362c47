/*
 * Keeps a tree table in step with a page model and the shared application selection. Page events
 * reload the rows from the model's group and clear or reset the tree selection, or just repaint.
 * Tree selection changes go the other way and push the chosen page, or an empty selection, to the
 * application context. The suppressed flag is set around those pushes, and every page handler
 * returns early while it is set. The constructor finds a value column by key and gives it a
 * progress renderer. A left click on an already selected row in one named column bumps that page's
 * counter.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SelectableTreeTable extends DraggableTreeTable
	implements PageModelListener, ModelListener3, ActionListener, KeyHandler
{
	private static final String DEFAULT_KEY;
	private static final String[] KEYS;

	// the lookup keys are stored encoded
	static
	{
		String[] keys = new String[5];
		// decodeKeys writes from slot count onward and returns the next free slot, so the second
		// call appends after the first call's entries in the same five-slot array.
		int count = decodeKeys(keys, 0, "", 15, 30);
		decodeKeys(keys, count, "", 4, 5);
		KEYS = keys;
		DEFAULT_KEY = KEYS[2];
	}

	/**
	 * Each chunk of length chars is XORed with key ^ mask[i % 7], interned and stored. The char
	 * after a chunk gives the next chunk's length, and decoding stops once offset reaches the end
	 * of data.
	 */
	private static int decodeKeys(String[] keys, int count, String data, int length, int key)
	{
		final int[] mask = { 124, 96, 56, 79, 78, 83, 109 };
		int offset = 0;
		while (true)
		{
			char[] chars = data.substring(offset, offset + length).toCharArray();
			int i = 0;
			do
			{
				// The mask index wraps every seven chars, so char 7 reuses mask[0] and char 8
				// reuses mask[1].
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

	@Override
	public void setUpdating(boolean suppressed)
	{
		// Every page-event handler reads this flag through getUpdating and does nothing while it
		// is true.
		this.suppressed = suppressed;
	}

	@Override
	public boolean getUpdating() { return suppressed; }

	public int getValueColumn() { return valueColumn; }

	private PageModel model;
	public SelectableTreeTable(PageModel model, FilteredTreeTableModel treeTableModel, ConfigMap configMap, boolean actualVisible,
		int preferredHeight, ConfigMap globalConfig, ConfigMap columnConfig, List<ConfigMap> columnValues,
		ConfigMap Skeleton)
	{
		super(treeTableModel, configMap, actualVisible, preferredHeight, globalConfig, columnConfig, columnValues, Skeleton);
		this.model = null;
		suppressed = false;
		valueColumn = -1;

		// determine value column (the last matching key wins)
		String[] keys = treeTableModel.getKeys();
		for (int i = 0; i < keys.length; i++)
		{
			if (keys[i].equals(KEYS[0]))
			{
				valueColumn = i;
			}
		}

		this.model = model;

		int valueColumn = getValueColumn();
		if (valueColumn != -1)
		{
			// Set custom renderer
			TreeProgressCellRenderer cellRenderer = new TreeProgressCellRenderer(this);
			// A failure while setting the renderer is only logged at debug level, so construction
			// still completes and the column keeps its previous renderer.
			try
			{
				getColumnModel().getColumn(valueColumn).setCellRenderer(cellRenderer);
			}
			catch (Exception e)
			{
				Log.logger.debug(Log.stackTrace(e));
			}
		}
	}
		
	@Override
	public void onPagesReloaded(PageEvent event) {
		if (getUpdating()) return;
		// The rows are rebuilt from the model's group, and then every selection path is removed so
		// that no row stays selected.
		reloadGroup(model.getGroup(), true, true);
		TreeSelectionModel selectionModel = this.getTreeSelectionModel();
		selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
	}

	@Override
	public void onPageChanged(PageEvent event) {
		if (getUpdating()) return;
		repaint();
	}

	@Override
	public void onPageAdded(PageEvent event) {
		if (getUpdating()) return;
		BaseShape page = (BaseShape)event.getData().getValue(KEYS[1]);
		// Events with no page under KEYS[1] are ignored, with no reload.
		if (page == null) return;
		reloadGroup(model.getGroup(), true, true);
		FilteredTreeTableModel model = getNodeModel();
		TreeSelectionModel selectionModel = this.getTreeSelectionModel();
		selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
		// After the reload, the added page is looked up in the rebuilt node model (the local model
		// shadows the field). If it is found, only its path is selected; if not, the selection
		// stays empty.
		ColumnValueNode newSelected = model.findNode(page, null);
		if (newSelected != null)
		{
			TreePath treePath = new TreePath(model.getPathToRoot(newSelected));
			selectionModel.addSelectionPath(treePath);
		}
	}

	@Override
	public void onPageRemoved(PageEvent event) {
		if (getUpdating()) return;
		// The removed shape is only checked for null and is not used further.
		if ((BaseShape)event.getData().getValue(KEYS[3]) == null) return;
		reloadGroup(model.getGroup(), true, true);
		TreeSelectionModel selectionModel = this.getTreeSelectionModel();
		selectionModel.removeSelectionPaths(selectionModel.getSelectionPaths());
	}

	@Override
	public void onPageRefreshed(PageEvent event) {
		if (getUpdating()) return;
		repaint();
	}

	private boolean suppressed;
	private int valueColumn;

	@Override
	public void valueChanged(TreeSelectionEvent treeSelectionEvent)
	{
		// The new lead path is null when the selection has been emptied, and then selectedNode is
		// cleared too.
		selectedPath = treeSelectionEvent.getNewLeadSelectionPath();

		if (selectedPath == null)
		{
			selectedNode = null;
			return;
		}
		selectedNode = (ColumnValueNode)selectedPath.getLastPathComponent();

		Wrappable selectedObject = selectedNode.getRecord().getElement();
		if (selectedObject == null) return;

		if (selectedObject instanceof PageMenu)
		{
			PageMenu pageMenu = (PageMenu)selectedObject;
			BaseShape page = pageMenu.getPage();

			// The flag is held true only while the context is updated, so page events raised
			// during that call are skipped by the handlers above.
			setUpdating(true);
			AppContext3.getInstance().select(page);
			setUpdating(false);
		}
		else
		{
			// Any other non-null element clears the context selection instead of selecting
			// something.
			setUpdating(true);
			AppContext3.getInstance().clearSelection();
			setUpdating(false);
		}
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
	protected Runnable getReloadTask()
	{
		return () -> {};
	}

	@Override
	protected void prepareChange()
	{
		AppContext3 appContext = AppContext3.getInstance();
		// The application context is null-checked before its selection is cleared.
		if (appContext != null) appContext.clearSelection();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// The node is captured before super handles the press, so a selection change caused by
		// this press can be told apart from a click on the row that was already selected.
		ColumnValueNode node = selectedNode;
		super.mousePressed(e);

		if (!(SwingUtilities.isLeftMouseButton(e))) return; // not left button
		if (node != selectedNode) return; // this click changed the selection

		int selectedColumn = this.getSelectedColumn();
		// The column must be in range, must not be the last column, and its header must equal the
		// message formatted from KEYS[4] with no arguments.
		if (!(
			(selectedColumn > -1) && (selectedColumn < this.getColumnCount() - 1) && 
			((String)this.getColumnModel().getColumn(selectedColumn).getHeaderValue()).equals(
				Message.format(KEYS[4], new Object[] { })
			)
		)
		) return; // not the matching column

		// The row's element is cast to PageMenu, and a null element leaves page null, so nothing
		// happens.
		PageMenu pageMenu = (PageMenu)(((NodeData)selectedNode.getUserObject()).getElement());
		BaseShape page = pageMenu != null ? pageMenu.getPage() : null;
		if (page != null)
		{
			// The counter is raised by one, the page is stamped modified at the current time
			// (second argument false) and unflagged, and the table repaints to show it.
			page.setCounter(page.getCounter() + 1);
			Date newDate = new Date();
			page.setModified(newDate, false);
			page.setFlagged(false);

			this.repaint();
		}
	}

	@Override
	public void onEvent(ChangeEvent2 e)
	{
		ViewEventType type = e.getType();
		switch (type)
		{
			// Only selection-changed events are passed to ContentView.handle, and every other type
			// is ignored.
			case SELECTION_CHANGED:
				ContentView.handle(e, this, null, null);
				break;
			default: return;
		}
	}
}
