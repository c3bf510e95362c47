package unnamed;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;
import java.util.stream.Stream;

/**
 * Base of the configuration nodes: holds the node's property values by key, tells the access to them,
 * and the observers of each key. Subclasses add their own keys and delegate the others to this class.
 */
public abstract class PropertyOwner {

    private final PropertyMap properties = new PropertyMap();

    private final ObserverRegistry observers = new ObserverRegistry();

    protected PropertyOwner() {
    }

    /** Takes over the property values of the other node. */
    protected void copyState(PropertyOwner other) {
        properties.clear();
        properties.putAll(other.properties);
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /** All keys which can be observed. */
    public Stream<Property> getObservableStream() {
        return Stream.of(FieldKind.values());
    }

    public void addObserver(Property key, Observer observer) {
        observers.add(key, observer);
    }

    public void removeObserver(Property key, Observer observer) {
        observers.remove(key, observer);
    }

    /**
     * Tells the observers of the key that its value changed.
     *
     * @param old the value before the change
     */
    protected void restoreProperty(Property key, Object old) {
        observers.notifyChange(key, old);
    }

    protected void resetProperty(Property key, Object old) {
        restoreProperty(key, old);
    }

    public Object getProperty(Property key) {
        return properties.get(key);
    }

    /**
     * Sets the value of the property unless it is read-only.
     *
     * @param suppress true when the observers are not told
     * @return true when the value was set
     */
    public boolean setProperty(Property key, Object value, boolean suppress) {
        if (getPropertyAccess(key, value) != AccessMode.ENABLED) {
            return false;
        }
        Object old = properties.put(key, value);
        if (!suppress && !Objects.equals(old, value)) {
            restoreProperty(key, old);
        }
        return true;
    }

    /** The text stored under the key with {@link #setStringProperty}, or null. */
    public String getPropertyValue(String key) {
        Object value = properties.get(key);
        return value == null ? null : value.toString();
    }

    public String getPropertyString(Property key) {
        return Objects.toString(getProperty(key), "");
    }

    public String getPropertyText(Property key, FieldFormatter formatter) {
        return getPropertyString(key);
    }

    public String getLabel(FieldKind key) {
        return key == FieldKind.NAME ? getTitle() : getPropertyString(key);
    }

    public void setStringProperty(String key, String value, boolean suppress) {
        Object old = properties.put(key, value);
        if (!suppress && !Objects.equals(old, value)) {
            observers.notifyChange(key, old);
        }
    }

    public AccessMode getPropertyAccess(Property key, Object value) {
        if (key == FieldKind.LOCKED) {
            return AccessMode.ENABLED;
        }
        return isReadOnly2() ? AccessMode.READ_ONLY : getState();
    }

    public AccessMode getState() {
        return AccessMode.ENABLED;
    }

    public String getTitle() {
        return Objects.toString(properties.get(FieldKind.NAME), "");
    }

    public String getNameText() {
        return getTitle();
    }

    public String getOwner() {
        return Objects.toString(properties.get(FieldKind.CREATOR), "");
    }

    public boolean setDate(Date date) {
        properties.put(FieldKind.DATE_CREATED, date);
        return true;
    }

    public Date getDateText() {
        Object date = properties.get(FieldKind.DATE_CREATED);
        return date instanceof Date ? (Date) date : null;
    }

    public Date getModDate() {
        return getDateText();
    }

    public abstract boolean isLocked();

    public abstract void setLockedState(boolean lockedState);

    public boolean isReadOnly2() {
        return isLocked();
    }

    /** Locks or unlocks the node; false when it already was. */
    public boolean setAutoLock(boolean flag) {
        if (isLocked() == flag) {
            return false;
        }
        setLockedState(flag);
        return true;
    }

    public abstract boolean isEnabled();

    public abstract boolean setBooleanValue(boolean flag, boolean suppress);

    public abstract Annotation getAnnotation();

    public boolean hasLock() {
        return false;
    }

    /** Adds the node's menu entries to the group; false when it adds none. */
    public boolean populateMenu(ComponentGroup group) {
        return false;
    }
}
