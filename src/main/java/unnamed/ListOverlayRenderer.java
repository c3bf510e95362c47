/*
 * Draws a search tool's points as a 2D overlay. start adds this overlay to every view of the
 * current context and stop removes it, each followed by a context refresh. When the search is not
 * collecting, draw marks each indexed item in green and red. When collecting, or when shared
 * action nodes exist, it draws the collected points in red from a copy of the collection. The
 * overlay is hidden in the top view and has no 3D geometry of its own.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

import org.jogamp.java3d.BranchGroup;

class ListOverlayRenderer extends BaseShape2 {
    final SearchTool searchTool;

    public ListOverlayRenderer(SearchTool searchTool, String label) {
        this.searchTool = searchTool;
        this.setLabel(label);
    }

    @Override
    public boolean draw(Graphics2D g2, ViewMode mode, DebugFlags viewer) {
        Iterator iterator;
        ObservableNode[] sharedNodes = ToolAction.getSharedArgs();
        // Indexed items are drawn only when not collecting; if there are also no shared nodes,
        // draw returns before the collected points.
        if (!SearchTool.collecting) {
            int i = 0;
            // With shared nodes present the first entry, if there is one, is drawn before the bound is checked.
            boolean skipCheck = sharedNodes != null && this.searchTool.size2() > 0;
            while (skipCheck || i < this.searchTool.size2()) {
                skipCheck = false;
                TextRenderer.drawPoint(this.searchTool.getItem(i).getPosition(), 6, viewer.getViewTransform(), g2, Color.GREEN, Color.RED, true, true, AppearanceCache.selectedComposite);
                ++i;
            }
            if (sharedNodes == null) {
                return false;
            }
        }
        // The collected points are gated on size2(), so they are skipped when size2() is zero even
        // if collected has entries.
        if (this.searchTool.size2() > 0) {
            // Iterating over a copy keeps the loop unaffected if collected changes while drawing.
            iterator = new ArrayList<>(this.searchTool.collected).iterator();
            // As in the first loop, the first point is drawn before hasNext is checked when shared
            // nodes exist.
            boolean skipNextCheck = sharedNodes != null && !this.searchTool.collected.isEmpty();
            while (skipNextCheck || iterator.hasNext()) {
                skipNextCheck = false;
                ColoredPoint cp = (ColoredPoint) iterator.next();
                TextRenderer.drawPoint(cp.toPoint3d(), 6, viewer.getViewTransform(), g2, Color.RED, Color.RED, true, true, null);
            }
        }
        // draw returns false on every path.
        return false;
    }

    /** Draws the points of the search over every view of the current context, until {@link #stop()}. */
    public void start() {
        AppContext4 context = AppContext4.current();
        if (context != null) {
            for (DebugFlags view : context.getViewers()) {
                view.overlays().addOverlay(this);
            }
            context.refresh();
        }
    }

    /** Takes the points of the search off the views. */
    public void stop() {
        AppContext4 context = AppContext4.current();
        if (context != null) {
            for (DebugFlags view : context.getViewers()) {
                view.overlays().removeOverlay(this);
            }
            context.refresh();
        }
    }

    @Override
    public boolean isVisible(DebugFlags viewer) {
        // Hidden only in the top view; every other mode shows the points.
        return viewer.getViewMode() != ViewMode.TOP_VIEW;
    }

    @Override
    protected void updateGeometry(BranchGroup branch) {
    }

    @Override
    protected void reset() {
    }

    @Override
    protected BranchGroup createBranchGroup() {
        return super.createBranchGroup();
    }
}
