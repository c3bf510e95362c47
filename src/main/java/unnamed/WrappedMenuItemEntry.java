/*
 * Adapts a ready-made Swing menu item to MenuItem by returning that same instance from every
 * createComponent call.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

class WrappedMenuItemEntry extends ComponentMenuEntry {
    private final JMenuItem menuItem2;

    WrappedMenuItemEntry(JMenuItem menuItem) {
        this.menuItem2 = menuItem;
    }
    @Override
    public JComponent createComponent() {
        return menuItem2;
    }
}
