/*
 * A read-only table whose instances all share one static DefaultTableModel, so columns set on one
 * table show on every other. initTable names the columns, limits selection to one row and
 * registers the table as its own mouse listener. hideColumns and setColumnAlignment then adjust
 * columns by index in the column model. isCellEditable refuses edits, and writes through
 * setValueAt are dropped.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

public class ResultTable extends JXTable implements KeyListener, MouseListener {
    public Node2 columnSelector = null;
    /**
     * Static, so one model is created and reused by every table; getModel returns it as well.
     */
    private static DefaultTableModel tableModel = new DefaultTableModel();

    @Override
    public Class getColumnClass(int column) {
        Object g = null;
        // Probes row 0 of this column and logs any failure, such as on an empty table; null is
        // returned whatever the probe finds.
        try {
            this.getValueAt(0, column).getClass();
        } catch (Exception l) {
            Log.logger.error(Log.describe(l));
        }
        return null;
    }

    public ResultTable() {
        super(ResultTable.tableModel);

    }

    public DefaultTableModel getTableModel() {

        return ResultTable.tableModel;
    }

    @Override
    public boolean isCellEditable(int row, int column) {

        return false;
    }

    public void initTable(String[] labels) {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tableModel.setColumnIdentifiers(labels);
        setColumnControlVisible(true);
        this.setModel(tableModel);
        addMouseListener(this);
    }

    public void hideColumns(int[] ids) {
        // with the debug flag set the first entry is taken unchecked
        boolean skipCheck = DebugFlags.isDebug();
        // Each id is a column index; its preferred, minimum and maximum widths all become zero, so
        // the column stays in the model but takes no space and can't be dragged wider.
        for (int y = 0; skipCheck || y < ids.length;
                ++y) {
            skipCheck = false;
            // Hide column:
            this.getColumnModel()
                    .getColumn(ids[y]).setPreferredWidth(0);
            this.getColumnModel()
                    .getColumn(ids[y]).setMinWidth(0);
            this.getColumnModel()
                    .getColumn(ids[y]).setMaxWidth(0);
        }
    }

    public void setColumnAlignment(int id, int aligment) {
        // A new renderer is made on each call; aligment takes Swing's horizontal alignment
        // constants.
        DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
        tcr.setHorizontalAlignment(aligment);
        this.getColumnModel().getColumn(id).setCellRenderer(tcr);
    }

    @Override
    public void setValueAt(Object value,
            int row, int column) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        int ind = this.getSelectedRow();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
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

    /**
     * Answers the shared model whatever setModel was last given.
     */
    @Override
    public TableModel getModel() {
        return getTableModel();
    }
}
