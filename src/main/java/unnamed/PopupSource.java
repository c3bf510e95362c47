/*
 * Produces Swing popup menus from a source of menu items chosen by an area of application. Every
 * default method delegates to a new PopupMenuBuilder that wraps this source. Implementations
 * supply only getItems, so a lambda is enough, as fromItems and fromCollection show.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JPopupMenu;

/**
 * Supplies the menu items shown in a popup menu.
 */
public interface PopupSource {

    /**
     * @return items for the popup menu
     */
    Collection<MenuItem> getItems(Object areaOfApplication);

    default PopupMenuBuilder builder() {
        return new PopupMenuBuilder(this);
    }

    default JPopupMenu createPopupMenu(MouseEvent e) {
        Component c = e.getComponent();
        return createPopupMenu(c, e.getX(), e.getY());
    }

    default JPopupMenu createPopupMenu(Component c, int x, int y) {
        return builder().createPopupMenu(c, x, y);
    }

    default void show(Object areaOfApplication) {
        builder().activateFor(areaOfApplication);
    }

    static PopupSource fromItems(MenuItem... items) {
        // Arrays.asList gives a fixed-size view backed by the varargs array, and the area argument
        // is ignored.
        return areaOfApplication -> Arrays.asList(items);
    }

    static PopupSource fromCollection(Collection<MenuItem> items) {
        return areaOfApplication -> items;
    }
}
