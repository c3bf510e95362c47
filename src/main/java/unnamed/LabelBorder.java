package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border that draws a component (a label) as its title, over the top line of another border, in
 * the panel it is set on.
 */
public class LabelBorder implements Border {
	/** Distance of the title from the left edge. */
	private static final int OFFSET = 5;

	private final JComponent label;
	private final Container container;
	private final Border border;

	public LabelBorder(JComponent label, Container container, Border border) {
		this.label = label;
		this.container = container;
		this.border = border;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		Insets insets = getBorderInsets(c);
		int shift = (insets.top - borderInsets.top) / 2;
		border.paintBorder(c, g, x, y + shift, width, height - shift);
		Dimension size = label.getPreferredSize();
		Rectangle bounds = new Rectangle(x + OFFSET, y, size.width, size.height);
		SwingUtilities.paintComponent(g, label, container, bounds);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets insets = border.getBorderInsets(c);
		Dimension size = label.getPreferredSize();
		return new Insets(Math.max(insets.top, size.height), insets.left, insets.bottom, insets.right);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}
}
