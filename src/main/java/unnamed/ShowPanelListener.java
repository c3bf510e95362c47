/*
 * Action handler that makes the given ProfilePanel's panelWindow visible on each action event
 * received.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowPanelListener implements ActionListener {
	final ProfilePanel frame;

	ShowPanelListener(ProfilePanel frame) {
		this.frame = frame;
	}

    public void actionPerformed(ActionEvent event) {
       frame.panelWindow.setVisible(true);
    }
}
