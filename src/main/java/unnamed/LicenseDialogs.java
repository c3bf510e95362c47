package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/** Opens the licence dialog. */
final class LicenseDialogs {

	private LicenseDialogs() {
	}

	/**
	 * Shows the licence dialog of the settings' licence over the given component (none during the start);
	 * without a licence there is nothing to show it for.
	 */
	static void show(Component parent, AppSettings settings) {
		if (settings.getCurrent() == null) {
			Log.logger.warn("No licence dialog without a licence");
			return;
		}
		LicenseDialog dialog = new LicenseDialog(parent instanceof Window ? (Window) parent
				: parent == null ? null : SwingUtilities.getWindowAncestor(parent), settings);
		dialog.refresh();
		dialog.setVisible(true);
	}

	static void showDialog(Component parent, AppSettings settings) {
		show(parent, settings);
	}

	/** A dialog closed without an edition leaves the program unlicensed: it is disposed, which ends the program. */
	static void handleUndefinedEdition(LicenseDialog dialog) {
		dialog.dispose();
	}
}
