package unnamed;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

/** Finds the fonts installed on the system by their family or font name. */
final class FontLookup {

	private FontLookup() {
	}

	/** The installed font with the given family or font name; null when there is none. */
	static Font findFont(String name) {
		for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
			if (font.getFamily().equals(name) || font.getFontName().equals(name)) {
				return font;
			}
		}
		return null;
	}
}
