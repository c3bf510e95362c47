/*
 * Keeps a static list of ResultConsumer listeners for each EventSource in a plain HashMap,
 * creating each list on first lookup.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenerRegistry {
	private static Map<EventSource, List<ResultConsumer>> listenersByKey = new HashMap<EventSource, List<ResultConsumer>>();

	/**
	 * Returns the stored list itself, so changes a caller makes to it change the registry.
	 */
	public static List<ResultConsumer> getListeners(EventSource inputSource) {
		List<ResultConsumer> entry = listenersByKey.get(inputSource);
		if (entry == null) {
			entry = new ArrayList<ResultConsumer>();
			listenersByKey.put(inputSource, entry);
		}
		return entry;
	}

	public static void addListener(EventSource inputSource, ResultConsumer input) {
		List<ResultConsumer> entry = getListeners(inputSource);
		// Duplicates are detected with equals, so each listener appears at most once per source.
		if (!entry.contains(input)) {
			entry.add(input);
		}
	}

	public static void removeListener(EventSource inputSource, ResultConsumer input) {
		List<ResultConsumer> entry = getListeners(inputSource);
		entry.remove(input);
	}

	public static void clearListeners(EventSource inputSource) {
		// Puts in a new list instead of clearing the old one, so lists returned earlier keep their
		// old contents.
		listenersByKey.put(inputSource, new ArrayList<ResultConsumer>());
	}
}
