package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleThreeAction extends AbstractAction {

    /**
     * Constructs an action performer that invokes the specified method.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    ToggleThreeAction(MainWindow2 parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.setIncludeParent(!owner.getIncludeParent());
        this.owner.updateDetailSelection(false);
    }

    final MainWindow2 owner;
}
