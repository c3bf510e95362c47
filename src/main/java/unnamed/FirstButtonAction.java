package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Makes the shape shown in the model view the selection. */
class FirstButtonAction extends AbstractAction {

    FirstButtonAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.addSelected();
    }

    final MainToolBar owner;
}
