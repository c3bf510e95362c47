/*
 * Reloads a settings dialog's values each time the watched component is shown; hiding it does
 * nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityListener extends ComponentAdapter {

	final SettingsDialog2 target;
	
	VisibilityListener(SettingsDialog2 settingsDialog) {
		this.target = settingsDialog;
	}
	
	@Override
	public void componentShown(ComponentEvent event) {
		target.loadSettings();
	}

	@Override
	public void componentHidden(ComponentEvent event) {
	}
}
