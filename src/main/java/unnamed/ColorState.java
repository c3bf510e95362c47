/*
 * Holds a color's RGB and alpha, starting at 0, 0, 255, 255, plus HSB floats.
 */
package unnamed;

class ColorState {

    // RGB

    int red=0;
    int green=0;
    int blue=255;
    int alpha=255;

    // HSB

    float hue;
    float saturation;
    float brightness;

}
