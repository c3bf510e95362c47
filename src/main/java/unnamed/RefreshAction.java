/*
 * Cancels the owning series worker's task each time the action fires; the action keeps no other
 * state.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RefreshAction extends AbstractAction {

    final SeriesBuildWorker owner;

    RefreshAction(SeriesBuildWorker s, String text) {
        super(text);
        this.owner = s;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        owner.cancelTask();
    }
}
