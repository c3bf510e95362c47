package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ControllerAction extends AbstractAction {

    /**
     * Constructs an action performer that triggers the toolbar.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    ControllerAction(final Toolbar parent, final String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.trigger();
    }

    final Toolbar owner;
}
