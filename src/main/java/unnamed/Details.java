package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Named values that are gathered about a file or an import, in the order they were added. */
public class Details {
	private final Map<String, List<String>> values = new LinkedHashMap<>();

	public void addValue(String name, String value) {
		values.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	public List<String> getValues(String name) {
		return values.getOrDefault(name, List.of());
	}

	public Map<String, List<String>> asMap() {
		return values;
	}
}
