package unnamed;

/**
 * Applies or removes the settings of a scene item, as the item actions of a tool bar ask.
 */
public interface Flags {
	void apply(ApplyMode mode, SceneItem item);

	void applyItem(SceneItem item);

	void remove(SceneItem item);

	/** Whether the parsers check for the end of their input while reading a block or header. */
	static boolean primary() {
		return true;
	}

	/** Whether the parsers go on reading after an unknown token. */
	static boolean secondary() {
		return true;
	}

	/** Whether the image panels show the images they load. */
	static boolean isEnabled() {
		return true;
	}

	/** Whether the overlay styles run on into the next mode's settings; they don't: each mode stops at its own. */
	static boolean isPrimarySet() {
		return false;
	}

	/** Whether the overlay presets stop at their own colours rather than running on into the next preset's. */
	static boolean isSecondarySet() {
		return true;
	}

	/** The state of the prompt flags; it is set, so a shown prompt holds the keys. */
	static Boolean getState() {
		return Boolean.TRUE;
	}
}
