/*
 * Keeps the dialog's always-on-top setting in step with its check box, reading the box's state at
 * the moment the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction2 extends AbstractAction {

    final ToolbarDialog owner;

    AlwaysOnTopAction2(ToolbarDialog toolbarDialog2, String text) {
        super(text);
        this.owner = toolbarDialog2;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.setAlwaysOnTop(owner.alwaysOnTopBox.isSelected());
    }
}
