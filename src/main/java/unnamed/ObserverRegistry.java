package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Observers registered per property key. A change of a key's value is handed to each observer of
 * that key, in the order they were added, as the update's argument.
 */
public class ObserverRegistry {
	private final Map<Object, List<Observer>> observers = new LinkedHashMap<>();

	public synchronized void add(Object key, Observer observer) {
		observers.computeIfAbsent(key, k -> new ArrayList<>()).add(observer);
	}

	public synchronized void remove(Object key, Observer observer) {
		List<Observer> list = observers.get(key);
		if (list != null && list.remove(observer) && list.isEmpty()) {
			observers.remove(key);
		}
	}

	public void addObserver(Object key, Observer observer) {
		add(key, observer);
	}

	public void removeObserver(Object key, Observer observer) {
		remove(key, observer);
	}

	/** Tells the observers of the key that its value is now {@code value}. */
	public void notifyObservers(Object key, Object value) {
		List<Observer> list;
		synchronized (this) {
			list = observers.get(key);
			if (list == null) {
				return;
			}
			list = new ArrayList<>(list);
		}
		for (Observer observer : list) {
			observer.update(null, value);
		}
	}

	public void notifyChange(Object key, Object value) {
		notifyObservers(key, value);
	}

	public void fire(Object key, Object value) {
		notifyObservers(key, value);
	}

	/**
	 * Tells the observers of the key about each of the values that changed in the source; {@code later} hands
	 * the news to the event thread to deliver once it is free.
	 */
	public void fire(Object key, Object source, boolean later, Object... values) {
		Object[] changed = values != null ? values : new Object[] { source };
		Runnable delivery = () -> {
			for (Object value : changed) {
				notifyObservers(key, value);
			}
		};
		if (later) {
			javax.swing.SwingUtilities.invokeLater(delivery);
		} else {
			delivery.run();
		}
	}
}
