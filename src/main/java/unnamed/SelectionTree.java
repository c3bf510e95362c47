/*
 * Shows a model's node tree as a draggable tree table and keeps it in step with node events. Each
 * add, remove, change or move rebuilds the tree from the NodeTreeModel held in context, tells the
 * model's other listeners it was refreshed and clears the selection. While the updating flag is
 * set, all of those events are ignored. Mouse presses select the scene object behind an item row
 * and, on the right button, open a popup chosen by row kind and column. selectTarget finds the row
 * for a given group or item, selects and expands it, then switches the application's tabs.
 */
package unnamed;

import java.awt.Point;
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

import geometry.PointPosition;

public class SelectionTree extends DraggableTreeTable implements TreeChangeListener, NodeListener, ActionListener {
	/**
	 * Strings filled by the static block; entries 0 and 1 are the key names the constructors
	 * search for, and entry 2 is the tab name used by selectTarget.
	 */
	private static final String[] placeholder;
	private NodeTreeModel context;
	private boolean disposed;
	/**
	 * Position in the model's key array of the key this tree looks for; -1 when none matches, and
	 * when several match the last one wins because the search never breaks.
	 */
	private int keyIndex;
	private static final String nodeKey;
	static {
		// decodes the class's string table
		String[] k = new String[3];
		int g = 0;
		String packed = "";
		int length = packed.length();
		int chunk = 15;
		int s = -1;
		while (true) {
			s++;
			char[] data = packed.substring(s, s + chunk).toCharArray();
			int j = 0;
			do {
				int key;
				// The mask for each character cycles through seven values by its position within
				// the chunk.
				switch (j % 7) {
					case 0:
						key = 105;
						break;
					case 1:
						key = 112;
						break;
					case 2:
						key = 11;
						break;
					case 3:
						key = 39;
						break;
					case 4:
						key = 75;
						break;
					case 5:
						key = 38;
						break;
					default:
						key = 86;
						break;
				}
				data[j] = (char)(data[j] ^ (108 ^ key));
				j++;
			} while (j < data.length);
			k[g++] = (new String(data))
				.intern();
			if ((s += chunk) >= length)
				break;
			// After each chunk, the character that follows it gives the length of the next chunk.
			chunk = packed.charAt(s);
		}
		placeholder = k;
		nodeKey = placeholder[1];
	}


