package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Takes over the edits of the shape shown in the model view. */
class ThirdButtonAction extends AbstractAction {

    ThirdButtonAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.commitChanges();
        owner.refresh();
    }

    final MainToolBar owner;
}
