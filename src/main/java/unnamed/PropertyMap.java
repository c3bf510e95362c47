package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * An ordered map of keyed properties. An entry may carry a second value beside
 * its object (for example a reference count, see {@link #put(Object, Object, Object)}).
 */
public class PropertyMap extends LinkedHashMap<Object, Object> {
	private static final long serialVersionUID = 1L;

	private static int[] flags;

	private final Map<Object, Object> values = new HashMap<>();

	public PropertyMap() {
	}

	public PropertyMap(Map<?, ?> other) {
		super(other);
		if (other instanceof PropertyMap) {
			this.values.putAll(((PropertyMap) other).values);
		}
	}

	public static int[] flags() {
		return flags;
	}

	public static int[] probe() {
		return flags;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static void reset(int[] newFlags) {
		flags = newFlags;
	}

	/** Stores an object together with a second value under the key. */
	public Object put(Object key, Object object, Object value) {
		this.values.put(key, value);
		return put(key, object);
	}

	/** The second value of the key if one was stored, else its object. */
	public Object getValue(Object key) {
		return this.values.containsKey(key) ? this.values.get(key) : get(key);
	}

	public void setValue(Object key, Object value) {
		if (this.values.containsKey(key)) {
			this.values.put(key, value);
		} else {
			put(key, value);
		}
	}

	@Override
	public Object remove(Object key) {
		this.values.remove(key);
		return super.remove(key);
	}

	@Override
	public void clear() {
		this.values.clear();
		super.clear();
	}

	public boolean hasKey(Object key) {
		return containsKey(key);
	}

	public boolean has(Object key) {
		return containsKey(key);
	}

	public Object getProperty(Object key) {
		return get(key);
	}

	public Object find(Object key) {
		return get(key);
	}

	public Object lookup(Object key) {
		return get(key);
	}

	/** The value of the key as text, or the default when the key has none. */
	public String lookup(Object key, String dflt) {
		Object value = get(key);
		return value != null ? value.toString() : dflt;
	}

	public Object convert(Object key) {
		return get(key);
	}

	public <T> T convert(Object key, Class<T> type) {
		return cast(get(key), type);
	}

	public <T> T get(Object key, Class<T> type) {
		return cast(get(key), type);
	}

	public <T> T getAs(Object key, Class<T> type) {
		return cast(get(key), type);
	}

	public <T> T getOrDefault(Object key, Class<T> type, T dflt) {
		T value = cast(get(key), type);
		return value != null ? value : dflt;
	}

	/** The value of the key, or the default when the key has none. */
	@SuppressWarnings("unchecked")
	public <T> T getPropertyOrDefault(Object key, T dflt) {
		Object value = get(key);
		return value != null ? (T) value : dflt;
	}

	public PropertyMap getMap(Object key) {
		return (PropertyMap) get(key);
	}

	public <T> T getMap(Object key, Class<T> type) {
		return cast(get(key), type);
	}

	/** The key at the given position, in insertion order. */
	public Object keyAt(int index) {
		Iterator<Object> iterator = keySet().iterator();
		for (int i = 0; i < index; i++) {
			iterator.next();
		}
		return iterator.next();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <K, V> Set<Map.Entry<K, V>> entries() {
		return (Set) entrySet();
	}

	public <K, V> Set<Map.Entry<K, V>> getEntries() {
		return entries();
	}

	public void addAll(Map<?, ?> other) {
		putAll(other);
		if (other instanceof PropertyMap) {
			this.values.putAll(((PropertyMap) other).values);
		}
	}

	/** Takes the entries of the other map whose keys this one does not hold yet. */
	public void merge(Map<?, ?> other) {
		if (other != null) {
			other.forEach(this::putIfAbsent);
		}
	}

	/** Sets a flag: the key stands with the value true. */
	public void add(Object key) {
		put(key, Boolean.TRUE);
	}

	public boolean getBoolean(Object key, boolean dflt) {
		Object value = get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value != null ? Boolean.parseBoolean(value.toString().trim()) : dflt;
	}

	public void set(Object key, Object value) {
		put(key, value);
	}

	/** The values of the given type kept under the key: the elements of a collection kept there, or the value itself. */
	public <T> List<T> getAll(Object key, Class<T> type) {
		Object value = get(key);
		List<T> all = new ArrayList<>();
		if (value instanceof Collection) {
			for (Object element : (Collection<?>) value) {
				if (type.isInstance(element))
					all.add(type.cast(element));
			}
		} else if (type.isInstance(value)) {
			all.add(type.cast(value));
		}
		return all;
	}

	/** The entries as text, keys and values by their string forms. */
	public Map<String, String> toMap() {
		Map<String, String> map = new LinkedHashMap<>();
		for (Map.Entry<Object, Object> e : entrySet()) {
			map.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
		}
		return map;
	}

	/** The value under the key as text, or {@code dflt} when there is none. */
	/** The value as text; "" when there is none. */
	public String getText(Object key) {
		return getString(key, "");
	}

	public String getString(Object key, String dflt) {
		Object value = get(key);
		return value != null ? value.toString() : dflt;
	}

	public int getInt(Object key, int dflt) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return value != null ? Integer.parseInt(value.toString().trim()) : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	public float getFloat(Object key, float dflt) {
		return (float) getDouble(key, dflt);
	}

	public double getDouble(Object key, double dflt) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return value != null ? Double.parseDouble(value.toString().trim()) : dflt;
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** Adds the "key=value" lines of the given text. */
	public void load(String text) {
		if (text == null) {
			return;
		}
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(text));
		} catch (IOException e) {
			return;
		}
		putAll(properties);
	}

	@SuppressWarnings("unchecked")
	private static <T> T cast(Object value, Class<T> type) {
		if (value == null) {
			return null;
		}
		if (type.isPrimitive()) {
			return (T) value;
		}
		return type.isInstance(value) ? type.cast(value) : null;
	}

	static {
		reset(new int[4]);
	}
}
