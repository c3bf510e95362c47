package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReportAction extends AbstractAction {

    /**
     * Constructs an action performer that invokes the specified method.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    ReportAction(ProjectWindow parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ActionRegistry registry = ActionRegistry.getInstance();
        PatchModeDialog.show(
            this.owner.getProject().getPath(),
            registry.getItems(),
            registry.getMode()
        );
    }

    final ProjectWindow owner;

    private static final long serialVersionUID = 1L;
}
