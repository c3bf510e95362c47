package unnamed;

import java.awt.Color;
import java.awt.Font;

public class TextStyle {
	String label;
	int	index;
	boolean active;
	Font font;
	Color color;
	{
		active = false;
		index = 0;
		label = "";
		font = ProgressTreeCellRenderer.defaultFont.deriveFont(0);
		color = ProgressTreeCellRenderer.defaultForeground;
	}
}
