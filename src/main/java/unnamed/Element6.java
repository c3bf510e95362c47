package unnamed;

import java.util.stream.Stream;

/**
 * An element whose properties a form shows: a target with a type name, the keys of its values, and the
 * access to each of them.
 */
public interface Element6 extends Alignment2 {

    /** The key of an entry that shows no value. */
    Property NO_KEY = Key.NONE;

    /** Keys of elements. */
    enum Key implements Property {
        NONE
    }

    /** @return the value of the field under the key */
    default Object getField(Property key) {
        return getValue(key);
    }

    default String getTypeName() {
        return getClass().getSimpleName();
    }

    default Stream<Property> childStream() {
        return getKeys();
    }

    default AccessMode getAccess(Property property, Object context) {
        return getState(property, context);
    }

    @Override
    default AccessMode resolveState(Property property, Object context) {
        return getAccess(property, context);
    }
}
