package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RunAction extends AbstractAction {

    /**
     * Constructs an action performer that invokes the specified method.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    RunAction(ProjectWindow parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.openFiles();
    }

    final ProjectWindow owner;

    private static final long serialVersionUID = 5985846817791362477L;
}
