package ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import unnamed.EventType3;
import unnamed.PointerEvent;

/**
 * One piece of a widget drawn over a view: it has a size, a place given by its widget, a color, and may take the
 * mouse events that fall on it.
 */
public abstract class Element {

	protected boolean visible = true;
	/** A disabled element is drawn but takes no mouse events. */
	protected boolean enabled = true;
	protected int x;
	protected int y;
	protected Paint color;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setColor(Paint color) {
		this.color = color;
	}

	public abstract int getItemWidth();

	public abstract int getItemHeight();

	/** Places the element; its widget lays its elements out before painting them. */
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean contains(int px, int py) {
		return visible && enabled && px >= x && py >= y && px < x + getItemWidth() && py < y + getItemHeight();
	}

	public abstract void paint(Graphics2D g);

	/** Takes a mouse event that fell on this element; true when it was used. */
	public boolean handle(EventType3 type, PointerEvent event) {
		return false;
	}

	/** The paint of this element's color, or the given default. */
	protected Paint colorOr(Color otherwise) {
		return color != null ? color : otherwise;
	}
}
