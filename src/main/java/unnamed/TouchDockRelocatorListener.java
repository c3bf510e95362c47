/*
 * Vetoes dock relocation in the docking framework. With the touch-screen flag on, the grab, drag
 * and drop stages are all cancelled. A PovDockable whose handle is locked cannot be grabbed,
 * whatever the flag says. Cancel and search notifications are ignored.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.control.relocator.DockRelocatorEvent;
import bibliothek.gui.dock.control.relocator.VetoableDockRelocatorListener;

class TouchDockRelocatorListener implements VetoableDockRelocatorListener {
    final PanelContext controller;

    TouchDockRelocatorListener(PanelContext controller) {
        this.controller = controller;
    }

    public void grabbing(DockRelocatorEvent event) {
        if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
        Dockable dockable = event.getDockable();
        // The lock check applies only to PovDockable instances. Other dockables are grabbed unless
        // the touch flag is on.
        if (event.getDockable() instanceof PovDockable) {
            PovDockable povDockable = (PovDockable) dockable;
            if (povDockable.getHandle().isLocked()) {
                event.cancel();
            }
        }
    }

    public void grabbed(DockRelocatorEvent event) {
        // The same flag check repeats at each later stage, so relocation is also stopped if it
        // gets past grabbing.
        if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    public void dropping(DockRelocatorEvent event) {
        if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    public void dropped(DockRelocatorEvent event) {
        if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    public void dragging(DockRelocatorEvent event) {
        if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    public void dragged(DockRelocatorEvent event) {
        if (FeatureFlags.TOUCH_SCREEN.isEnabled()) {
            event.cancel();
        }
    }

    public void canceled(DockRelocatorEvent event) {

    }

    public void searched(DockRelocatorEvent event) {
    }
}
