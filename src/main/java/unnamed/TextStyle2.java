/*
 * Holds default text styling: line width, spacing, red text and a fully transparent background.
 */
package unnamed;

import java.awt.Color;

public class TextStyle2
{
	int lineWidth = 8;
	int spacing = 50;
	Color textColor = Color.RED;
	Color backColor = new Color(1f, 1f, 1f, 0.0f);
}
