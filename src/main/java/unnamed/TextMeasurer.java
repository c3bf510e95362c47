/*
 * Measures the logical bounds of strings using the font and render context that a Graphics2D held
 * when the measurer was built, so later font changes on that graphics are not seen.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Hilfsklasse zum Messen von gerenderten strings anhand der übergebenen font und fontRenderContext.
 */

public class TextMeasurer {
	private Font font;
	private FontRenderContext fontRenderContext;
	
	public TextMeasurer(Graphics2D g) {
		
		this.font = g.getFont();
		this.fontRenderContext = g.getFontRenderContext();
	}
	
	private Rectangle2D getBounds(String s) {
		return this.font.getStringBounds(s, this.fontRenderContext);
	}
	
	public double stringWidth(String s) {
		return getBounds(s).getWidth();
	}
	
	public double stringHeight(String s) {
		return getBounds(s).getHeight();
	}
}
