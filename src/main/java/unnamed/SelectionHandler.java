package unnamed;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Publishes the selected row of a table, once the selection settles, as a client property of the target
 * component (which tells its property change listeners).
 */
class SelectionHandler implements ListSelectionListener {

    final JTable table;
    final String property;
    final JComponent target;
    private Object selected;

    SelectionHandler(JTable table, Object selected, String property, JComponent target) {
        this.table = table;
        this.selected = selected;
        this.property = property;
        this.target = target;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        int row = table.getSelectedRow();
        Object value = row >= 0 ? Integer.valueOf(row) : null;
        if (value == null ? selected == null : value.equals(selected)) {
            return;
        }
        selected = value;
        target.putClientProperty(property, value);
    }
}
