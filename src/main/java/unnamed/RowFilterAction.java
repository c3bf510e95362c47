/*
 * Filters the table's rows by the text in the filter field when the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.sort.RowFilters;

class RowFilterAction extends AbstractAction {
    final FlagChecks owner;

    private static final long serialVersionUID = 1L;

    private final JTextField filterField;
    private final JXTable table;

    RowFilterAction(FlagChecks flagChecks, String text, JTextField filterField, JXTable table) {
        super(text);
        this.owner = flagChecks;
        this.filterField = filterField;
        this.table = table;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        String filterText = filterField.getText().trim();
        // The trimmed text is used as a regular expression on column 0. Blank or all-space text
        // removes the filter, so every row shows again.
        if (filterText.length() > 0) {
            table.setRowFilter(RowFilters.regexFilter(0, filterText));
        } else {
            table.setRowFilter(null);
        }
    }
}
