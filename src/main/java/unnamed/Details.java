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

	/** Sets the one value of a name, in place of the ones it had. */
	public void put(String name, String value) {
		List<String> list = new ArrayList<>();
		list.add(value);
		values.put(name, list);
	}

	/** The details as text: a "name: value" line for each value, in order. */
	public String getText() {
		StringBuilder text = new StringBuilder();
		values.forEach((name, list) -> list.forEach(value -> text.append(name).append(": ").append(value).append('\n')));
		return text.toString();
	}
}
