package unnamed;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

/** The colours handed out to the shapes by key, each key keeping its colour until they are cleared. */
public final class Colors {
	private static final Colors instance = new Colors();

	private final Map<String, Color> colors = new LinkedHashMap<>();

	private Colors() {
	}

	public static Colors getInstance() {
		return instance;
	}

	/** The colour of the key: the one it was given, else the next of an even spread of hues. */
	public synchronized Color get(String key) {
		return colors.computeIfAbsent(key, k -> Color.getHSBColor((colors.size() * 0.618034f) % 1f, 0.8f, 0.9f));
	}

	/** Forgets the colours handed out. */
	public synchronized void clear() {
		colors.clear();
	}
}
