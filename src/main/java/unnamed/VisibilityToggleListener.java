/*
 * Flips the visibility of the detail window's content each time an action fires, so successive
 * events alternately hide and show it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VisibilityToggleListener implements ActionListener {
    final DetailWindow target;

    VisibilityToggleListener(DetailWindow target) {
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.target.content.setVisible(!this.target.content.isVisible());
    }
}
