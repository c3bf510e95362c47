/*
 * Menu listener that sets one menu item's label every time its menu opens. It chooses between two
 * entries of a string table, which the static block builds once per class, based on whether the
 * controller has a current item. The chosen entry is passed through SwingMessage.lookup before it
 * is shown.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

class MenuTextListener implements MenuListener {
    final PanelContext controller;
    private final JMenuItem menuItem;
    /**
     * Filled once by the static block. menuSelected reads only entries 0 and 1.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // This gives only the first chunk's length. Each later length is read from the character
        // that follows the previous chunk, and offset++ then skips that character.
        int chunkLength = '%';
        int offset = -1;
        while (true) {
            offset++;
            char[] chunk = data.substring(offset, offset + chunkLength).toCharArray();
            // each character is xor-ed with the key and a mask cycling over seven values
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                // The two constants fold into one mask per position, so the same step applied
                // twice gives back the original character.
                chunk[pos] = (char) (chunk[pos] ^ (125 ^ mask));
                pos++;
            } while (pos < chunk.length);
            // intern() returns the pooled instance, so equal entries share one object.
            decoded[count++] = new String(chunk).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    MenuTextListener(PanelContext controller, JMenuItem menuItem) {
        this.controller = controller;
        this.menuItem = menuItem;
    }

    public void menuSelected(MenuEvent e) {
        // sets the item text from the current item when the menu opens
        int[] nodes = PanelContext.currentSelection();
        PathItem current = controller.getCurrentItem();
        // With no current item, the second entry is kept only when a selection exists. Otherwise
        // it is overwritten with the first entry, which is also the label used whenever an item is
        // current.
        if (current == null) {
            menuItem.setText(SwingMessage.lookup(strings[1]));
            if (nodes != null) {
                return;
            }
        }
        menuItem.setText(SwingMessage.lookup(strings[0]));
    }

    /**
     * Closing or cancelling the menu leaves the label as it was last set.
     */
    public void menuDeselected(MenuEvent e) {

    }

    public void menuCanceled(MenuEvent e) {

    }
}
