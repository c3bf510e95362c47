/*
 * Draws a tool tip as a filled rounded rectangle with a dark outline and the owning component's
 * tool tip text in bold white. The constructor makes it non-opaque, and painting also clears the
 * opaque flag of an opaque Swing parent, so the area outside the rounded shape is left unpainted.
 * The preferred size is enlarged to leave room for the inset shape and the text.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Tool tip drawn as a rounded rectangle.
 */
public class RoundedToolTip extends JToolTip {
	
	private static final String fontName;

	static {
		final char[] chars = "".toCharArray();
		int pos = 0;
		do {
			final int mask;
			switch (pos % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 44;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 72;
					break;
				case 4:
					mask = 91;
					break;
				case 5:
					mask = 25;
					break;
				default:
					mask = 66;
					break;
			}
			chars[pos] = (char) (chars[pos] ^ (32 ^ mask));
			pos++;
		} while (pos < chars.length);
		fontName = new String(chars).intern();
	}

	
	/**
	 * Constructor
	 */
	public RoundedToolTip() {
		super();
		this.setOpaque(false);
	}
	
	
	@Override
	public void paintComponent(final Graphics g) {
		final Container c = this.getParent();
		final JComponent compo;
		
		// Clearing the parent's opacity lets the corners outside the rounded shape show what lies
		// behind the tip.
		if ((c != null) && (c instanceof JComponent) && ((JComponent) c).isOpaque()) {
			compo = (JComponent) c;
			compo.setOpaque(false);
		}

		// The shape is inset 4 pixels on each side, so a 100x30 tip gives a 91x21 shape at (4,4)
		// with 15-pixel corner arcs.
		final Shape s = new RoundRectangle2D.Float(4.0f, 4.0f, this.getWidth() - 1 - 8, this.getHeight() - 1 - 8, 15.0f, 15.0f);
		
		final Graphics2D g2d = (Graphics2D) g;
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(new Color(0x66a2d6));
		g2d.fill(s);
		g2d.setColor(new Color(0x000000));
		g2d.setStroke(new BasicStroke(2.0f));
		g2d.draw(s);
		
		// Antialiasing is reset before the text is drawn, so it applies only to the shape.
		g2d.setRenderingHint(
						RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		
		final String text = this.getComponent()
						.getToolTipText();
		
		if (text != null) {
			final FontMetrics metrics = g2d.getFontMetrics();
			final int x = 13;
			// For a 40-pixel-high tip with an ascent of 12, the baseline is (40 + 12) / 2 = 26.
			final int y = (this.getHeight() + metrics.getAscent()) / 2;
			
			g2d.setColor(new Color(0xFFFFFF));
			g2d.setFont(new Font(fontName,
							Font.BOLD,
							12));
			
			// Use getComponent().getToolTipText() to get text
			g2d.drawString(text,x,y);
			
		}
	}//end paintComponent method declaration
	
	
	@Override
	public Dimension getPreferredSize() {
		final Dimension dimension = super.getPreferredSize();
		// Adds 50 pixels of width and 20 of height to the default size, leaving room for the
		// 4-pixel inset and the text's 13-pixel left margin.
		return new Dimension((int) dimension.getWidth() + 50, (int) dimension.getHeight() + 20);
	}
	
}
