package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Refreshes the licence dialog (or loads the settings of the settings dialog again) each time it is shown. */
class ComponentHandler extends ComponentAdapter {
    final LicenseDialog owner;
    private final Runnable refresh;

    ComponentHandler(LicenseDialog owner) {
        this.owner = owner;
        this.refresh = owner::refresh;
    }

    ComponentHandler(SettingsDialog2 dialog) {
        this.owner = null;
        this.refresh = dialog::loadSettings;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        refresh.run();
    }
}
