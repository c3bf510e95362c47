/*
 * Asks the task runner for its current workers each time the action fires and resumes every one of
 * them. The owner is only stored.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResumeAllAction extends AbstractAction {

    final ModelLoadTask owner;
    private final TaskRunner source;

    ResumeAllAction(ModelLoadTask rowSelectionChangeListener, String resume, TaskRunner source) {
        super(resume);
        this.owner =rowSelectionChangeListener;
        this.source = source;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        for (ProgressWorker progressWorker : source.getTasks()) {
            progressWorker.resume();
        }
    }
}
