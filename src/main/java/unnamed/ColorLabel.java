/*
 * Plain holder of a label's text, colour, font and margins.
 */
package unnamed;

import java.awt.Color;

class ColorLabel {
   public String text = "";
   public Color color = null;
   public String fontName = "";
   public int fontSize;
   public int marginX;
   public int marginY;
}
