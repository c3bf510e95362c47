/*
 * Forwards any mouse click to the wrapped SubMenuEntry's actionPerformed with a null event, so a
 * plain component can act like a menu item.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActionClickListener extends MouseAdapter {

    final SubMenuEntry action;

    ActionClickListener(SubMenuEntry entry) {
    	super();
        this.action = entry;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        action.actionPerformed(null);
    }
}
