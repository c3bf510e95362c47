package unnamed;

import geometry.Color3;

import java.awt.Color;

/**
 * The plain colours of the 3D scenes, each as an AWT colour and as the matching vector with components from 0 to 1.
 */
public enum PaletteColor {
    COLOR_WHITE(Color.WHITE),
    COLOR_RED(Color.RED),
    COLOR_GREEN(Color.GREEN),
    COLOR_BLUE(Color.BLUE),
    COLOR_YELLOW(Color.YELLOW),
    COLOR_LIGHT_GRAY(Color.LIGHT_GRAY),
    COLOR_DARK_GRAY(Color.DARK_GRAY),
    COLOR_BLACK(Color.BLACK);

    private final Color color;
    private final Color3 vector;

    PaletteColor(Color color) {
        this.color = color;
        this.vector = new Color3(color);
    }

    public Color getColor() {
        return color;
    }

    public Color3 getVector() {
        return vector;
    }
}
