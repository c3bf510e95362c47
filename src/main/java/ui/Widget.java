package ui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.List;

import unnamed.DebugFlags;
import unnamed.EventType3;
import unnamed.PointerEvent;

/**
 * A row of elements drawn over a view, inside a rounded border; it passes the mouse events of the kinds in its mask
 * to the element they fall on.
 */
public class Widget extends Element {

	private static final int PADDING = 4;

	protected final DebugFlags viewer;
	protected Paint outlinePaint;
	protected Paint fillPaint;
	protected Paint highlightPaint;
	protected Stroke style;
	protected final List<Element> children = new ArrayList<>();
	private boolean selected;

	public Widget(DebugFlags viewer) {
		this.viewer = viewer;
	}

	public DebugFlags getViewer() {
		return viewer;
	}

	public void addElement(Element element) {
		children.add(element);
	}

	public void addButton(Button button) {
		addElement(button);
	}

	/** A selected widget is filled with its highlight paint. */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Whether the border area is filled and outlined before the elements are painted. */
	protected boolean isOpaque() {
		return true;
	}

	/** The kinds of mouse events ({@link EventType3} bits) the widget takes. */
	protected int getEventMask() {
		return 0;
	}

	@Override
	public int getItemWidth() {
		int width = 0;
		for (Element child : children) {
			if (child.isVisible()) {
				width += child.getItemWidth();
			}
		}
		return width + 2 * PADDING;
	}

	@Override
	public int getItemHeight() {
		int height = 0;
		for (Element child : children) {
			if (child.isVisible() && !(child instanceof Background)) {
				height = Math.max(height, child.getItemHeight());
			}
		}
		return height + 2 * PADDING;
	}

	/** Where the widget stands in a view of the given size. */
	public RoundRectangle2D getBorderShape(Dimension targetSize) {
		return new RoundRectangle2D.Double(x, y, getItemWidth(), getItemHeight(), 10, 10);
	}

	/** Places the visible elements side by side inside the border. */
	protected void layout(RoundRectangle2D border) {
		int cx = (int) border.getX() + PADDING;
		int cy = (int) border.getY() + PADDING;
		int rowHeight = (int) border.getHeight() - 2 * PADDING;
		for (Element child : children) {
			if (!child.isVisible()) {
				continue;
			}
			if (child instanceof Background) {
				((Background) child).setItemHeight(rowHeight);
			}
			child.setLocation(cx, cy);
			cx += child.getItemWidth();
		}
	}

	@Override
	public void paint(Graphics2D g) {
		if (!visible) {
			return;
		}
		Dimension size = viewer != null ? viewer.getSize() : new Dimension(getItemWidth(), getItemHeight());
		RoundRectangle2D border = getBorderShape(size);
		setLocation((int) border.getX(), (int) border.getY());
		layout(border);
		if (isOpaque() || selected) {
			Paint fill = selected && highlightPaint != null ? highlightPaint : fillPaint;
			if (fill != null) {
				g.setPaint(fill);
				g.fill(border);
			}
			if (outlinePaint != null) {
				Stroke old = g.getStroke();
				if (style != null) {
					g.setStroke(style);
				}
				g.setPaint(outlinePaint);
				g.draw(border);
				g.setStroke(old);
			}
		}
		for (Element child : children) {
			if (child.isVisible()) {
				child.paint(g);
			}
		}
	}

	/**
	 * Passes a mouse event at (px, py) to the visible element under it, if the widget takes its kind; true when an
	 * element used it.
	 */
	public boolean dispatch(EventType3 type, PointerEvent event, int px, int py) {
		if (!visible || !type.isSet(getEventMask())) {
			return false;
		}
		for (Element child : children) {
			if (child.contains(px, py)) {
				if (child instanceof Widget) {
					return ((Widget) child).dispatch(type, event, px, py);
				}
				return child.handle(type, event);
			}
		}
		return false;
	}
}
