/*
 * Extends FlowLayout so that preferred and minimum sizes account for wrapping. Components are
 * packed into rows no wider than the container width minus insets and two horizontal gaps, and the
 * reported height adds the row heights plus vertical gaps. Both sizes come from computeLayoutSize,
 * which measures preferred or minimum component sizes and passes each finished row to accumulate.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class WrapFlowLayout extends FlowLayout {
	private Dimension cachedSize = null;

	public WrapFlowLayout() {
		super();
	}

	public WrapFlowLayout(int align) {
		super(align);
	}

	public WrapFlowLayout(int align, int hgap, int vgap) {
		super(align, hgap, vgap);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return computeLayoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		Dimension minimum = computeLayoutSize(target, false);
		// Trimmed by hgap plus one, so a minimum width of 200 with hgap 5 becomes 194.
		minimum.width -= (getHgap() + 1);
		return minimum;
	}

	private Dimension computeLayoutSize(Container target, boolean preferred) {
		int mode = LayoutMode.current();
		synchronized (target.getTreeLock()) {
			// A container not yet sized reports width 0; treating it as unbounded keeps every
			// component on a single row.
			int targetWidth = target.getSize().width;
			if (targetWidth == 0) {
				targetWidth = Integer.MAX_VALUE;
			}
			int hgap = getHgap();
			int vgap = getVgap();
			Insets insets = target.getInsets();
			int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);
			int maxWidth = targetWidth - horizontalInsetsAndGap;

			Dimension dim = new Dimension(0, 0);
			int rowWidth = 0;
			int rowHeight = 0;

			int nmembers = target.getComponentCount();

			int i = 0;
			// with a non-zero mode the first component is measured before the count is checked
			if (mode != 0 || i < nmembers) {
				do {
					Component m = target.getComponent(i);

					if (m.isVisible()) {
						Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
						// Example: with maxWidth 100 and widths 60 then 50, the sum 110 exceeds
						// 100, so the row of width 60 is closed and 50 starts a new row.
						if (rowWidth + d.width > maxWidth) {
							accumulate(dim, rowWidth, rowHeight);
							rowWidth = 0;
							rowHeight = 0;
						}

						// The gap goes only between components, never before the first one in a
						// row.
						if (rowWidth != 0) {
							rowWidth += hgap;
						}

						rowWidth += d.width;
						rowHeight = Math.max(rowHeight, d.height);
					}
					i++;
				} while (i < nmembers);
			}

			// Folds in the last row, which is still open after the loop.
			accumulate(dim, rowWidth, rowHeight);

			dim.width += horizontalInsetsAndGap;
			dim.height += insets.top + insets.bottom + vgap * 2;

			// Inside a scroll pane the preferred width is kept below the
			// container's width so that the container can still shrink.

			Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);

			// Example: with hgap 5 the width drops by 6; the validity check limits this to
			// containers that have already been laid out.
			if (scrollPane != null && target.isValid()) {
				dim.width -= (hgap + 1);
			}

			return dim;
		}
	}

	/**
	 * Widths combine by maximum and heights by sum, with vgap only between rows: rows of height 20
	 * and 30 with vgap 5 give 20, then 20 + 5 + 30 = 55.
	 */
	private void accumulate(Dimension dim, int rowWidth, int rowHeight) {
		dim.width = Math.max(dim.width, rowWidth);

		if (dim.height > 0) {
			dim.height += getVgap();
		}

		dim.height += rowHeight;
	}

}
