/*
 * Copies the scroll pane viewport's visible rectangle into the Defaults panel's bounds field on
 * each viewport change, and does nothing while the panel has no scroll pane.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ChangeListener for viewport changes.
 */
class ViewportChangeListener implements ChangeListener {

    final Defaults panel;

    ViewportChangeListener(final Defaults panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void stateChanged(final ChangeEvent e) {
        if (this.panel.scrollPane != null) {
        	this.panel.bounds = this.panel.scrollPane.getViewport().getViewRect();
        }
    }
}
