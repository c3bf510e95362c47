package unnamed;

/**
 * A value held under a property key, such as the rows of a {@link Document3}.
 */
public class PropertyValue {

    public final Property key;
    public final Object value;

    public PropertyValue(Property key, Object value) {
        this.key = key;
        this.value = value;
    }
}
