package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the services of the running program by their type: the ones registered here first, else the
 * application context that is current when it is of that type (a deployment site, a profile).
 */
public final class ServiceLocator {

	private static final ServiceLocator INSTANCE = new ServiceLocator();

	private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

	private ServiceLocator() {
	}

	public static ServiceLocator instance() {
		return INSTANCE;
	}

	public <T> void register(Class<T> type, T service) {
		if (service == null) {
			services.remove(type);
		} else {
			services.put(type, service);
		}
	}

	/** The service of the type, or null. */
	public <T> T find(Class<T> type) {
		Object service = services.get(type);
		if (service == null) {
			service = AppContext2.getInstance();
		}
		return type.isInstance(service) ? type.cast(service) : null;
	}

	/** The profile the settings apply to: the registered one, else the current application context. */
	public ColorScale getProfile() {
		return find(ColorScale.class);
	}
}
