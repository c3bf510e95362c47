/*
 * Shows a tree table that tracks the selected node and reloads itself when told of structural
 * changes. Anchor events, and save or refresh events whose change type is present and not MODIFY,
 * rebuild the model from the ModelSource and clear the selection; other saves only repaint. Each
 * of these handlers returns at once while the updating flag is set. A static block fills
 * lookupStrings, which the constructor and handleSave use as keys, and sets the static state that
 * the first constructor turns into its loop flag.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeSelectionModel;

public class ReadOnlyTreeTable extends DraggableTreeTable implements TreeStateListener, ModelListener3, ActionListener {
	/**
	 * Set from the first lookupStrings entry at the end of the static block.
	 */
	private static final String label;
	@Override
	public void setUpdating(boolean editing) {
		// While this is true, refresh and handleSave return without doing anything.
		this.editing = editing;
	}
	@Override
	public boolean getUpdating() {
		return this.editing;
	}

	/**
	 * Stays -1 when no model key matches.
	 */
	private int searchColumn = -1;
	public int getSearchColumn() {
		return searchColumn;
	}

	/**
	 * Initialize class and look up the search column.
	 */
	public ReadOnlyTreeTable(ModelSource source, FilteredTreeTableModel tm, PropertyMap columns,
							 boolean sortable, int defaultView, PropertyMap renderMap,
							 PropertyMap comparator, List<PropertyMap> filterOps, PropertyMap dataOps) {
		super(tm, columns, sortable, defaultView, renderMap, comparator, filterOps, dataOps);
		// Because the static block sets the state to 0, computeDefaultState gives 22 here unless
		// setState has changed it since.
		int flag = computeDefaultState();
		String []keys = tm.getKeys();
		// with a zero flag the first pass runs without the bounds check
		for (int i = 0; i < keys.length || (i == 0 && flag == 0); i++) {
			// Later matches overwrite earlier ones, so the index of the last key equal to
			// lookupStrings[1] is kept.
			if (keys[i].equals(lookupStrings[1])) searchColumn = i;
		}
		// Kept for refresh, which asks it for a new model on each reload.
		this.source = source;
	}

	public ReadOnlyTreeTable(ModelSource model, PropertyMap columns, PropertyMap renderPrefs, String optGroupOps) {
		super(model, columns, renderPrefs, optGroupOps);
		int column = getSearchColumn();
		if (column != -1) {
			TreeProgressCellRenderer tc = new TreeProgressCellRenderer(this);
			try {
				getColumnModel().getColumn(column).setCellRenderer(tc);
			} catch (Exception e) {
				Log.logger.error(Log.describe(e));
			}
		}
	}

	protected void refresh() {
		if (getUpdating()) return;
		// The fresh model from source.createModel(true) goes to reloadGroupTask with a callback
		// that empties the selection.
		reloadGroupTask(source.createModel(true),true, true, () -> {
			TreeSelectionModel tsm = getTreeSelectionModel();
			// Passing every current path to removeSelectionPaths leaves nothing selected.
			tsm.removeSelectionPaths(tsm.getSelectionPaths());
		});
	}

	@Override
	public void handleRefresh(SaveEvent refresh) {
		// Refresh events go through the same change-type test as saves.
		handleSave(refresh);
	}

	@Override
	public void onAnchor(AnchorEvent refresh) {
		refresh();
	}

	@Override
	public void handleSave(SaveEvent save) {
		if (getUpdating()) return;
		if (save != null) {
			// The change type is read under lookupStrings[2]. For example, any type other than
			// MODIFY reloads the tree. A MODIFY type, an absent value or a null event only
			// repaints.
			ChangeType uct = (ChangeType) save.getValue(lookupStrings[2]);
			if (uct != null && uct != ChangeType.MODIFY) {
				refresh();
				return;
			}
		}
		repaint();
	}
	
	/**
	 * Called when the selected path changes.
	 * Overrides DraggableTreeTable valueChanged().
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		// The lead path is null when the selection has been emptied, so the selected node is
		// cleared too.
		selectedPath = e.getNewLeadSelectionPath();
		if (selectedPath == null) {
			selectedNode = null;
			return;
		}
		// Assumes every node in the tree is a ColumnValueNode.
		selectedNode = (ColumnValueNode) selectedPath.getLastPathComponent();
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
		// AppContext4 may have no instance yet, in which case nothing is refreshed.
		if (AppContext4.getInstance() != null) AppContext4.getInstance().refresh();
	}

	@Override
	protected Runnable getReloadTask() {
		return () -> {};
	}

	private boolean editing = false;
	private static int state;

	/** The listener told of the table's selection besides the table itself. */
	private javax.swing.event.TreeSelectionListener selectionListener;

	/** Sets the listener told of the table's selection besides the table itself; null for none. */
	public void setSelectionListener(javax.swing.event.TreeSelectionListener listener) {
		// Removing the previous listener before adding the new one keeps at most one listener
		// registered through this method.
		if (selectionListener != null) {
			removeTreeSelectionListener(selectionListener);
		}
		selectionListener = listener;
		if (listener != null) {
			addTreeSelectionListener(listener);
		}
	}

	public static void setState(int state) {
		ReadOnlyTreeTable.state = state;
	}

	public static int getState() {
		return state;
	}

	/**
	 * @return 22 while the state is 0, otherwise 0
	 */
	public static int computeDefaultState() {
		return getState() == 0 ? 22 : 0;
	}
	private static final String[] lookupStrings;
	static {
		String[] s = new String[3];
		int i = 0;
		String S = "";
		int J = S.length();
		// The first chunk is 15 characters long. Each later chunk length is read from the
		// character that follows the previous chunk.
		char c = 15;
		// Setting the state before the table is built makes computeDefaultState return 22 by
		// default.
		setState(0);
		int j = -1;
		do {
			j++;
			String str = S.substring(j, j + c);
			char[] cc = str.toCharArray();
			int N = cc.length;
			int k = 0;
			do {
				char C = cc[k];
				// Each character is XORed with a constant picked by its position modulo 7 within
				// the chunk. Every constant is combined with 89.
				switch (k % 7) {
					case 0:
						C ^= 48 ^ 89;
						break;
					case 1:
						C ^= 71 ^ 89;
						break;
					case 2:
						C ^= 112 ^ 89;
						break;
					case 3:
						C ^= 39 ^ 89;
						break;
					case 4:
						C ^= 30 ^ 89;
						break;
					case 5:
						C ^= 113 ^ 89;
						break;
					default:
						C ^= 70 ^ 89;
						break;
				}
				cc[k] = C;
				k++;
			} while (k < N);
			// Each result is interned and stored in the next slot of the three-entry table.
			String X = new String(cc).intern();
			s[i++] = X;
			// Moves j past the chunk and reads the next length, if any characters remain.
			if ((j += c) < J) c = S.charAt(j);
		} while (j < J);
		lookupStrings = s;
		label = lookupStrings[0];
	}
}
