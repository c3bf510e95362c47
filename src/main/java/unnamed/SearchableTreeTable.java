/*
 * Shows result documents in a non-draggable tree table that follows a NodeSelectionController. It
 * lets the user filter the selected document by typing and builds context menus for documents.
 * Node events reload the tree from the controller's snapshot and then restore or clear the
 * selection. The table's own selection changes are forwarded to AppContext3 with the updating flag
 * set, so the handlers here return early meanwhile. A double click on a certain column starts a
 * search: the table registers as an AppContext5 key handler, flashes the selection background and
 * feeds typed text to the document's filter until Enter, a lost focus or a click ends it.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Tree table of result documents with a keyboard search on the selected entry.
 */
public class SearchableTreeTable extends DraggableTreeTable implements TreeNodeListener, ModelListener3, KeyHandler, ViewHandle {
	/**
	 * Supplies the snapshot that every reload in this class is built from.
	 */
	private NodeSelectionController controller = null;

	private boolean editing = false;
	@Override
	public void setUpdating(boolean editing) {
		this.editing = editing;
	}
	@Override
	public boolean getUpdating() {
		return this.editing;
	}

	@Override
	protected Runnable getReloadTask() {
		return () -> {};
	}

	private int searchColumn = -1;
	public int getSearchColumn() {
		return searchColumn;
	}

	/**
	 * Initialize class and look up the search column.
	 */
	public SearchableTreeTable(NodeSelectionController controller, FilteredTreeTableModel tm, PropertyMap columns,
							   boolean sortable, int defaultView, PropertyMap renderMap, PropertyMap comparator,
							   List<PropertyMap> filterOps, PropertyMap dataOps) {
		super(tm, columns, sortable, defaultView, renderMap, comparator, filterOps, dataOps);
		// The flag from NodeSelectionController decides whether the first pass of the key loop
		// skips its bounds test.
		int pb = NodeSelectionController.getActiveFlag();
		String []keys = tm.getKeys();

		// with a zero flag the first pass runs without the bounds check
		for (int i = 0; i < keys.length || (i == 0 && pb == 0); i++) {
			// Keeps the index of the last key equal to lookupStrings[14].
			if (keys[i].equals(lookupStrings[14])) searchColumn = i;
		}
		this.controller = controller;
		int column = getSearchColumn();
		// A progress renderer is installed only when a key matched. A failure is logged with the
		// text from lookupStrings[4] rather than thrown.
		if (column != -1) {
			TreeProgressCellRenderer tc = new TreeProgressCellRenderer(this);
			try {
				getColumnModel().getColumn(column).setCellRenderer(tc);
			} catch (Exception e) {
				Log.logger.error(lookupStrings[4] + e.toString());
			}
		}
	}

	@Override
	public boolean isDraggable() {
		return false;
	}

	/**
	 * The steps run in a fixed order: optionally reload from the snapshot, optionally clear the
	 * selection, then add the target's root path when a target is given.
	 */
	private void updateSelection(boolean global, boolean sub, ColumnValueNode target) {
		if (global) reloadGroup(controller.getSnapshot(), true, true);
		TreeSelectionModel tsm = getTreeSelectionModel();

		if (sub) {
			tsm.removeSelectionPaths(tsm.getSelectionPaths());
		}
		if (target != null) {
			TreeTableNode []nodes = getNodeModel().getPathToRoot(target);
			TreePath tp = new TreePath(nodes);
			tsm.addSelectionPath(tp);
		}
	}

	@Override
	protected void processFocusEvent(FocusEvent evt) {
		super.processFocusEvent(evt);
		// Only a lost focus is handled. It ends any running search and unregisters the key handler
		// even when no search was running.
		switch(evt.getID()) {
			case FocusEvent.FOCUS_LOST: {
				if (searching) {
					toggleSearch();
				}
				AppContext5.getInstance().removeKeyHandler(this);
				break;
			}
		}
	}

