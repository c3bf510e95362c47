/*
 * Handles mouse input on the owner toolbar's camera button. A click flips the debug flags' checked
 * state when the registry reports it enabled. When the listener is built with showTip, a click
 * also registers a new progress worker and disables the button with a tooltip. Press and release
 * events are consumed so only the click logic acts, and the document shows a hand cursor while
 * hovered.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CameraToggleListener extends MouseAdapter {

    final ViewToolbar owner;
    private final AppContext5 registry;
    private final DebugFlags debugFlags;
    /**
     * When true, a click that the main-3D check does not cut short registers the worker and
     * disables the camera button.
     */
    private final boolean showTip;

    CameraToggleListener(ViewToolbar owner,
                         AppContext5 registry,
                         DebugFlags debugFlags,
                         boolean showTip) {
        super();
        this.owner = owner;
        this.registry = registry;
        this.debugFlags = debugFlags;
        this.showTip = showTip;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {

        // Read before any state changes; when set, a click that toggles the flags returns without
        // reaching the showTip step.
        final boolean main3D = DebugFlags.isMain3D();

        if (registry.isEnabled(true)) {
            debugFlags.setChecked(!debugFlags.isChecked());
            // Consumed so other listeners on the same component don't also act on this click.
            evt.consume();
            if (main3D) {
                return;
            }
        }

        if (showTip) {
            ProgressWorker worker = new ProgressWorker();
            AppContext5.getInstance().register(worker);
            owner.cameraButton.setEnabled(false);
            // disabledTip serves as the message pattern, formatted with an empty argument array.
            owner.cameraButton.setToolTipText(Message.format(disabledTip, new Object[0]));
        }

    }

    @Override
    public void mousePressed(MouseEvent evt) {
        evt.consume();
    }

    @Override
    public void mouseReleased(MouseEvent evt) {
        evt.consume();
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
        owner.document.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent evt) {
        owner.document.setCursorName(CursorLibrary.defaultCursorName);
    }

    /**
     * Built once when the class loads and used only as the tooltip pattern for the disabled camera
     * button.
     */
    private static final String disabledTip;

    static {
        // each character is XORed with the key and a mask cycling over seven values;
        // the first character is decoded before the length is checked
        char keyData[] = "".toCharArray();
        // The combined key for each index is bkey XOR mask; for index 0 that is 122 ^ 124 = 6.
        int bkey = 122;
        int counter = 0;
        do {
            int mask = 0;
            switch (counter % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 99;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 57;
                    break;
            }
            keyData[counter] ^= (bkey ^ mask);
            counter++;
        } while (counter < keyData.length);
        disabledTip = new String(keyData).intern();
    }

}
