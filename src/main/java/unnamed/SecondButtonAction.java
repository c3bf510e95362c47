package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Adds the shape shown in the model view to the selection. */
class SecondButtonAction extends AbstractAction {

    SecondButtonAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.addSelectionToController();
    }

    final MainToolBar owner;
}
