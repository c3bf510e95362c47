package unnamed;

import java.awt.Color;
import java.awt.Font;

public class TextStyle {
	String label;
	int	index;
	boolean active;
	Font font;
	Color color;
	/** The text attributes added to the font; null for none. */
	java.util.Map<java.awt.font.TextAttribute, ?> decoration;
	/** Whether the text is written greyed out. */
	boolean dimmed;
	{
		active = false;
		index = 0;
		label = "";
		font = ProgressTreeCellRenderer.defaultFont.deriveFont(0);
		color = ProgressTreeCellRenderer.defaultForeground;
	}
}
