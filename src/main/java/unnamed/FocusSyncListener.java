package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Brings the view and the overlay menu of the settings dialog up to date when the menu gains the
 * focus.
 */
class FocusSyncListener extends FocusAdapter {
	final SettingsDialog host;
	private final Runnable refreshAction;
	private final Runnable syncAction;

	FocusSyncListener(SettingsDialog host, Runnable refreshAction, Runnable syncAction) {
		this.host = host;
		this.refreshAction = refreshAction;
		this.syncAction = syncAction;
	}

	@Override
	public void focusGained(FocusEvent e) {
		refreshAction.run();
		syncAction.run();
	}
}
