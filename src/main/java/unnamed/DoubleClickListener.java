/*
 * Confirms and closes a PathChooserDialog on a double click, but only while the dialog reports
 * that it has a context.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {

    final PathChooserDialog panel;

    DoubleClickListener(PathChooserDialog dialog) {
        super();
        this.panel = dialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A click count above 1 also covers triple clicks; without a context the click does
        // nothing.
        if (e.getClickCount() > 1 && panel.hasContext())
            panel.confirmAndClose();
    }
}
