package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows or hides the labels of the selected shape in the model view. */
class OptionSixAction extends AbstractAction {

    OptionSixAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.setShowLabels(!owner.host.getShowLabels());
        owner.host.refresh();
    }

    final MainToolBar owner;
}
