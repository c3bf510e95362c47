package unnamed;

/**
 * The colour mode that the overlay menu of the settings dialog last stood in: true for the colour
 * buffer, false for the grey histogram, null when the active view decides.
 */
class ModeState {
	final SettingsDialog owner;
	Boolean state;

	ModeState(SettingsDialog owner) {
		this.owner = owner;
	}
}
