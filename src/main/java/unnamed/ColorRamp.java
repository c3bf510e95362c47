/*
 * Builds a 1530-entry RGB table that walks the hue circle one channel step at a time. It ties
 * seven values to seven positions in that table, and maps a float to a color by interpolating
 * between the two stops that bracket it. The constructor fills the table, pairs values with
 * positions, then renders the legend that getImage returns. colorAt and renderLegend read the same
 * arrays and wrap negative positions modulo the table size.
 */
package unnamed;

import geometry.Point2;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * Allows creation of a 1530-color palette with values that can be retrieved
 * using a lookup into an array of float values associated with certain colors.
 */
public class ColorRamp {

    /**
     * Returns the legend drawn by the constructor at a height of 500 pixels.
     */
    public BufferedImage getImage() {
        return img;
    }

    /**
     * Build a color ramp which fades through the rainbow. The values are given
     * from the lowest stop to the highest.
     *
     * @param veryLow value of the lowest stop
     * @param low value of the second stop
     * @param medLow value of the third stop
     * @param high value of the fourth stop
     * @param medHigh value of the fifth stop
     * @param veryHigh value of the sixth stop
     * @param extreme value of the highest stop
     */
    public ColorRamp(final float veryLow, final float low,
            final float medLow, final float high,
            final float medHigh, final float veryHigh,
            final float extreme) {
        reds = new int[paletteSize];
        greens = new int[paletteSize];
        blues = new int[paletteSize];

        // start with full red
        int i = 0;
        reds[i] = 255;  //r
        greens[i] = 0;  //g
        blues[i] = 0;   //b
        origin = i;

        // Each segment raises or lowers one channel by 1 per entry, so stops land at 0, 255, 510,
        // 765, 1020 and 1275: red, yellow, green, cyan, blue, magenta.
        for (int r = 1; r <= 255; r++) { //255 x i
            i++;
            reds[i] = 255;
            greens[i] = r;
            blues[i] = 0;
        }
        stopA = i;

        for (int r = 1; r <= 255; r++) { //255 x i
            i++;
            reds[i] = (255 - r);
            greens[i] = 255;
            blues[i] = 0;
        }
        stopB = i;
        for (int r = 1; r <= 255; r++) { //255 x i
            i++;
            reds[i] = 0;
            greens[i] = 255;
            blues[i] = r;
        }
        stopC = i;
        for (int r = 1; r <= 255; r++) { //255 x i
            i++;
            reds[i] = 0;
            greens[i] = (255 - r);
            blues[i] = 255;
        }
        stopD = i;
        for (int r = 1; r <= 255; r++) { //255 x i
            i++;
            reds[i] = r;
            greens[i] = 0;
            blues[i] = 255;
        }
        stopE = i;
        // Only 254 steps here, so the table ends at index 1529 and holds exactly 1530 entries, one
        // short of wrapping back to red.
        for (int r = 1; r <= 254; r++) { //254 x i
            i++;
            reds[i] = 255;
            greens[i] = 0;
            blues[i] = (255 - r);
        }
        // Position -255 stands for 1275 (magenta) one lap earlier, so the top span runs from
        // magenta through entries 1276 to 1529 to red at 0 without a seam.
        stopIndices[0] = stopE - paletteSize;
        stopIndices[1] = origin;
        stopIndices[2] = stopA;
        stopIndices[3] = stopB;
        stopIndices[4] = stopC;
        stopIndices[5] = stopD;
        stopIndices[6] = stopE;
        // Values are stored highest first, so stopValues must fall from index 0 to 6 for colorAt
        // to find the bracketing pair.
        stopValues[0] = extreme;
        stopValues[1] = veryHigh;
        stopValues[2] = medHigh;
        stopValues[3] = high;
        stopValues[4] = medLow;
        stopValues[5] = low;
        stopValues[6] = veryLow;
        img = renderLegend(500);

    }

