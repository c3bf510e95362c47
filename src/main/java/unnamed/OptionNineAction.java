package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows or hides the faces of the selected shape in the model view. */
class OptionNineAction extends AbstractAction {

    OptionNineAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.setShowFaces(!owner.host.getShowFaces());
        owner.host.refresh();
    }

    final MainToolBar owner;
}
