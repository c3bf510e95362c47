/*
 * Renders a progress cell in a tree table. The view row is used as a child index of the tree
 * model's root, and that node's record may hold a ProgressWorker. Nonzero progress, capped at 100,
 * is set on the worker's listener panel, and that panel's bar is returned. Otherwise, or after a
 * logged exception, the cell is drawn by the default text renderer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class TreeProgressCellRenderer extends DefaultTableCellRenderer {
    private DraggableTreeTable owner;

    public TreeProgressCellRenderer(DraggableTreeTable paramItemsTreeTable) {
        this.owner = paramItemsTreeTable;
    }

    @Override
    public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2) {
        String str = "";
        // The row is used directly as the root's child index and lies outside the try, so any
        // exception here reaches the caller.
        ColumnValueNode localColumnValueNode = (ColumnValueNode) this.owner.getNodeModel().getRoot().getChildAt(paramInt1);
        try {
            NodeData localNodeData = localColumnValueNode.getRecord();
            // With no record or no worker, progress stays 0 and the text fallback is used.
            ProgressWorker localObject = localNodeData != null ? localNodeData.getWorker() : null;
            int i = 0;
            if (localObject != null) {
                i = localObject.currentProgress();
            }
            if (i != 0) {
                // Values above 100 are capped, so 130 shows as 100. Negative values are not
                // capped.
                if (i > 100) {
                    i = 100;
                }
                // With no listener panel, the cell falls back to text even when there is progress.
                ProgressPanel localProgressPanel = localObject.getListener();
                if (localProgressPanel != null) {
                    localProgressPanel.getProgressBar().setValue(i);
                    return localProgressPanel.getProgressBar();
                }
            }
        } catch (Exception localException) {
            Log.Log.error(localException);
        }
        // The superclass sets up this renderer with the initial str text and the selection and
        // focus colors.
        super.getTableCellRendererComponent(paramJTable, str, paramBoolean1, paramBoolean2, paramInt1, paramInt2);
        return this;
    }
}
