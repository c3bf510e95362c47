/*
 * Deletes a row from ItemPickerDialog's table after the user confirms, when a mouse press lands
 * while column 0 is selected. A right press always proceeds. A left press proceeds only when
 * ScheduleFrame.getKeys() returns non-null, and other buttons are ignored. The row's first-column
 * text is used to look up an ItemRecord in the dialog's group. On a Yes answer the row leaves the
 * table model and the record leaves the dialog's entries list.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;
import geometry.PointPosition;

/**
 * Mouse listener for deleting items from the table.
 * Shows a confirmation dialog before deleting a row.
 */
class DeleteItemMouseListener implements MouseListener {

    /**
     * Dialog supplying the table, its model, the group used for the name lookup, and the entries
     * list that deletions update.
     */
    final ItemPickerDialog owner;

    DeleteItemMouseListener(final ItemPickerDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent ev) {
        final String[] keys = ScheduleFrame.getKeys();
        final PointPosition lMousePos = new PointPosition(ev.getX(), ev.getY());
        // Button gate: BUTTON3 always continues, BUTTON1 continues only when keys is non-null, and
        // any other button returns.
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
        // Row and column come from the table's current selection, not from the press coordinates.
        final int lSelectedRow = this.owner.table.getSelectedRow();
        final int lSelectedColumn = this.owner.table.getSelectedColumn();

        // colonne ref
        if (lSelectedColumn == 0) {
            // The cast assumes column 0 holds String values.
            final String refName = (String) this.owner.tableModel.getValueAt(lSelectedRow, lSelectedColumn);
            final ItemRecord ig = this.owner.group.findByName(refName);
            final String title = kAction2c;
            final String message = kAction2b;
            // showConfirmDialog blocks until answered; only YES_OPTION deletes, so No or closing
            // the dialog leaves both the table and entries unchanged.
            final int res = JOptionPane.showConfirmDialog(this.owner, message, title, JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.YES_OPTION) {
                // supprimer ligne dans le tableau
                this.owner.tableModel.removeRow(lSelectedRow);
                // supprimer ligne correspondante
                this.owner.entries.remove(ig);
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
     * String constants used by this class.
     */
    private static final String kAction2b;
    private static final String kAction2c;

    static {
        final String[] values = new String[2];
        int count = 0;
        final String encrypted = "";
        final int length = encrypted.length();
        // The first chunk is 23 characters long; later lengths come from the string itself.
        int chunkLength = 23;
        int start = -1;
        while (true) {
            start++;
            final char[] chars = encrypted.substring(start, start + chunkLength).toCharArray();
            int index = 0;
            do {
                int xorKey;
                switch (index % 7) {
                case 0:
                    xorKey = 45;
                    break;
                case 1:
                    xorKey = 79;
                    break;
                case 2:
                    xorKey = 74;
                    break;
                case 3:
                    xorKey = 71;
                    break;
                case 4:
                    xorKey = 67;
                    break;
                case 5:
                    xorKey = 29;
                    break;
                default:
                    xorKey = 53;
                    break;
                }
                // Each character is XORed with 10 combined with a key chosen by its index modulo
                // 7.
                chars[index] = (char) (chars[index] ^ (10 ^ xorKey));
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
        // The first decoded chunk becomes the dialog title and the second the message.
        kAction2c = values[0];
        kAction2b = values[1];
    }
}
