package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Shows or hides the point cloud in the model view. */
class OptionSevenAction extends AbstractAction {

    OptionSevenAction(MainToolBar parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.host.setPointCloudVisible(!owner.host.isPointCloudVisible());
    }

    final MainToolBar owner;
}
