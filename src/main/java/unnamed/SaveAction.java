package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import app.opencl.OpenClBenchmark;

class SaveAction extends AbstractAction {

    /**
     * Constructs an action performer that invokes the specified method.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    SaveAction(ProjectWindow parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        OpenClBenchmark.main(new String[0]);
    }

    final ProjectWindow owner;

    private static final long serialVersionUID = 4985700926601940098L;
}
