package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pairs a shape (BaseShape) with an owner and a settable value (Object).
 */
public class Binding {
    private BaseShape key; // The shape associated with this binding
    private Object value = null; // The current value of this binding
    private Owner owner; // Reference to the owner object for the binding
    /** The attributes set on this binding, such as its path in the scene and its name. */
    public final Map<String, Object> attributes = new LinkedHashMap<>();

    /**
     * Constructor to create a new Binding.
     *
     * @param key The shape (BaseShape)
     * @param owner The owner object associated with this binding
     */
    public Binding(BaseShape key, Owner owner) {
        this.key = key;
        this.owner = owner;
    }

    /**
     * Returns the shape associated with this binding.
     *
     * @return BaseShape
     */
    public BaseShape getKey() {
        return this.key;
    }

    /**
     * Returns the current value of the binding.
     *
     * @return Object
     */
    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Returns the owner object associated with this binding.
     *
     * @return Owner
     */
    public Owner getOwner() {
        return this.owner;
    }

    /** The label of the bound shape. */
    public String getLabel() {
        return this.key == null ? null : this.key.getLabel();
    }
}
