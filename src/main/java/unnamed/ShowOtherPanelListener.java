/*
 * Action handler that makes the given ProfilePanel's otherPanelWindow visible on every action
 * event it receives.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowOtherPanelListener implements ActionListener {
	final ProfilePanel frame;

	ShowOtherPanelListener(ProfilePanel frame) {
		this.frame = frame;
	}

    public void actionPerformed(ActionEvent event) {
       frame.otherPanelWindow.setVisible(true);
    }
}
