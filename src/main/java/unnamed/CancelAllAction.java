/*
 * Asks the task runner for its current workers each time the action fires and cancels every one of
 * them. The owner is only stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAllAction extends AbstractAction {

    final ModelLoadTask owner;
    private final TaskRunner source;

    CancelAllAction(ModelLoadTask rowSelectionChangeListener, String cancel, TaskRunner source) {
        super(cancel);
        this.owner = rowSelectionChangeListener;
        this.source = source;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        for (ProgressWorker progressWorker : source.getTasks()) {
            progressWorker.cancelTask();
        }
    }
}