	/**
	 * Called whenever any node is removed. Reloads the view and removes the current selection.
	 */
	@Override
	public void onNodeRemoved(NodeEvent e) {
		if (getUpdating()) return;
		// Any removal reloads the tree and leaves nothing selected.
		updateSelection(true, true, null);
	}

	/**
	 * Called whenever any node is changed. Calls repaint.
	 */
	@Override
	public void onNodeChanged(NodeEvent e) {
		if (getUpdating()) return;
		repaint();
	}

	/**
	 * Called whenever a node is selected. Reloads the view and selects the node of the document.
	 */
	@Override
	public void onNodeSelected(NodeEvent e) {
		if (getUpdating()) return;
		// The document is read under lookupStrings[11]. If findNode finds no node for it, the
		// result is a reload with an empty selection.
		ResultDocument doc = (ResultDocument) e.getNode().getProperty(lookupStrings[11]);
		if (doc == null) return;
		updateSelection(true, true, ((FilteredTreeTableModel) getTreeTableModel()).findNode(doc, null));
	}

	/**
	 * Called whenever the selected node is cleared.
	 */
	@Override
	public void onNodeCleared(NodeEvent e) {
		if (getUpdating()) return;
		// The previous document is read under lookupStrings[0]. The selection is only cleared when
		// the node carried one.
		ResultDocument prev = (ResultDocument) e.getNode().getProperty(lookupStrings[0]);
		if (prev == null) return;
		updateSelection(true, true, null);
	}

	/**
	 * Called whenever the selected node is updated.
	 */
	@Override
	public void onNodeUpdated(NodeEvent e) {
		if (getUpdating()) return;
		repaint();
	}

	/**
	 * Called when a node is expanded.
	 */
	@Override
	public void onNodeExpanded(NodeEvent e) {
		if (getUpdating()) return;
		ResultDocument doc = (ResultDocument) e.getNode().getProperty(lookupStrings[0]);

		FilteredTreeTableModel nb = getNodeModel();
		TreeSelectionModel tsm = getTreeSelectionModel();

		// The reload runs before the node is looked up, so the selection is rebuilt against the
		// reloaded tree.
		reloadGroup(controller.getSnapshot(), true, true);

		ColumnValueNode nz = nb.findNode(doc, null);
		if (nz != null) {
			TreeTableNode []nodes = nb.getPathToRoot(nz);
			TreePath tp = new TreePath(nodes);
			
			TreeTableNode []pnodes = nb.getPathToRoot((ColumnValueNode) nz.getParent());
			// Expanding the parent's path makes the selected row visible.
			expandPath(new TreePath(pnodes));

			tsm.addSelectionPath(tp);
		}
	}

	/**
	 * Called when the selected path changes.
	 * Overrides DraggableTreeTable valueChanged().
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		selectedPath = e.getNewLeadSelectionPath();
		if (selectedPath == null) {
			selectedNode = null;
			return;
		}
		selectedNode = (ColumnValueNode) selectedPath.getLastPathComponent();
		// A node with no record value is tracked here but not forwarded.
		Object al = selectedNode.getRecord().getValue();
		if (al == null) return;
		// The flag stays set for the whole select call, so node events it triggers are ignored by
		// this table.
		setUpdating(true);

		ResultDocument entity = null;
		// Values that are not a ResultDocument are forwarded as a null selection.
		if (al instanceof ResultDocument) entity = (ResultDocument) al;
		AppContext3.getInstance().select(entity);

		setUpdating(false);
	}

	/**
	 * Replaced with a new builder on every toggleSearch call, and null until the first one. Until
	 * then matches logs an error and declines every key.
	 */
	private StringBuilder searchText;
	

