package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Looks up a named property of an object by its public getter: {@code name()}, {@code getName()} or
 * {@code isName()}, as scripts and expressions name the properties of the items.
 */
public final class PropertyResolver {

	private PropertyResolver() {
	}

	/** @return the value of the property, or null when the object has none of that name */
	public static Object resolve(String name, Object target) {
		if (name == null || name.isEmpty() || target == null) {
			return null;
		}
		String capitalized = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String candidate : new String[] { "get" + capitalized, "is" + capitalized, name }) {
			try {
				Method method = target.getClass().getMethod(candidate);
				if (!Modifier.isStatic(method.getModifiers()) && method.getReturnType() != void.class) {
					return method.invoke(target);
				}
			} catch (NoSuchMethodException e) {
				// try the next form of the name
			} catch (ReflectiveOperationException | RuntimeException e) {
				Log.logger.debug(e.toString());
				return null;
			}
		}
		return null;
	}
}
