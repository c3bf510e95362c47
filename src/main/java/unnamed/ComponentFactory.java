package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Builds the Swing components of menu entries.
 */
public final class ComponentFactory {

    private ComponentFactory() {
    }

    /**
     * @return a menu item showing the entry's name, icon and state; a check box item for a selectable entry
     */
    public static JMenuItem createMenuItem(MenuItem item) {
        JMenuItem menuItem = item.isSelectable() ? new JCheckBoxMenuItem() : new JMenuItem();
        menuItem.setText(item.getName());
        menuItem.setIcon(item.getIcon());
        menuItem.setSelected(item.isChecked());
        menuItem.setEnabled(item.isEnabled());
        return menuItem;
    }

    /**
     * @return a menu item that runs the entry's action when chosen
     */
    public static JComponent create(MenuItem item) {
        JMenuItem menuItem = createMenuItem(item);
        menuItem.addActionListener(e -> item.getAction().run());
        return menuItem;
    }
}