	/**
	 * Keyboard handler. While a search is in progress, updates the search term and applies it to the selected entry.
	 */
	@Override
	public boolean matches(KeyEvent e) {
		// With a zero code a backspace only deletes a character. With any other code it also falls
		// through to the append test.
		int pb = NodeSelectionController.resolveCode();
		if (searchText == null) {
			Log.logger.error(lookupStrings[15]);
			return false;
		}
		// Only key presses during a search are consumed, and these return true. Everything else is
		// left to other handlers.
		if (searching && e.getID() == KeyEvent.KEY_PRESSED) {
			char keyChar = e.getKeyChar();
			int keyCode = e.getKeyCode();

			if (keyCode == KeyEvent.VK_ENTER) {
				toggleSearch();
				return true;
			}

			edit: {
				if (keyCode == KeyEvent.VK_BACK_SPACE) {
					int length = searchText.length();
					// An empty search text ignores backspace. For example, "ab" followed by
					// backspace with a zero code becomes "a".
					if (length <= 0) break edit;
					searchText.deleteCharAt(length-1);
					if (pb == 0) break edit;
				}
				// Keys without a character report CHAR_UNDEFINED (0xFFFF), which isDefined
				// rejects, so arrow keys and similar are not appended.
				if (Character.isDefined(keyChar)) {
					searchText.append(keyChar);
				}
			}

			Entity fc = findSearchTarget();
			// After each edit the whole search text is reapplied to the selected document's
			// filter.
			if (fc != null) fc.setFilterText(searchText.toString(), true, true);
			return true;
		} else return false;
	}

	/**
	 * Refreshes the current context before a change.
	 */
	@Override
	protected void prepareChange() {
		if (AppContext4.getInstance() != null) AppContext4.getInstance().refresh();
	}

	/**
	 * Handles mouse click events
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		int col = getColumnAt(e);
		// A double click on the column whose key matches lookupStrings[1] toggles the search. One
		// matching lookupStrings[5] clears the mode. Both return without passing the event on. A
		// single click during a search ends the search first and is then handled normally.
		if (e.getClickCount()>1) {
			String []keys = getNodeModel().getKeys();
			if (lookupStrings[1].equalsIgnoreCase(keys[col])) {	
				toggleSearch();
				return;
			}
			if (lookupStrings[5].equalsIgnoreCase(keys[col])) {
				clearFilter();
				return;
			}
		}else if (searching) toggleSearch();
		super.mousePressed(e);
	}

	/**
	 * Resets the mode of the selected document to 0.
	 */
	private void clearFilter() {
		// Only a ResultDocument target is reset. For other values nothing is repainted.
		Entity fc = findSearchTarget();
		if (fc instanceof ResultDocument) {
			((ResultDocument) fc).setMode(0);
			revalidate();
			repaint();
		}
	}

	private boolean searching = false;
	/**
	 * Starts or ends a search.
	 */
	private void toggleSearch() {
		int pb = NodeSelectionController.getActiveFlag();
		// Every call, whether starting or ending a search, starts with an empty builder.
		searchText = new StringBuilder();

		searching = !searching;
		if (searching) {
			Entity fc = findSearchTarget();
			// Without a target the method returns with the search flag already flipped, and no
			// handler is registered.
			if (fc == null) return;
			AppContext5.getInstance().addKeyHandler(this);
			setSelectionBackground(Colors3.LIGHT_SKY_BLUE);
			flashTask.run();
			// The new search starts from the document's current search text.
			searchText.append(fc.getSearchText());
			// With a zero flag, execution continues into the ending steps below, so the handler is
			// removed again and the normal background is restored.
			if (pb != 0) return;
		}
		setSelectionBackground(Colors3.HIGHLIGHT);
		AppContext5.getInstance().removeKeyHandler(this);
	}

