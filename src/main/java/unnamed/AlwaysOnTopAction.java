package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction extends AbstractAction {

    /**
     * Constructs an action performer that invokes the specified method.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    AlwaysOnTopAction(MainFrame parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.owner.setAlwaysOnTop(this.owner.alwaysOnTopItem.isSelected());
    }

    final MainFrame owner;
}
