/*
 * Toggles layer visibility from clicks on the checkbox column, column 1, of a JXTreeTable. A left
 * click on a node that isn't fixed flips its check state and applies it to each child's layer. On
 * a fixed node, control or alt isolate it, and a plain click flips only that node's layer. The
 * table is then disabled and repainted until the owner's asynchronous refresh completes. Layers
 * are found by using each node's user object as a key into the owner's entries.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

import org.jdesktop.swingx.JXTreeTable;

class TreeCheckboxListener extends MouseAdapter {

	final IndexStore owner;

	private final JXTreeTable treeTable;

	TreeCheckboxListener(IndexStore entity, JXTreeTable table) {
		super();
		this.owner = entity;
		this.treeTable = table;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Point pt = new Point(e.getX(), e.getY());
		int column = treeTable.columnAtPoint(pt);
		if (column != 1)
			return;
		int intRow = treeTable.rowAtPoint(pt);
		CheckNode clicked = (CheckNode) treeTable.getPathForRow(intRow).getLastPathComponent();

		List<StyledLayer> changedNodes = new LinkedList<>();
		// Nodes with no layer for their key are skipped without effect.
		BiConsumer<CheckNode, Boolean> function = (node, state) -> {
			StyledLayer layer = findNode(node);
			if (layer == null)
				return;
			changedNodes.add(layer);
			layer.setVisible(state);
		};
		switch (e.getButton()) {
		case MouseEvent.BUTTON1: {
			if (column == 1) {
				// The new state is the inverse of the checkbox value shown in this row.
				boolean newState = !(boolean) treeTable.getValueAt(intRow, column);
				boolean flag = clicked.isFixed();
				if (!flag) {
					clicked.setChecked(newState);
					clicked.getChildren().forEach(node -> function.accept(node, newState));
				} else if (e.isControlDown() || e.isAltDown()) {
					// control shows only this layer, alt hides only this layer
					function.accept(clicked, e.isControlDown());
					StyledLayer layer = findNode(clicked);
					for (Object value : owner.entries.values()) {
						StyledLayer other = (StyledLayer) value;
						if (other == layer)
							continue;
						// With both control and alt held, the clicked layer is shown and every
						// other entry is shown as well.
						other.setVisible(e.isAltDown());
					}
				} else
					function.accept(clicked, newState);
				// Disabling blocks further clicks until refreshAsync completes; if the future
				// fails, thenRun does not run and the table stays disabled.
				treeTable.setEnabled(false);
				treeTable.repaint();
				CompletableFuture<?> future = owner.refreshAsync();
				future.thenRun(() -> treeTable.setEnabled(true));
			}
		}
			break;
		}
	}

	/**
	 * @param node tree node whose user object is the layer key
	 * @return referenced layer or {@code null}
	 */
	private StyledLayer findNode(CheckNode node) {
		String key = (String) node.getUserObject();
		return owner.getEntry(key);
	}

}
