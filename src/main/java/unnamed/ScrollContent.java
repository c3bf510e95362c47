package unnamed;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.Box;
import javax.swing.Scrollable;

/**
 * The box of a panel's entries inside a scroll pane: it takes the pane's width, so entries wrap
 * instead of scrolling sideways, and scrolls by one entry height.
 */
class ScrollContent extends Box implements Scrollable {

	final SuggestionPanel owner;

	ScrollContent(SuggestionPanel owner, int axis) {
		super(axis);
		this.owner = owner;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 16;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return Math.max(16, visibleRect.height - 16);
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
