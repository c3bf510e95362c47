package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows or hides the hidden parts of the selected shape in the model view. */
class OptionEightAction extends AbstractAction {

    OptionEightAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.setShowHidden(!owner.host.getShowHidden());
        owner.host.refresh();
    }

    final MainToolBar owner;
}
