package unnamed;

import java.util.Locale;
import java.util.Map;

/**
 * Puts the values a property table shows into its map, as text.
 */
public final class MapValues {

	private MapValues() {
	}

	/** Puts the value of the key, with three decimals. */
	public static void put(Property key, double value, Map<Property, String> map) {
		map.put(key, String.format(Locale.ROOT, "%.3f", value));
	}
}
