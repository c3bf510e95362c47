package unnamed;

/**
 * Tells the bindings of a model that the value under a key changed.
 */
public class BindingEvent {

    public final Property key;
    public final Object value;

    public BindingEvent(Property key, Object value) {
        this.key = key;
        this.value = value;
    }
}
