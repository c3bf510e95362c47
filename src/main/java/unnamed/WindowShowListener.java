/*
 * Each time the options window is shown, it is placed relative to the application's main frame and
 * then refreshed; hiding it does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class WindowShowListener extends ComponentAdapter {

    final FileChooserOptions owner;

    WindowShowListener(FileChooserOptions fileChooserOptions) {
        super();
        this.owner = fileChooserOptions;
    }

    @Override
    public void componentShown(ComponentEvent we) {
        AppContext2 appContext2 = AppContext2.getInstance();
        owner.setLocationRelativeTo(appContext2.getFrame());
        owner.refresh();
    }

    @Override
    public void componentHidden(ComponentEvent we) {}

}
