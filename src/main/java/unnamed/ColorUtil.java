package unnamed;

import java.awt.Color;

import geometry.Vector3;

/**
 * Colour helpers of the renderers: packing channels into an RGB int, and shading a surface colour
 * by a directional light.
 */
public final class ColorUtil {

	/** The share of the colour a surface keeps where the light does not reach it. */
	public static final double AMBIENT = 0.2;

	private ColorUtil() {
	}

	/** The opaque RGB int of the channels (0..255 each). */
	public static int pack(int red, int green, int blue) {
		return 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
	}

	/**
	 * The RGB colour of a surface point seen along {@code view} and lit along {@code light}: the
	 * ambient share of the colour plus its diffuse share by the angle between the light and the
	 * normal turned towards the viewer. Without a normal or a light, the colour itself.
	 */
	public static Color shade(int rgb, Vector3 normal, Vector3 light, Vector3 view) {
		Color color = new Color(rgb);
		if (normal == null || light == null || normal.lengthSquared() == 0 || light.lengthSquared() == 0) {
			return color;
		}
		Vector3 n = new Vector3(normal);
		n.normalize();
		if (view != null && n.dot(view) > 0) {
			n.negate();
		}
		Vector3 l = new Vector3(light);
		l.normalize();
		double factor = AMBIENT + (1 - AMBIENT) * Math.max(0, -n.dot(l));
		return new Color(pack((int) Math.round(color.getRed() * factor), (int) Math.round(color.getGreen() * factor),
				(int) Math.round(color.getBlue() * factor)));
	}
}