	/**
	 * Held in a field so the same Runnable can schedule itself again.
	 */
	Runnable flashTask = () -> flashSelection();
	private void flashSelection() {
		int pb = NodeSelectionController.getActiveFlag();
		// Swaps the background between HIGHLIGHT and AMBER. With a zero flag, AMBER is replaced by
		// HIGHLIGHT at once.
		if (getSelectionBackground().equals(Colors3.HIGHLIGHT)) {
			setSelectionBackground(Colors3.AMBER);
			if (pb == 0) setSelectionBackground(Colors3.HIGHLIGHT);
		} else setSelectionBackground(Colors3.HIGHLIGHT);
		if (searching) {
			// Reschedules itself through MouseDispatcher for as long as the search flag stays set.
			MouseDispatcher.scheduleRepeating(flashTask, 200000000L, 0L);
			if (pb != 0) return;
		}
		setSelectionBackground(Colors3.HIGHLIGHT);
	}
	private Entity findSearchTarget() {
		// Needs a selected node, because valueChanged sets selectedNode to null when the selection
		// empties.
		Object al = this.selectedNode.getRecord().getValue();
		if (al == null) return null;
		// Only ResultDocument values count as targets. ResourceNode and any other value yield
		// null.
		if (al instanceof ResultDocument) return (ResultDocument) al;
		else if (al instanceof ResourceNode) return null;
		else return null;
	}

	/**
	 * Gets column of the table that was clicked
	 * @param e the MouseEvent
	 * @return the model column index
	 */
	private int getColumnAt(MouseEvent e) {
		// Converts the view column under the pointer into a model index, which is what the key
		// array is indexed by.
		int col = columnAtPoint(new Point(e.getX(), e.getY()));
		col = convertColumnIndexToModel(col);
		return col;
	}
	private static final String primaryLabel;
	private static final String secondaryLabel;
	private static final String tertiaryLabel;

	/**
	 * Builds the context menu entries for the document held in the given properties.
	 * @param tn the node properties
	 */
	public List<MenuItem> createContextMenu(PropertyMap tn) {
		// Without a document under lookupStrings[0], an empty list is returned.
		ResultDocument resultdoc = (ResultDocument) tn.getProperty(lookupStrings[0]);
		int pb = NodeSelectionController.getActiveFlag();
		List<MenuItem> jmi = new ArrayList<MenuItem>();
		if (resultdoc == null) return jmi;

		final AppContext5 appcontext = resultdoc.getAppContext();

		boolean edited = false;
		List<String> allowed = resultdoc.getAllowedLabels();
		Iterator<Candidate2> it = resultdoc.getCandidates().iterator();
		
		// with a zero flag the first pass runs without the hasNext check
		for (boolean first = pb == 0; first || it.hasNext(); first = false) {
			if (!allowed.contains(it.next().getLabel())) {
				edited = false;
				if (pb != 0) break;
			}
			edited = true;
 		}

		// The catalog entry is used only when a selected name is set and the first loop left
		// edited false. It adds an entry that opens the found candidate's parent, and then sets
		// edited.
		if (!"".equals(resultdoc.getSelectedName()) && !edited) {
			Catalog eb = resultdoc.getCatalog();
			if (eb != null) {
				Candidate2 absc = eb.find(resultdoc.getSelectedName());
				if (absc != null) {
					final Candidate2 parent = absc.getParent();
					jmi.add(new ButtonMenuEntry(new Message(lookupStrings[6]), !edited, lookupStrings[8], () -> {
						appcontext.open(resultdoc, parent, null);
					}));
					jmi.add(PopupMenuBuilder.createSeparator());
					edited = true;
				}
			}
		}
		jmi.add(PopupMenuBuilder.createSeparator());
		it = resultdoc.getCandidates().iterator();
		// One entry is added per candidate, labelled with a space and the candidate's label.
		// Edited becomes true after the first entry, so only that entry can receive true as its
		// boolean argument.
		for (boolean first = pb == 0; first || it.hasNext(); first = false) {
			final Candidate2 ancParent = it.next();
			String actionString = " " + ancParent.getLabel();
			jmi.add(new ButtonMenuEntry(new Message(lookupStrings[12], actionString), !edited, lookupStrings[9], () -> {
				appcontext.open(resultdoc, ancParent, null);
			}));
			edited = true;
		}		
		jmi.add(PopupMenuBuilder.createSeparator());

		List<MenuItem> shit = createSearchMenuItems(resultdoc);
		Iterator<MenuItem> it2 = shit.iterator();
		// The items from createSearchMenuItems follow the last separator.
		for (boolean first = pb == 0; first || it2.hasNext(); first = false) {
			jmi.add(it2.next());
		}
		return jmi;
	}

