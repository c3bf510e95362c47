package unnamed;

import java.lang.reflect.Method;

/**
 * Evaluates a property path, ex: "title" or "settings.name", on an object through its getters
 * (getX(), isX() or x()).
 */
public class Evaluator {
	private final String expression;
	private final Object target;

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
