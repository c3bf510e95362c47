/*
 * Removes one fixed item report from the window whenever an action fires; the report is chosen at
 * construction, so each listener is tied to a single page.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageActionListener implements ActionListener {
    final BlinkingPopupPanel window;
    private final ItemReport page;

    PageActionListener(BlinkingPopupPanel window, ItemReport page) {
        this.window = window;
        this.page = page;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        this.window.removeItem(this.page);
    }
}
