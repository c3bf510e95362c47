/*
 * Handles mouse presses on a JXTreeTable whose rows are CheckNode objects holding Item3 or
 * ReportEntry elements. A left press with column 1 selected flips the check box, adds the affected
 * Item3 objects to the layer or removes them from it, and passes them to
 * Project2.updateActivities. A right press opens a popup menu built for the selected element. When
 * Project2.getKeys() returns null, a left toggle that changed at least one item also goes on to
 * that menu.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.JXTreeTable;
import geometry.PointPosition;

/**
 * Mouse handler for tree table with checkbox selection and context menu.
 */
@SuppressWarnings("unchecked")
class TreeTableMouseHandler implements MouseListener {

    final Project2 outer;
    private final JXTreeTable treeTable;
    /**
     * Layer that checked items join and unchecked items leave.
     */
    private final Node2 layer;

    TreeTableMouseHandler(final Project2 outer,
                          final JXTreeTable treeTable,
                          final Node2 layer) {
        super();
        this.outer = outer;
        this.treeTable = treeTable;
        this.layer = layer;
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    /**
     * interactions avec Jtree
     */
    @Override
    public void mousePressed(final MouseEvent ev) {
        final PointPosition lMousePos = new PointPosition(ev.getX(), ev.getY());
        final int lSelectedRow = this.treeTable.getSelectedRow();
        final int lSelectedColumn = this.treeTable.getSelectedColumn();
        // The node comes from the table's selected row, not from the press point.
        final CheckNode lSelectedNode = (CheckNode) this.treeTable.getPathForRow(lSelectedRow).getLastPathComponent();
        final String[] keys = Project2.getKeys();
        final Object ww = lSelectedNode.getElement();
        
        /**
         * clic gauche
         */
        switch (ev.getButton()) {
        case MouseEvent.BUTTON1:
        	/**
        	 * modification d etat
        	 */
            final List<Item3> ckl = new ArrayList<Item3>();
            Item3 i = null;
            if (lSelectedColumn == 1) {
            	/**
            	 * lecture etat de la case
            	 */
                final Boolean c = (Boolean) this.treeTable.getValueAt(lSelectedRow, lSelectedColumn);
                // The table cell and the node both get the new value so they stay in agreement.
                this.treeTable.setValueAt(!c.booleanValue(), lSelectedRow, lSelectedColumn);
                lSelectedNode.setChecked(!c.booleanValue());
                /**
                 * ajout dans la couche d'interet
                 */
                if (!c)  {
                    if ((ww instanceof Item3)) {
                        i = (Item3) ww;
                        i.addToLayer(this.layer, false);
                        ckl.add(i);
                    // Collect the business
                    } else if ((ww instanceof ReportEntry)) {
                        for (int lC = 0; lC < lSelectedNode.getChildren().size(); ++lC) {
                            // Children of a ReportEntry node are cast to Item3; any other element
                            // type throws ClassCastException.
                            i = (Item3) lSelectedNode.getChildren().get(lC).getElement();
                            i.addToLayer(this.layer, false);
                            ckl.add(i);
                            // !c is the new state, so the children follow the parent's check box.
                            lSelectedNode.getChildren().get(lC).setChecked(!c);
                        }
                    }
                } else {
                    // Collecting the Activity
                    if (ww instanceof Item3) {
                        i = (Item3) ww;
                        i.removeFromLayer(this.layer, false);
                        ckl.add(i);
                    // Collecting the business
                    } else if (ww instanceof ReportEntry) {
                        for (int lC = 0; lC < lSelectedNode.getChildren().size(); ++lC) {
                            // Unchecking a ReportEntry pulls every child item out of the layer and
                            // unchecks each child node.
                            i = (Item3) lSelectedNode.getChildren().get(lC).getElement();
                            i.removeFromLayer(this.layer, false);
                            ckl.add(i);
                            lSelectedNode.getChildren().get(lC).setChecked(!c);
                        }
                    }
                }
                // updateActivities runs only if something changed; an element that is neither
                // Item3 nor ReportEntry leaves ckl empty.
                if (ckl.size() > 0) {
                    this.outer.updateActivities(ckl);
                    // without keys the context menu is shown as well
                    if (keys == null) {
                        break;
                    }
                }
            }
            // Left presses outside column 1, or when keys is non-null, end here without a menu.
            return;
        // Right presses skip the toggle logic and open the popup menu at the press coordinates for
        // the selected element.
        case MouseEvent.BUTTON3:
            break;
        default:
            return;
        }
        /**
         * afficher menu contextuel
         */
        new PopupMenuBuilder(ww, this).createPopupMenu(ev.getComponent(), (int) lMousePos.x, (int) lMousePos.y);
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

}
