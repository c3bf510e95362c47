package unnamed;

import java.util.Locale;

/**
 * The texts of the Swing dialogs and panels: the same translation lookup and locale as
 * {@link Messages}, under the names the dialogs use.
 */
public final class SwingMessage extends Messages {

	private SwingMessage() {
	}

	/** The text of a key in the current language. */
	public static String lookup(String key) {
		return Messages.translate(key);
	}

	public static String translate(String key) {
		return Messages.translate(key);
	}

	/** Loads the texts in the language of the system, until the user's language is known. */
	public static void initialize() {
		Messages.setTranslationEnabled(true);
		Messages.setLocale(Locale.getDefault());
	}

	/** Switches the texts to another language. */
	public static void applyLocale(Locale newLocale) {
		Messages.setLocale(newLocale);
	}
}
