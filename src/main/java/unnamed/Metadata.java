package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named auxiliary values of a node, kept in the order they were set.
 */
public class Metadata {
	private final Map<String, Object> values = new LinkedHashMap<>();

	/** The value stored under the key, or null. */
	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) values.get(key);
	}

	/** The value stored under the key, or {@code defaultValue} when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(String key, T defaultValue) {
		return (T) values.getOrDefault(key, defaultValue);
	}

	/** The type of the node's content, as stored under {@code "contentType"}; null when none is. */
	public <T> T getContentType() {
		return get("contentType");
	}

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public void remove(String key) {
		values.remove(key);
	}

	public void putAll(Metadata other) {
		values.putAll(other.values);
	}

	public Set<Map.Entry<String, Object>> entries() {
		return values.entrySet();
	}
}
