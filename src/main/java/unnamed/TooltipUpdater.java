package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Updates the status tooltip of the main window when another tab is selected. */
class TooltipUpdater implements ChangeListener {
	final AppContext frame;

	TooltipUpdater(AppContext frame) {
		this.frame = frame;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (frame.toggleButton != null) {
			frame.toggleButton.setToolTipText(frame.buildStatusText());
		}
	}
}
