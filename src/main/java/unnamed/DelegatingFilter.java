/*
 * Hands painting to whichever entity AppContext4 reports as active, but only when that entity is
 * itself a Painter; otherwise nothing is included or drawn.
 */
package unnamed;

import java.awt.Graphics2D;

class DelegatingFilter implements Painter {

    final AppContext5 target;

    DelegatingFilter(AppContext5 context) {
        this.target = context;
    }

    @Override
    public boolean include(DebugFlags viewer) {
        // The active entity is looked up again on each call, so include and paint can reach
        // different entities if it changes between them.
        Entity entity = AppContext4.getActiveEntity();
        if (entity instanceof Painter) {
            Painter paint = (Painter) entity;
            return paint.include(viewer);
        }
        return false;
    }

    @Override
    public boolean paint(Graphics2D graphics, ViewMode mode, DebugFlags viewer) {
        Entity entity = AppContext4.getActiveEntity();
        if (entity instanceof Painter) {
            Painter paint = (Painter) entity;
            paint.paint(graphics, mode, viewer);
        }
        // Always false, even after the active entity has painted, because the delegate's own
        // result is discarded.
        return false;
    }
}
