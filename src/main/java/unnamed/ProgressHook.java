package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** The action of a progress panel's button that cancels the task the panel shows. */
class ProgressHook extends AbstractAction {

    final ProgressWorker owner;

    ProgressHook(ProgressWorker owner, String text) {
        super(text);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.cancelTask();
    }
}
