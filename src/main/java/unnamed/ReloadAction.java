/*
 * Cancels the owning export worker's task each time the action fires; the action keeps no other
 * state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction extends AbstractAction {

    final ItemExportWorker owner;

    ReloadAction(ItemExportWorker itemExportWorker, String text) {
        super(text);
        owner = itemExportWorker;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.cancelTask();
    }
}
