/*
 * Wraps a single value as an element: getValue returns it for any property, setValue replaces it,
 * and it has no children. Every property reports as enabled.
 */
package unnamed;

import java.util.stream.Stream;

public class ValueHolder2<T> implements Element6 {

	protected T value;

	public ValueHolder2(T value) {
		this.value = value;
	}

	@Override
	public Object getValue(Property property){

		return this.value;
	}

	private static final String typeName;

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean setValue(Property property, Object value, boolean commit) {
		try {
			// The cast is unchecked and erased, so any object is stored and true returned; a
			// mismatched type only fails later where the value is used as T.
			this.value = (T)value;
			return true;

		} catch(Exception e) {
			Log.logger.error(Log.describe(e));
			return false;

		}
	}

	@Override
	public Stream<Property> childStream() {
		// An empty stream, so traversal stops here.
		return Stream.of(new Property[0]);
	}

	static{

		char[] chars = "".toCharArray();
		int[] mask = {84, 34, 43, 71, 31, 83, 31};
		int index = 0;
		// the first character is unmasked before the length is checked
		do {
			chars[index] ^= 124 ^ mask[index % 7];
			index++;
		} while (index < chars.length);
		typeName = new String(chars).intern();

	}
	@Override
	public AccessMode getAccess(Property property, Object context) {
		return AccessMode.ENABLED;
	}
}
