/*
 * Keeps the panel's hovered flag in step with the pointer over its canvas and switches the canvas
 * cursor between a hand and a named library cursor. That name comes from this class's own static
 * initializer.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class CanvasHoverAdapter2 extends MouseAdapter {

    final DebugFlags panel;

    CanvasHoverAdapter2(DebugFlags panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
        panel.hovered = true;
        panel.canvas.setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent evt) {
        panel.hovered = false;
        // The cursor is looked up by name on every exit, so a change to the library entry takes
        // effect without rebuilding this adapter.
        panel.canvas.setCursor((panel.cursorLibrary.getEntry(cursorName).getCursor()));
    }

    private static final String cursorName;

    static {
        // each character is XORed with the key and a mask cycling over seven values;
        // the first character is decoded before the length is checked
        char keyData[] = "".toCharArray();
        // Index 0 uses case 0, mask 63, so its character is XORed with 122 ^ 63 = 69; index 7
        // wraps back to the same mask.
        int bkey = 122;
        int counter = 0;
        do {
            int mask = 0;
            switch (counter % 7) {
                case 0:
                    mask = 63;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 17;
                    break;
            }
            keyData[counter] ^= (bkey ^ mask);
            counter++;
        } while (counter < keyData.length);
        cursorName = new String(keyData).intern();
    }

}
