package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

/**
 * Something whose values are read, written and observed by {@link Property} key, and that a panel,
 * menu or dialog shows as its target. Every member has a plain default, so any object can be a target.
 */
public interface Alignment2 {

    /** The keys every target understands. */
    enum Key implements Property {
        CENTER, COMMITTED, GROUP, MODIFIED
    }

    Property CENTER = Key.CENTER;
    Property COMMITTED = Key.COMMITTED;
    Property GROUP = Key.GROUP;
    Property MODIFIED = Key.MODIFIED;

    /** @return the target this one stands for; itself unless it refers to another */
    default Alignment2 resolve() {
        return this;
    }

    default String getTitle() {
        return getClass().getSimpleName();
    }

    default String getTypeName() {
        return getClass().getSimpleName();
    }

    default String getDisplayName() {
        return getTitle();
    }

    default Stream<Property> getKeys() {
        return Stream.empty();
    }

    default ComponentNode[] getSettings() {
        return new ComponentNode[0];
    }

    default Object getValue(Property key) {
        return null;
    }

    /**
     * @return whether the value was taken
     */
    default boolean setValue(Property key, Object value, boolean notify) {
        return false;
    }

    default boolean updateState(Property key, Object value, boolean notify) {
        return setValue(key, value, notify);
    }

    default AccessMode getState(Property key, Object context) {
        return AccessMode.ENABLED;
    }

    default AccessMode resolveState(Property key, Object context) {
        return getState(key, context);
    }

    default void addObserver(Property key, Observer observer) {
    }

    default void removeObserver(Property key, Observer observer) {
    }

    default void notifyValue(Property key, Object value) {
    }

    default void fireChange(Property key, Object value) {
        notifyValue(key, value);
    }
}
