/*
 * Handles presses on a SequenceEditor table and acts on the cell under the pointer. Right-button
 * presses are always handled, and left-button presses only when SequenceEditor.getFlags() returns
 * null. Column 0 asks for confirmation, then removes the row from the table model and the item
 * from the sequence. Columns 2 and 3 look up an element or an attachment by the cell text through
 * the page editor and show a popup for it at the press point. The two dialog texts come from a
 * static array that is filled once, when the class loads.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.Point22;

class ManagementTableMouseListener implements MouseListener
{
    final SequenceEditor managementPanel;
    private static final String[] labels;

    // decodes the packed label strings
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001b';
        int offset = -1;
        // Each chunk is cut from the packed string and decoded in place, then interned and stored.
        // The first chunk's length is the initial chunkLength, and each later chunk is preceded by
        // a char that gives its length.
        outer: while (true)
        {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int pos = 0;
            int key = 107;
            // checkEnd picks the next step: 0 decodes the char at pos, and 1 checks whether pos
            // has reached the end of the chunk.
            int checkEnd;
            if (charCount <= 1)
            {
                checkEnd = 0;
            }
            else
            {
                checkEnd = 1;
            }
            while (true)
            {
                if (checkEnd == 0)
                {
                    int xorKey = key;
                    char[] target = chars;
                    int index = pos;
                    while (true)
                    {
                        char current = target[index];
                        int mask;
                        switch (pos % 7)
                        {
                        case 0:
                            mask = 97;
                            break;
                        case 1:
                            mask = 74;
                            break;
                        case 2:
                            mask = 113;
                            break;
                        case 3:
                            mask = 19;
                            break;
                        case 4:
                            mask = 90;
                            break;
                        case 5:
                            mask = 33;
                            break;
                        default:
                            mask = 124;
                            break;
                        }
                        // XOR with key ^ mask undoes itself, so one pass per char turns the chunk
                        // into its text. The mask repeats every 7 positions.
                        target[index] = (char) (current ^ (xorKey ^ mask));
                        pos++;
                        if (key != 0)
                        {
                            break;
                        }
                        xorKey = key;
                        target = chars;
                        index = key;
                    }
                    checkEnd = 1;
                    continue;
                }
                if (charCount <= pos)
                {
                    String value = new String(chars).intern();
                    decoded[count++] = value;
                    // Step past the chunk. If text remains, the char there is the next chunk's
                    // length and the outer loop resumes just after it. Otherwise the array is
                    // published to labels.
                    if ((offset += chunkLength) < packedLength)
                    {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    labels = decoded;
                    break outer;
                }
                checkEnd = 0;
            }
        }
    }

    ManagementTableMouseListener(SequenceEditor pPanel)
    {
        managementPanel = pPanel;
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // The flags are read once. Whether they are null decides both whether a left press is
        // handled and whether handling stops after the first matching column.
        int[] s = SequenceEditor.getFlags();
        Point22 p = new Point22(e.getX(), e.getY());
        int switchExpr = e.getButton();
        // Right button goes on, left button goes on only with null flags, and any other button is
        // ignored.
        switch (switchExpr)
        {
        case MouseEvent.BUTTON1:
            if (s != null)
            {
               return;
            }
            break;
        case MouseEvent.BUTTON3:
            break;
        default:
           return;
        }
        // Row and column come from the press point rather than the table selection, so the cell
        // under the pointer is used.
        final int row = managementPanel.table.rowAtPoint(e.getPoint());
        final int col = managementPanel.table.columnAtPoint(e.getPoint());
        if (col == 0)
        {
            final String content = (String)managementPanel.tableModel.getValueAt(row, col);
            // The column 0 cell text is the key for the sequence lookup, read before the dialog
            // opens.
            final ItemRecord item = managementPanel.sequence.getItem(content);
            int n = JOptionPane.CLOSED_OPTION;
            n = JOptionPane.showConfirmDialog(managementPanel, labels[1], labels[0], JOptionPane.YES_NO_OPTION);
            if (n != JOptionPane.YES_OPTION)
            {
                return;
            }
            // The table row is removed first and then the item is removed from the sequence,
            // keeping the model and the sequence in step.
            managementPanel.tableModel.removeRow(row);
            managementPanel.sequence.removeItem(item);
            // With non-null flags this returns. With null flags it falls through to the column
            // checks below, which cannot match because col is 0.
            do
            {
                if (s == null)
                {
                   break;
                }
                return;
            } while (false);
        }
        if (col == 2)
        {
            String content = (String)managementPanel.table.getValueAt(row, col);
            // The column 2 text keys the page editor's item map. The result is cast to Element3,
            // so a value of another type throws ClassCastException.
            Element3 timeline = (Element3) managementPanel.pageEditor.getItemsByName().get(content);
            PopupMenuBuilder popupBuilder = new PopupMenuBuilder(timeline, this);
            // The popup opens at the press coordinates relative to the pressed component, taken
            // from the Point22 built above.
            popupBuilder.show(e.getComponent(), (int)p.x, (int)p.y);
            do
            {
                if (s == null)
                {
                   break;
                }
                return;
            } while (false);
        }
        if (col == 3)
        {
            String content = (String)managementPanel.table.getValueAt(row, col);
            // Column 3 works like column 2 but looks in the attachment map and casts the result to
            // Attachment2.
            Attachment2 scene = (Attachment2) managementPanel.pageEditor.getAttachmentsByName().get(content);
            PopupMenuBuilder popupBuilder = new PopupMenuBuilder(scene, this);
            popupBuilder.show(e.getComponent(), (int)p.x, (int)p.y);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
    }

}
