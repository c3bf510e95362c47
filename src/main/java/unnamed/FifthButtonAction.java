package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Resets the shape shown in the model view, once the user confirms it. */
class FifthButtonAction extends AbstractAction {

    FifthButtonAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.confirmReset();
        owner.refresh();
    }

    final MainToolBar owner;
}
