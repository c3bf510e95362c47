package geometry;

import java.awt.Color;

import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * An RGB colour with float components in the range 0 to 1.
 */
public class Color3 extends Color3f {
	private static final long serialVersionUID = 1L;

	public Color3(float x, float y, float z) {
		super(x, y, z);
	}

	public Color3(float[] values) {
		super(values);
	}

	public Color3(Color3f t) {
		super(t);
	}

	public Color3(Tuple3f t) {
		super(t);
	}

	public Color3(Tuple3d t) {
		super(t);
	}

	public Color3() {
		super();
	}

	public Color3(Color color) {
		super(color.getRGBColorComponents(null));
	}
}
