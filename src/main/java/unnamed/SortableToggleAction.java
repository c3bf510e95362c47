/*
 * Turns sorting of the table on or off to match the check box, whose state is read at the moment
 * the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;

import org.jdesktop.swingx.JXTable;

class SortableToggleAction extends AbstractAction {
    final FlagChecks owner;

    private static final long serialVersionUID = 1L;

    private final JXTable table;
    private final JCheckBox checkBox;

    SortableToggleAction(FlagChecks flagChecks, String text, JXTable table, JCheckBox checkBox) {
        super(text);
        this.owner = flagChecks;
        this.table = table;
        this.checkBox = checkBox;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        table.setSortable(checkBox.isSelected());
    }
}
