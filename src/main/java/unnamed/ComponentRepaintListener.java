/*
 * Keeps a Defaults panel drawn correctly as its component is shown, resized or moved. Show and
 * resize recompute its preferred size before repainting. Resize also repaints the parent, and a
 * move only repaints the panel.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

/**
 * ComponentListener for managing panel repaint.
 */
class ComponentRepaintListener implements ComponentListener {

    final Defaults panel;

    ComponentRepaintListener(final Defaults panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void componentShown(final ComponentEvent e) {
    	this.panel.updatePreferredSize();
        this.panel.repaint();;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
    	this.panel.updatePreferredSize();
        this.panel.repaint();;
        // Repainting the parent also redraws the area around the panel whose size just changed.
        this.panel.getParent().repaint();;
    }

    @Override
    public void componentMoved(final ComponentEvent e) {
        this.panel.repaint();;
    }

    @Override
    public void componentHidden(final ComponentEvent e) {
    }
}
