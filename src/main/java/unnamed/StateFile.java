package unnamed;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved state of the program: named values, one "name value" line each, kept in the
 * file {@link #FILE_NAME} of the state folder.
 */
public class StateFile {
	public static final String FILE_NAME = "state.txt";

	private final Map<String, String> values = new LinkedHashMap<>();

	/** Takes a line of two fields as a name and its value. */
	public boolean applyLine(List<String> attributes) {
		if (attributes.size() != 2) {
			return false;
		}
		values.put(attributes.get(0).trim(), attributes.get(1).trim());
		return true;
	}
}