	/**
	 * The flag kept in disposed is the updating flag; while it is true every node event handler
	 * returns at once.
	 */
	@Override
	public void setUpdating(boolean updating) {
		this.disposed = updating;
	}
	@Override
	public boolean getUpdating() {
		return disposed;
	}
	public int getKeyIndex() {
		return keyIndex;
	}
	public SelectionTree(NodeTreeModel context, FilteredTreeTableModel model,  String[] keys, PropertyMap modelConfig, boolean filterEnabled, int height, PropertyMap filterPanelConfig, PropertyMap tabFilterConfig, ArrayList<PropertyMap> columnRenderers, PropertyMap tabRenderConfig) {
		super(model, modelConfig, filterEnabled, height, filterPanelConfig, tabFilterConfig, columnRenderers, tabRenderConfig);
		// context stays null while the key search runs and is set only at the end.
		this.context = null;
		String pn = Item2.getMode();
		disposed = false;
		keyIndex = -1;
		String[] o = model.getKeys();
		String p = pn;
		int k = 0;
		// with a mode set, the first key is checked before the bound
		boolean q = (p != null);
		while (q || k < o.length) {
			q = false;
			if (o[k].equals(placeholder[1]))
				keyIndex = k;
			k++;
		}
		this.context = context;

	}
	/**
	 * Same key search as the other constructor, but for the key in placeholder[0] instead of
	 * placeholder[1].
	 */
	public SelectionTree(NodeTreeModel context, FilteredTreeTableModel model,  TreeCellRenderer renderer, int width) {
		super(model, renderer, width);
		String pn = Item2.getMode();
		this.context = null;
		disposed = false;
		keyIndex = -1;
		String[] o = model.getKeys();
		int k = 0;
		String p = pn;
		// with a mode set, the first key is checked before the bound
		boolean q = (p != null);
		while (q || k < o.length) {
			q = false;
			if (o[k].equals(placeholder[0]))
				keyIndex = k;
			k++;
		}
		this.context = context;

	}
	/**
	 * Walks the visible rows looking for the row whose record holds n, either as a group or as an
	 * item. Without a mode the walk stops at the first match; with a mode it goes on and each
	 * match selects again. Does nothing when n or context is null.
	 */
	public void selectTarget(AppContext context, Item2 n) {
		String pn = Item2.getMode();

		if (n == null || context == null) return;
		int m = 0;
		boolean q = (pn != null);
		while (q || m < this.getRowCount()) {
			q = false;
			TreePath ls = this.getPathForRow(m);
			ColumnValueNode r = (ColumnValueNode) ls.getLastPathComponent();

			NodeData tr = r.getRecord();
			GroupNode2 gn = null;
			if (tr.getValue() instanceof GroupNode2) {
				gn = (GroupNode2) tr.getValue();
				if (gn == n) {
					// Selects the rows from 1 through m, e.g. m = 4 selects rows 1 to 4, and
					// expands the matched path.
					setRowSelectionInterval(1, m);
					expandPath(ls);
					if (pn == null)
						break;
				}
			}
			// a group row that is not the target skips the item check
			if ((gn == null || gn == n) && tr.getValue() instanceof ItemRecord) {
				ItemRecord cr = (ItemRecord)tr.getValue();
				if (cr == n) {
					setRowSelectionInterval(1, m);
					expandPath(ls);
					if (pn == null)
						break;
				}
			}
			m++;
		}

		// Switches to the tab registered under placeholder[2], whatever the search found.
		HashMap<String, Integer> ai = context.getTabIndexes();
		context.getTabs().setSelectedIndex(ai.get(placeholder[2]));


	}
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// Keeps the lead of the new selection and its last component; both become null when the
		// selection is cleared.
		selectedPath = e.getNewLeadSelectionPath();


