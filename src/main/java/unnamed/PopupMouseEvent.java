package unnamed;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A popup trigger handed up through the components of a form, so that each binding it passes can add
 * its menu entries.
 */
class PopupMouseEvent extends MouseEvent implements DropEvent {
    private static final long serialVersionUID = 1L;

    final List<ValueBinding<?>> owners = new ArrayList<>();

    PopupMouseEvent(MouseEvent e) {
        super(e.getComponent(), e.getID(), e.getWhen(), e.getModifiersEx(), e.getX(), e.getY(),
                e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), e.getButton());
    }

    @Override
    public List<ValueBinding<?>> getBindings() {
        return owners;
    }
}
