/*
 * When the pointer enters a component, builds a Ctrl+F1 key press and dispatches it to that same
 * component. Whatever key handling the component has for that shortcut then runs on hover.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class KeyPressHoverAdapter extends MouseAdapter {

    // fields
    final ProjectDialog owner;

    // constructors
    KeyPressHoverAdapter(ProjectDialog owner) {
        super();
        this.owner = owner;
    } // end constructor

    // methods
    @Override
    public void mouseEntered(MouseEvent evt) {
        try {
            KeyEvent event = new KeyEvent(evt.getComponent(),
                    KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(),
                    KeyEvent.CTRL_MASK,
                    KeyEvent.VK_F1,
                    KeyEvent.CHAR_UNDEFINED);
            evt.getComponent().dispatchEvent(event);
        } catch (Throwable thr) {
            // Any failure, including one thrown by the component's key handlers, is only logged at
            // debug level, so entering never propagates an exception.
            Log.logger.debug(Log.stackTraceOf(thr));
        } // end try-catch
    } // end method [ mouseEntered ]

} // end class [ KeyPressHoverAdapter ]
