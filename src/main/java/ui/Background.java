package ui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A separator between the buttons of a widget: a narrow bar in its color.
 */
public class Background extends Element {

	private static final int WIDTH = 4;

	private int height = 30;

	@Override
	public int getItemWidth() {
		return WIDTH;
	}

	@Override
	public int getItemHeight() {
		return height;
	}

	/** The separator spans the height of the row it stands in. */
	public void setItemHeight(int height) {
		this.height = height;
	}

	@Override
	public void paint(Graphics2D g) {
		g.setPaint(colorOr(Color.BLACK));
		g.fillRect(x + 1, y, WIDTH - 2, height);
	}
}