	/**
	 * Creates a MenuItem for each configured option of the selected ResultDocument.
	 * @param doc the selected ResultDocument
	 * @return the menu items, or null without a document or options
	 */
	private static List<MenuItem> createSearchMenuItems(ResultDocument doc) {
		// The code from resolveCode decides both whether empty options are kept and whether the
		// first pass skips its bounds test.
		int pb = NodeSelectionController.resolveCode();
		if (doc == null) return null;
		String []poss = Settings3.options;
		if (poss == null) return null;

		List<MenuItem> mi = null;
		MenuItem jmi;

		mi = new ArrayList<MenuItem>(poss.length);
		
		// with a nonzero flag the first pass runs without the bounds check
		for (int k = 0; k < poss.length || (k == 0 && pb != 0); k++) {
			String pos = poss[k];
			// Trimming happens after the empty test, so an option of spaces is kept and becomes an
			// empty label suffix.
			if (!pos.equals("") || pb != 0) {
				pos = pos.trim();
				String label = lookupStrings[3] + pos;
				String actionString = lookupStrings[10];
				// The option matching the document's selected option gets lookupStrings[2] instead
				// of lookupStrings[10]. An empty option never matches.
				if (pos.equals(doc.getSelectedOption()) && !pos.equals("")) actionString = lookupStrings[2];
				final String fPos =  pos;
				final ResultDocument fdoc = doc;
				jmi = new ButtonMenuEntry(label, actionString, () -> {
					// The lambda captures the trimmed option and selects it on the document when
					// the entry is used.
					fdoc.select(fPos);
				});
				jmi = jmi.withIcon(doc.getIconFor((byte) 2));
				mi.add(jmi);
			}
		}
		return mi;
	}
	
	@Override
	public void onTreeEvent(ViewChangeEvent e) {
		// Only SELECTION_CHANGED events are handled, by passing them with this table to
		// ContentView.handle.
		switch(e.getChangeType()) {
			case SELECTION_CHANGED: {
				ContentView.handle(e, this, null, null);
				break;
			}
		}
	}
	
	private static final String[] lookupStrings;
	static {
		// The table has 17 entries, filled from two blocks that share one XOR scheme with
		// different keys.
		String[] s = new String[17];
		int i = 0;
		String S = "";
		int J = S.length();
		// The first block starts with a 4-character chunk and XORs each position's constant with
		// key 76.
		char c = 4;
		int key = 76;
		boolean last = false;
		int j = -1;
		while (true) {
			j++;
			String str = S.substring(j, j + c);
			char[] cc = str.toCharArray();
			int N = cc.length;
			int k = 0;
			do {
				char C = cc[k];
				switch (k % 7) {
					case 0:
						C ^= 44 ^ key;
						break;
					case 1:
						C ^= 30 ^ key;
						break;
					case 2:
						C ^= 27 ^ key;
						break;
					case 3:
						C ^= 49 ^ key;
						break;
					case 4:
						C ^= 108 ^ key;
						break;
					case 5:
						C ^= 54 ^ key;
						break;
					default:
						C ^= 28 ^ key;
						break;
				}
				cc[k] = C;
				k++;
			} while (k < N);
			String X = new String(cc).intern();
			s[i++] = X;
			// As in the other table, the character after a chunk gives the next chunk's length.
			if ((j += c) < J) {
				c = S.charAt(j);
				continue;
			}
			// The last flag ends the loop once the second block is used up.
			if (last) break;
			// second block, decoded with another key
			S = "";
			J = S.length();
			// The second block starts with a 21-character chunk and uses key 124.
			c = 21;
			j = -1;
			key = 124;
			last = true;
		}
		lookupStrings = s;
		primaryLabel = lookupStrings[7];
		tertiaryLabel = lookupStrings[16];
		secondaryLabel = lookupStrings[13];
	}
}
