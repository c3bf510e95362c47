package unnamed;

import java.awt.Color;

/** A colour used as the material of a mesh, named after its value as "#rrggbb". */
public class MaterialColor extends Color {
	private static final long serialVersionUID = 1L;

	public MaterialColor(Color color) {
		super(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	public String getName() {
		return String.format("#%02x%02x%02x", getRed(), getGreen(), getBlue());
	}
}
