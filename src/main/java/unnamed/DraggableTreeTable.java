package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The base of the application's tree tables: a tree table over a filtered
 * tree model whose rows can be dragged. It follows the selected row, reloads
 * its tree when the model changes, and applies the filters of a search panel.
 */
public abstract class DraggableTreeTable extends JXTreeTable
		implements TreeSelectionListener, MouseListener, KeyListener, ModelListener3, java.awt.dnd.DropTargetListener {
	private static final long serialVersionUID = 1L;
	private static String[] lookup = new String[4];

	protected ColumnValueNode selectedNode;
	protected TreePath selectedPath;
	private boolean updating;
	private PropertyMap columnRenderers = new PropertyMap();
	/** The source of the table's tree, when it has one. */
	protected ModelSource source;

	/**
	 * A table with column settings: the sortable flag, a row height (when
	 * positive) and the renderers by column index.
	 */
	protected DraggableTreeTable(FilteredTreeTableModel model, PropertyMap columns, boolean sortable, int rowHeight,
			PropertyMap renderers, PropertyMap comparators, List<? extends PropertyMap> filters, PropertyMap data) {
		this(model);
		setSortable(sortable);
		if (rowHeight > 0) {
			setRowHeight(rowHeight);
		}
		if (renderers != null) {
			this.columnRenderers = renderers;
		}
	}

	/**
	 * A table over the tree of a source, with a column for each key of {@code columns} and the
	 * renderers by column index.
	 */
	protected DraggableTreeTable(ModelSource source, PropertyMap columns, PropertyMap renderers, String groupOps) {
		this(new FilteredTreeTableModel(source.createModel(false),
				columns.keySet().stream().map(String::valueOf).toArray(String[]::new)));
		this.source = source;
		if (renderers != null) {
			this.columnRenderers = renderers;
		}
	}

	/** A table whose tree column draws with the given renderer. */
	protected DraggableTreeTable(FilteredTreeTableModel model, TreeCellRenderer renderer, int rowHeight) {
		this(model);
		if (renderer != null) {
			setTreeCellRenderer(renderer);
		}
		if (rowHeight > 0) {
			setRowHeight(rowHeight);
		}
	}

	private DraggableTreeTable(FilteredTreeTableModel model) {
		super(model);
		setDragEnabled(isDraggable());
		addTreeSelectionListener(this);
		addMouseListener(this);
		addKeyListener(this);
		if (!java.awt.GraphicsEnvironment.isHeadless()) {
			setDropTarget(new java.awt.dnd.DropTarget(this, this));
		}
	}

	/** The control-flow key array that the renderers and expansion handler test. */
	public static String[] getLookup() {
		return lookup;
	}

	/** Called before the tree is reloaded. */
	protected abstract void prepareChange();

	/** What runs once a reloaded tree is shown. */
	protected abstract Runnable getReloadTask();

	public FilteredTreeTableModel getNodeModel() {
		return (FilteredTreeTableModel) getTreeTableModel();
	}

	/** The renderers by column index, set again on the columns after each reload. */
	public PropertyMap getColumnRenderers() {
		return this.columnRenderers;
	}

	public ColumnValueNode getSelectedNode() {
		return this.selectedNode;
	}

	public boolean getUpdating() {
		return this.updating;
	}

	public void setUpdating(boolean updating) {
		this.updating = updating;
	}

	public boolean isDraggable() {
		return true;
	}

	/** The index of the column that shows the progress of a row's worker, or -1 without one. */
	public int getProgressColumn() {
		String[] keys = getNodeModel().getKeys();
		for (int i = 0; keys != null && i < keys.length; i++) {
			if ("progress".equalsIgnoreCase(keys[i])) {
				return i;
			}
		}
		return -1;
	}

	/** Gives the columns the widths kept in the state under their names; columns without one keep theirs. */
	public void applyState(PropertyMap state) {
		if (state == null) {
			return;
		}
		for (javax.swing.table.TableColumn column : getColumns(true)) {
			Object width = state.get(String.valueOf(column.getHeaderValue()));
			if (width instanceof Number) {
				column.setPreferredWidth(((Number) width).intValue());
			}
		}
	}

	/** Shows the given tree in place of the current one, keeping the filter. */
	protected void reloadGroup(BoundingVolume tree, boolean expand, boolean select) {
		reloadGroupTask(tree, expand, select, getReloadTask());
	}

	protected void reloadGroupTask(BoundingVolume tree, boolean expand, boolean select, Runnable after) {
		FilteredTreeTableModel model = getNodeModel();
		if (model == null || tree == null) {
			return;
		}
		prepareChange();
		model.applyChanges(tree);
		model.setFilter(model.getFilter(), this, expand, select, after);
	}

	/** Applies the filter rule that a search panel hands on. */
	public void handleCommand(ModelHolder2 command) {
		FilteredTreeTableModel model = getNodeModel();
		if (model == null) {
			return;
		}
		CompositeRule rule = null;
		if (command != null && command.getParams() != null) {
			for (Object value : command.getParams().values()) {
				if (value instanceof CompositeRule) {
					rule = (CompositeRule) value;
				}
			}
		}
		model.setFilter(rule, this, true, false, null);
	}

	/** Clears the filter of a search panel. */
	public void handleRefresh(ModelHolder2 command) {
		FilteredTreeTableModel model = getNodeModel();
		if (model != null) {
			model.setFilter(null, this, false, false, null);
		}
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		this.selectedPath = e.getNewLeadSelectionPath();
		this.selectedNode = this.selectedPath != null ? (ColumnValueNode) this.selectedPath.getLastPathComponent()
				: null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	/** A right click on a row opens the menu of the row's item, when the item has one. */
	@Override
	public void mousePressed(MouseEvent e) {
		TreePath path = e.getButton() == MouseEvent.BUTTON3 ? getPathForLocation(e.getX(), e.getY()) : null;
		NodeData row = path != null ? ((ColumnValueNode) path.getLastPathComponent()).getRecord() : null;
		if (row != null && row.getValue() instanceof PopupSource) {
			new PopupMenuBuilder(row.getValue(), this).createPopupMenu(this, e.getX(), e.getY());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void dragEnter(java.awt.dnd.DropTargetDragEvent e) {
	}

	@Override
	public void dragOver(java.awt.dnd.DropTargetDragEvent e) {
	}

	@Override
	public void dropActionChanged(java.awt.dnd.DropTargetDragEvent e) {
	}

	@Override
	public void dragExit(java.awt.dnd.DropTargetEvent e) {
	}

	/** A table takes no drops unless it says which; the drop is refused. */
	@Override
	public void drop(java.awt.dnd.DropTargetDropEvent e) {
		e.rejectDrop();
	}
}
