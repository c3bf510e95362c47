package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Takes the shape shown in the model view out of the selection. */
class FourthButtonAction extends AbstractAction {

    FourthButtonAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.removeSelected();
    }

    final MainToolBar owner;
}
