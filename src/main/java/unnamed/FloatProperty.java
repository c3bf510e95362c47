package unnamed;

import org.jogamp.java3d.ShaderAttributeValue;

/**
 * A value that a shader of an appearance reads (a uniform): setting it changes what is drawn.
 */
public class FloatProperty {

	private final ShaderAttributeValue attribute;

	FloatProperty(ShaderAttributeValue attribute) {
		this.attribute = attribute;
	}

	public String getName() {
		return attribute.getAttributeName();
	}

	public Object get() {
		return attribute.getValue();
	}

	/** Sets the value; it must be of the type the property was made for. */
	public void set(Object value) {
		attribute.setValue(value);
	}

	/** Sets the value when it differs from the one the shader has. */
	public void update(Object value) {
		if (!java.util.Objects.equals(get(), value)) {
			set(value);
		}
	}
}
