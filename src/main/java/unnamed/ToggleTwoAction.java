package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleTwoAction extends AbstractAction {

    /**
     * Constructs an action performer that invokes the specified method.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    ToggleTwoAction(MainWindow2 parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.setIncludeHighlight(!owner.getIncludeHighlight());
        this.owner.updateDetailSelection(false);
    }

    final MainWindow2 owner;
}
