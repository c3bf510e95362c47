package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows or hides the axes in the model view. */
class OptionFiveAction extends AbstractAction {

    OptionFiveAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.setShowAxes(!owner.host.getShowAxes());
        owner.host.refresh();
    }

    final MainToolBar owner;
}
