package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {

    /**
     * Constructs an action performer that invokes the specified method.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    ResetAction(ProjectWindow parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActionRegistry registry = ActionRegistry.getInstance();
        registry.select(-1, null);
    }

    final ProjectWindow owner;

    private static final long serialVersionUID = -5290487863856268655L;
}
