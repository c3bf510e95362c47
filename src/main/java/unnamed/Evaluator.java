package unnamed;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Evaluates a property path, ex: "title" or "settings.name", on an object through its getters
 * (getX(), isX() or x()).
 */
public class Evaluator {
	private final String expression;
	private final Object target;
	private Object result;

	/** The method signatures last switched on and off, kept for reuse (at most 100 each). */
	static final java.util.List<TypeSignature> activatedPool = new java.util.ArrayList<>();
	static final java.util.List<TypeSignature> deactivatedPool = new java.util.ArrayList<>();

	public Evaluator(String expression, Object target) {
		this.expression = expression;
		this.target = target;
	}

	/**
	 * @return the value of the path on the target; null when a step gives null
	 * @throws ReflectiveOperationException when a step has no getter
	 */
	public Object evaluate() throws ReflectiveOperationException {
		Object value = target;
		for (String name : expression.split("\\.")) {
			if (value == null) {
				return null;
			}
			value = getter(value.getClass(), name.trim()).invoke(value);
		}
		return value;
	}

	/**
	 * The value of the path on the given object, its first step read from the bindings when they
	 * hold it; null when a step fails or gives null. The value is kept as the result.
	 */
	public Object evaluate(Object on, Map<?, ?> bindings) {
		String[] steps = expression.split("\\.");
		int first = 0;
		Object value = on;
		if (bindings != null && bindings.containsKey(steps[0].trim())) {
			value = bindings.get(steps[0].trim());
			first = 1;
		}
		try {
			for (int i = first; i < steps.length && value != null; i++) {
				value = getter(value.getClass(), steps[i].trim()).invoke(value);
			}
		} catch (ReflectiveOperationException e) {
			Log.logger.debug(Log.stackTrace(e));
			value = null;
		}
		result = value;
		return value;
	}

	/** The value of the path on the object; null when a step fails or gives null. */
	public static Object evaluate(String path, Object on) {
		return new Evaluator(path, on).evaluate(on, null);
	}

	/** The last result; the path is evaluated on the target with the bindings while there is none. */
	public Object getResult(Map<?, ?> bindings) {
		return result != null ? result : evaluate(target, bindings);
	}

	/** The panel the path gives on the target with the bindings; null when it gives no panel. */
	public Object createPanel(Map<?, ?> bindings) {
		Object value = evaluate(target, bindings);
		return value instanceof javax.swing.JPanel ? value : null;
	}

	/** Evaluates the path on the object with the bindings; the value, or null when there is none. */
	public Object bind(Object on, Map<?, ?> bindings) {
		return evaluate(on, bindings);
	}

	private static Method getter(Class<?> type, String name) throws NoSuchMethodException {
		String cap = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String candidate : new String[] { "get" + cap, "is" + cap, name }) {
			try {
				return type.getMethod(candidate);
			} catch (NoSuchMethodException e) {
				// tries the next form
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name);
	}
}