    public Color colorAt(float f) {
        // Clamps f into the range from veryLow to extreme; a NaN f passes through both calls
        // unchanged.
        f = Math.max(f, stopValues[stopValues.length - 1]);
        f = Math.min(f, stopValues[0]);

        for (int i = 0; i < stopValues.length - 1; i++) {
            float lowerRangeValue = stopValues[i + 1];
            float higherRangeValue = stopValues[i];

            float valueSpan = higherRangeValue - lowerRangeValue;

            int thisStopIndex = stopIndices[i];
            int nextStopIndex = stopIndices[i + 1];
            int paletteWidth = nextStopIndex - thisStopIndex;

            // Example: with veryHigh 100 and medHigh 50, f = 75 falls in pair i = 1, increment is
            // 0.5 * 255 = 127, giving index 127, color (255, 127, 0). Equal neighboring stops give
            // 0/0, whose int cast is 0, so the upper stop's color.
            if ((f >= lowerRangeValue) && (f <= higherRangeValue)) {
                float difFromHigher = higherRangeValue - f;
                int increment = (int) ((difFromHigher / valueSpan) * paletteWidth);
                // Adding paletteSize before the modulo brings positions from the top span into
                // range: -255 + 127 becomes 1402.
                int index = (thisStopIndex + increment + paletteSize) % paletteSize;
                return new Color(reds[index], greens[index], blues[index]);
            }
        }
        // Reached only when no pair brackets f, for example a NaN f or stop values not in
        // descending order.
        return null;
    }

    public BufferedImage renderLegend(int desiredHeight) {

        // Walks positions -255 to 1275, which is 1531 rows, so the bar starts and ends in magenta.
        int index = stopIndices[0];
        int paletteRemaining = stopIndices[stopIndices.length - 1] - index + 1;
        int legendHeight = desiredHeight - (2 * 5);
        // For a height of 500, legendHeight is 490 and sf is about 0.32 pixels per palette row.
        float sf = ((float) legendHeight) / paletteRemaining;
        int a = 255;

        BufferedImage paletteImg = new BufferedImage(1, paletteRemaining, BufferedImage.TYPE_INT_RGB);

        for (int y = 0; y < paletteRemaining; y++, index++) {
            int realIndex = (index + paletteSize) % paletteSize;
            int pixel = a << 24 | reds[realIndex] << 16 | greens[realIndex] << 8 | blues[realIndex];
            paletteImg.setRGB(0, y, pixel);
        }

        final int width = 100;
        BufferedImage rendering = new BufferedImage(width, desiredHeight, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g = rendering.createGraphics();
        int padding = 10;
        int barWidth = 10;
        // The 1-pixel-wide strip is scaled into a 10-pixel bar over rows 10 to 499; the rest of
        // the ARGB image stays transparent.
        g.drawImage(paletteImg, 0, padding, barWidth, legendHeight, null);

        final String fontName = labelFontName;
        final int fontSize = 15;
        final int fontType = Font.PLAIN;
        final Color fontColor = Color.WHITE;
        Font font = new Font(fontName, fontType, fontSize);
        g.setFont(font);
        AffineTransform transform = new AffineTransform();
        transform.setToIdentity();
        for (int i = 0; i < stopIndices.length; i++) {
            double metersVal = LengthUnit.convert(stopValues[i],
                    LengthUnit.MILLIMETER, LengthUnit.METRE);
            String label = LengthUnit.MILLIMETER.format(metersVal, 0);
            // Labels use the bar's scale: stop 0 sits at row 10 and stop 6 at 10 + 1530 * sf,
            // about 499 for a height of 500.
            int yPix = padding + (int) (((stopIndices[i] - stopIndices[0]) * sf));
            int xPix = 5 + barWidth;
            Point2 point = new Point2(xPix, yPix);

            TextRenderer.drawText(g, label, point, font, false, fontColor,
                    Color.BLACK, 1.0f, 0.0f, transform);
        }

        g.dispose();
        return rendering;
    }
    private int paletteSize = 255 * 6;
    private int[] reds;
    private int[] greens;
    private int[] blues;

    private int stopA, stopB, stopC, stopD, stopE, origin;
    /**
     * Parallel to stopIndices: stopValues[i] is the value shown with the color at stopIndices[i].
     */
    private float[] stopValues = new float[7];
    private int[] stopIndices = new int[7];
    private BufferedImage img;
    /**
     * Set once when the class loads, before any constructor calls renderLegend.
     */
    private static final String labelFontName;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each char is xor-ed with 103 and a key that cycles every 7 positions
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 16;
                    break;
                case 4:
                    key = 7;
                    break;
                case 5:
                    key = 127;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (103 ^ key));
            index++;
        } while (index < chars.length);
        labelFontName = new java.lang.String(chars).intern();
    }
}
