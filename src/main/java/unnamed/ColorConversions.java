package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;

import java.awt.Color;

/**
 * Conversions between AWT colors and model appearances.
 */
public class ColorConversions {

	/**
	 *  @param obj a scene object to get the color from
	 *  @return an appearance with color information from the scene object
	 */
	public static ModelData_Appearance getAppearance(SceneObject obj) {
		if (obj instanceof Node2) {
			return toAppearance(((Node2) obj).getColor());
		}
		return new ModelData_Appearance();
	}

	/**
	 *  @param color a color to convert
	 *  @return an appearance(!) with the given color
	 */
	public static ModelData_Appearance toAppearance(Color color) {
		ModelData_Appearance app = new ModelData_Appearance();
		if (color != null) {
			app.Set(toModelColor(color));
		}
		return app;
	}

	/**
	 *  @param color input color to convert
	 *  @return a converted model color
	 */
	public static ModelData_Color toModelColor(final Color color) {
		int[] marker = GeometryConversions.getMarker();
		ModelData_Color convertedColor = new ModelData_Color();
		if (color != null) {
			convertedColor.Set(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
			if (marker != null) {
				return convertedColor;
			}
		}
		Log.logger.error(errorMessage);
		return convertedColor;
	}

	/**
	 *  @param app appearance to take the color info from
	 *  @return a color as described by the given appearance
	 */
	public static Color toAwtColor(ModelData_Appearance app) {
		if (app != null) {
			final ModelData_Color col = new ModelData_Color();
			app.ToColor(col);

			if (col != null) {
				return new Color(col.R(), col.G(), col.B(), col.A());
			}
		}
		return null;
	}
	private static final String errorMessage;
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 95;
				break;
			case 4:
				key = 62;
				break;
			case 5:
				key = 92;
				break;
			default:
				key = 118;
				break;
			}
			chars[index] = (char) (chars[index] ^ (82 ^ key));
			index++;
		} while (index < chars.length);
		errorMessage = new String(chars).intern();
	}

}
