/*
 * Provides drag-and-drop autoscroll for a component inside a JViewport. When the pointer comes
 * within the margin inset of an edge of the visible area, the view moves by the matching step
 * inset, clamped to the component's bounds.
 */
package unnamed;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.Autoscroll;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class ViewportAutoscroll implements Autoscroll {
	Insets margin;
	Insets step;
	Component target;

	public ViewportAutoscroll(Component target, Insets margin) {
		// The margin also serves as the step, so the view moves by the same distance that triggers
		// scrolling.
		this(target, margin, margin);
	}

	public ViewportAutoscroll(Component target, Insets margin, Insets step) {
		this.target = target;
		this.margin = margin;
		this.step = step;
	}

	@Override
	public void autoscroll(Point pt) {
		JViewport viewport = getViewport();
		String[] lookup = DraggableTreeTable.getLookup();
		Point newPosition;
		if (viewport == null) {
			return;
		}

		Point viewPosition = viewport.getViewPosition();
		int height = viewport.getExtentSize().height;
		int width = viewport.getExtentSize().width;

		// Example: with the view at y=100, a top margin of 20, a step of 30 and the pointer at
		// y=110, 110-100=10 is below 20, so the view moves to max(70,0)=70.
		if (pt.y - viewPosition.y < margin.top) {
			newPosition = new Point(viewPosition.x, Math.max(viewPosition.y - step.top, 0));
			viewport.setViewPosition(newPosition);

			// When getLookup is non-null, at most one direction scrolls per call; otherwise the
			// later checks still compare against the old viewPosition.
			if (lookup != null) {
				return;
			}
		}

		if (viewPosition.y + height - pt.y < margin.bottom) {
			// Clamped to the component height minus the extent height, so the view never scrolls
			// past the bottom.
			newPosition = new Point(viewPosition.x, Math.min(viewPosition.y + step.bottom, target.getHeight() - height));
			viewport.setViewPosition(newPosition);
			if (lookup != null) {
				return;
			}
		}

		if (pt.x - viewPosition.x < margin.left) {
			newPosition = new Point(Math.max(viewPosition.x - step.left, 0), viewPosition.y);
			viewport.setViewPosition(newPosition);
			if (lookup != null) {
				return;
			}
		}

		if (viewPosition.x + width - pt.x < margin.right) {
			newPosition = new Point(Math.min(viewPosition.x + step.right, target.getWidth() - width), viewPosition.y);
			viewport.setViewPosition(newPosition);
		}
	}

	@Override
	public Insets getAutoscrollInsets() {
		int height = target.getHeight();
		int width = target.getWidth();
		// Each inset equals the component's full height or width, so every point inside it counts
		// as lying in the autoscroll region.
		return new Insets(height, width, height, width);
	}

	/**
	 * Returns the nearest JViewport ancestor, or null when the component is not inside one.
	 */
	JViewport getViewport() {
		Component component = target;
		return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, component);
	}
}
