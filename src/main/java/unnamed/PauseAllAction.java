/*
 * Asks the task runner for its current workers each time the action fires and pauses every one of
 * them. The owner is only stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PauseAllAction extends AbstractAction {

    final ModelLoadTask owner;
    private final TaskRunner source;

    PauseAllAction(ModelLoadTask rowSelectionChangeListener, String pause, TaskRunner source) {
        super(pause);
        owner =rowSelectionChangeListener;
        this.source = source;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        for (ProgressWorker progressWorker : source.getTasks()) {
            progressWorker.pause();
        }
    }
}