		if (selectedPath == null) {
			selectedNode = null;
			return;
		}
		selectedNode = (ColumnValueNode)selectedPath.getLastPathComponent();




	}
	@Override
	public void keyPressed(KeyEvent e) {}
	@Override
	public void keyReleased(KeyEvent e) {}
	@Override
	public void keyTyped(KeyEvent e) {}
	@Override
	public void actionPerformed(ActionEvent e) {}
	@Override
	protected void prepareChange() {
		// Refreshes the shared AppContext3 instance before a change, and skips it when no instance
		// exists.
		if (AppContext3.getInstance() != null) {
			AppContext3.getInstance().refresh();
		}
	}
	/**
	 * Shows the tree of the model again; the model's other listeners are then told that the tree was
	 * refreshed.
	 */
	private void rebuild(TreeChangeListener[] listeners, boolean expand, boolean select) {
		// The rebuilt tree comes from context, so context must be set before any event reaches
		// here. This tree is skipped in the loop so it is not told of its own refresh.
		reloadGroup(context.buildTree(), expand, select);
		for (TreeChangeListener listener : listeners) {
			if (listener != this) {
				listener.treeRefreshed(new NodeEvent());
			}
		}
	}

	@Override
	public void nodeRemoved(NodeEvent e) {
		if (getUpdating()) return;
		rebuild(context.getListeners(), true, true);
		// Clearing after the rebuild drops whatever selection the rebuild left, so no row stays
		// selected after a node event.
		TreeSelectionModel selModel = getTreeSelectionModel();
		selModel.removeSelectionPaths(selModel.getSelectionPaths());
	}
	@Override
	public void treeRefreshed(NodeEvent e) {
		if (getUpdating()) return;
		repaint();
	}
	@Override
	public void nodeAdded(NodeEvent e) {
		if (getUpdating()) return;
		rebuild(context.getListeners(), true, true);
		TreeSelectionModel selModel = getTreeSelectionModel();
		selModel.removeSelectionPaths(selModel.getSelectionPaths());
	}
	@Override
	public void nodeChanged(NodeEvent e) {
		if (getUpdating()) return;
		rebuild(context.getListeners(), true, true);
		TreeSelectionModel selModel = getTreeSelectionModel();
		selModel.removeSelectionPaths(selModel.getSelectionPaths());
	}
	@Override
	public void nodeMoved(NodeEvent e) {
		if (getUpdating()) return;
		rebuild(context.getListeners(), true, true);
		TreeSelectionModel selModel = getTreeSelectionModel();
		selModel.removeSelectionPaths(selModel.getSelectionPaths());
	}
	@Override
	public void mousePressed(MouseEvent e) {
		String pn = Item2.getMode();
		PointPosition position;
		{


			// Captured before the button check and used as the popup origin for every menu below.
			position = new PointPosition(e.getX(), e.getY());

		}

		String p = null ;
		p = pn;
		Point point = new Point(e.getX(), e.getY());
		int m = rowAtPoint(point);
		int c = columnAtPoint(point);
		TreePath path = getPathForRow(m);
		if (path == null) return;
		ColumnValueNode nd = (ColumnValueNode) path.getLastPathComponent();
		NodeData data = nd.getRecord();
		PopupMenuBuilder statePopup = null;
		PopupMenuBuilder groupPopup = null;
		PopupMenuBuilder itemPopup = null;

		// Runs for every button, before the button filter, so a left click on an item row still
		// selects its scene object.
		if (data.getValue() instanceof ItemRecord) {

			ItemRecord it = (ItemRecord)data.getValue();
			Element3 element = it.getElement();
			if (element instanceof SceneObject) {
				AppContext3 cont = AppContext3.getInstance();
				cont.select((SceneObject) element);
			}
		}



		// Button 1 goes on only when a mode is set; button 3 always goes on; any other button
		// stops here.
		switch (e.getButton()) {
			case 1:
				if (p != null)
					break;
				return;
			case 3: {

				break;


			}
			default:
				return;








		}

		if (data.getValue() instanceof GroupNode2) {
			GroupNode2 gr = (GroupNode2)data.getValue();
			// On a group row, column 3 opens the state menu if the group's state can supply one,
			// and column 0 opens the group menu; any other column ends the handler.
			if (c == 3) {
				if (!(gr.getState() instanceof PopupSource stateSource)) return;
				statePopup = new PopupMenuBuilder(stateSource, this);
				statePopup.createPopupMenu(e.getComponent(), (int) position.x, (int) position.y);
				if(p == null)
					return;
			}

			if (c != 0) return;
			groupPopup = new PopupMenuBuilder(gr,this);
			groupPopup.createPopupMenu(e.getComponent(), (int) position.x, (int) position.y);
			if(p == null)
				return;

		}
		if (data.getValue() instanceof ItemRecord) {
			ItemRecord rc =(ItemRecord) data.getValue();

			// On an item row, columns 0, 1 and 2 open the menus of the item, its element and its
			// attachment; a missing element ends the handler, while a missing attachment just
			// shows nothing.
			if (c == 0) {
				itemPopup = new PopupMenuBuilder(rc, this);
				itemPopup.createPopupMenu(e.getComponent(), (int) position.x, (int) position.y);
				if(p == null)
					return;
			}


			if (c == 1) {
				Element3 el = rc.getElement();
				if (el == null) return;
				statePopup = new PopupMenuBuilder(el, this);
				statePopup.createPopupMenu(e.getComponent(), (int) position.x, (int) position.y);
				if(p == null)
					return;
			}



			if (c == 2) {

				Attachment2 tr = rc.getAttachment();
				if (tr != null) {
					statePopup = new PopupMenuBuilder(tr, this);
					statePopup.createPopupMenu(e.getComponent(), (int) position.x, (int) position.y);
				}
			}


		}





	}
	@Override
	public void treeChanged(NodeEvent e) {}
	@Override
	protected Runnable getReloadTask() {
		// The reload task does nothing.
		return () -> {

			};
	}


}
