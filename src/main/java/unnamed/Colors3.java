/*
 * Holds a fixed palette of RGB colors, two helpers that shift every channel of a color by the same
 * amount, and role names such as PRIMARY, FOCUS and HIGHLIGHT that refer to palette entries.
 */
package unnamed;

import java.awt.Color;

public class Colors3 {

    public static final Color RED = new Color(220, 0, 0);
    public static final Color ROSE_GREY = new Color(200, 170, 170);
    public static final Color DARK_GREEN = new Color(0, 160, 0);
    public static final Color GREEN = new Color(0, 220, 0);

    public static final Color CYAN = new Color(0, 255, 255);
    public static final Color MAGENTA = new Color(255, 0, 255);
    public static final Color YELLOW = new Color(255, 255, 0);
    public static final Color BLUE = new Color(0, 0, 255);
    public static final Color LIGHT_SKY_BLUE = new Color(135, 206, 250);

    /**
     * Subtracts amount from red, green and blue alike and clamps each at 0, keeping alpha; e.g.
     * ROSE_GREY (200,170,170) darkened by 180 gives (20,0,0). A negative amount raises channels
     * without the 255 clamp, so Color's constructor throws once any channel passes 255.
     */
    public static Color darken(final Color color, int amount) {
        int r = color.getRed() - amount;
        int g = color.getGreen() - amount;
        int b = color.getBlue() - amount;

        if (r < 0) {
            r = 0;
        }
        if (g < 0) {
            g = 0;
        }
        if (b < 0) {
            b = 0;
        }

        return new Color(r, g, b, color.getAlpha());
    }

    /**
     * Adds amount to each channel and clamps at 255, keeping alpha; e.g. GREEN (0,220,0) lightened
     * by 50 gives (50,255,50).
     */
    public static Color lighten(final Color color, int amount) {
        int r = color.getRed() + amount;
        int g = color.getGreen() + amount;
        int b = color.getBlue() + amount;

        if (r > 255) {
            r = 255;
        }
        if (g > 255) {
            g = 255;
        }
        if (b > 255) {
            b = 255;
        }

        return new Color(r, g, b, color.getAlpha());
    }

    /**
     * These are float fractions, unlike the int amounts that darken and lighten take.
     */
    public static final float DARKEN_STEP = 0.05f;
    public static final float LIGHTEN_STEP = 0.1f;



    public static final Color ORANGE = new Color(242, 121, 0);
    public static final Color AMBER = new Color(255, 200, 0);
    public static final Color LIGHT_YELLOW = new Color(255, 228, 138);
    public static final Color SAGE_GREEN = new Color(170, 200, 170);
    public static final Color PURPLE = new Color(112, 85, 164);
    public static final Color LAVENDER = new Color(205, 175, 248);
    public static final Color DARK_BLUE = new Color(0, 0, 139);
    public static final Color LIGHT_GREY = new Color(225, 225, 225);




    /**
     * PRIMARY is the same Color object as ORANGE, and FOCUS and HIGHLIGHT both refer to
     * LIGHT_YELLOW.
     */
    public static final Color PRIMARY = ORANGE;

    public static final Color FOCUS = LIGHT_YELLOW;


    public static final Color HIGHLIGHT = LIGHT_YELLOW;




}
