/*
 * Attaches a popup menu to a component by adding a PopupTriggerAdapter wrapping it as mouse
 * listener.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class PopupInstaller {

    public static void install(Component component, JPopupMenu menu) {
        // Each call adds another listener.
        component.addMouseListener(new PopupTriggerAdapter(menu));
    }
}
