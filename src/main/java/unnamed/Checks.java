package unnamed;

import javax.swing.text.JTextComponent;

/**
 * How a value field may be reached, and the set-up of its editor that follows from it.
 */
public class Checks {
	final Access access;

	public Checks(Access access) {
		this.access = access;
	}

	/** Whether the text is missing or holds only blanks. */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The extra flags of the popup menus; there are none. */
	public static String[] getFlags() {
		return null;
	}

	/** Lets the editor take typed text only when the value can be edited. */
	void configure(JTextComponent editor) {
		editor.setEditable(access != Access.READ_ONLY);
	}
}
