/*
 * Deletes a row from the ScheduleFrame table after the user confirms, when a mouse press lands
 * while column 0 is selected. A right press always proceeds. A left press proceeds only when
 * ScheduleFrame.getKeys() returns non-null, and other buttons are ignored. The row's first-column
 * text names a SceneElement found through the frame's item. A Yes answer removes both the table
 * row and that element from the item's element list.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import geometry.PointPosition;

/**
 * MouseListener for deleting rows in the table.
 * Shows confirmation dialog before deleting a row.
 */
class DeleteRowMouseListener implements MouseListener {

    /**
     * Frame supplying the table, its model and the item whose elements are searched and pruned.
     */
    final ScheduleFrame dialog;

    DeleteRowMouseListener(final ScheduleFrame dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent ev) {
        final String[] keys = ScheduleFrame.getKeys();
        final PointPosition lMousePos = new PointPosition(ev.getX(), ev.getY());
        
        // BUTTON3 always continues, BUTTON1 only when keys is non-null, and every other button
        // returns at once.
        switch (ev.getButton()) {
        case MouseEvent.BUTTON1:
            if (keys == null) {
                return;
            }
            break;
        case MouseEvent.BUTTON3:
            break;
        default:
            return;
        }
        // The target cell is taken from the table selection, not from where the press happened.
        final int lSelectedRow = this.dialog.table.getSelectedRow();
        final int lSelectedColumn = this.dialog.table.getSelectedColumn();

        // Reference column (column 0)
        if (lSelectedColumn == 0) {
            // The cast assumes column 0 holds String names.
            final String refName = (String) this.dialog.tableModel.getValueAt(lSelectedRow, lSelectedColumn);
            final SceneElement rowToDelete = this.dialog.item.findByName(refName);
            // A name with no matching element ends the handler before any dialog is shown, so the
            // table row is kept.
            if (rowToDelete == null) {
                return;
            }
            
            final String title = kAction2c;
            final String message = kAction2b;
            // The dialog blocks until answered; only YES_OPTION changes anything, and table row
            // and element are removed together to keep them matched.
            final int res = JOptionPane.showConfirmDialog(this.dialog, message, title, JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.YES_OPTION) {
                // Delete line in table
                this.dialog.tableModel.removeRow(lSelectedRow);
                // Delete corresponding element
                this.dialog.item.getElements().remove(rowToDelete);
            }
        }
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    @Override
    public void mouseExited(final MouseEvent e) {
    }

    /**
     * String constants used in this class.
     */
    private static final String kAction2b;
    private static final String kAction2c;
    
    static {
        final String[] values = new String[2];
        int count = 0;
        final String encrypted = "";
        final int length = encrypted.length();
        // The first chunk is 27 characters; the character after each chunk sets the next length.
        int chunkLength = 27;
        int start = -1;
        while (true) {
            start++;
            final char[] chars = encrypted.substring(start, start + chunkLength).toCharArray();
            int index = 0;
            do {
                int xorKey;
                switch (index % 7) {
                case 0:
                    xorKey = 10;
                    break;
                case 1:
                    xorKey = 74;
                    break;
                case 2:
                    xorKey = 66;
                    break;
                case 3:
                    xorKey = 125;
                    break;
                case 4:
                    xorKey = 106;
                    break;
                case 5:
                    xorKey = 96;
                    break;
                default:
                    xorKey = 117;
                    break;
                }
                // Each character is XORed with 123 combined with a key chosen by its index modulo
                // 7.
                chars[index] = (char) (chars[index] ^ (123 ^ xorKey));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            start += chunkLength;
            if (start >= length) {
                break;
            }
            // the character after each chunk holds the next chunk's length
            chunkLength = encrypted.charAt(start);
        }
        // First chunk is the dialog title, second the message.
        kAction2c = values[0];
        kAction2b = values[1];
    }
}
