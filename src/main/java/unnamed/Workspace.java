package unnamed;

import java.util.Map;

/**
 * The shared place of a context where finished tasks publish their results: each named value of a
 * published map goes to the observers of its name.
 */
public class Workspace extends ObserverRegistry {

	/** Hands every value of the notification to the observers registered under its key. */
	public void publish(PropertyMap notification) {
		for (Map.Entry<Object, Object> entry : notification.entrySet()) {
			notifyObservers(entry.getKey(), entry.getValue());
		}
	}
}
