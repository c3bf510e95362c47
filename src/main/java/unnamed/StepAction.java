package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepAction extends AbstractAction {

    /**
     * Constructs an action performer that invokes the specified method.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    StepAction(ProjectWindow parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.saveFile();
    }

    final ProjectWindow owner;

    private static final long serialVersionUID = 4477947459317147515L;
}
