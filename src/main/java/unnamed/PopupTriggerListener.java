/*
 * On a popup-trigger release, wraps the event in a PopupMouseEvent, adds this ValueBinding to its
 * owners, and redispatches it to the component's parent so enclosing listeners can add their own
 * owners.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends MouseAdapter {

    final ValueBinding owner;

    PopupTriggerListener(ValueBinding binding) {
    	super();
        this.owner = binding;
    }

     @Override
     public void mouseReleased(MouseEvent e) {
        if(!e.isPopupTrigger())
        	return;
    	// Only the listener that created the wrapper handles it, after the parent dispatch has
    	// returned; a listener that receives an existing PopupMouseEvent only adds its owner and
    	// passes the event up.
    	boolean popupEvent = false;
        if(!(e instanceof PopupMouseEvent)) {
        	e.consume();
        	e = new PopupMouseEvent(e);
        	popupEvent = true;
        }
        PopupMouseEvent popup = (PopupMouseEvent) e;
        // owner is the target component that triggers the popup
        popup.owners.add(owner);
        owner.getComponent().getParent().dispatchEvent(popup);
        if(popupEvent)
        	owner.handleDropEvent(popup);
     }

}
