package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Refreshes the licence dialog each time it is shown. */
class ComponentHandler extends ComponentAdapter {
    final LicenseDialog owner;

    ComponentHandler(LicenseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        owner.refresh();
    }
}
