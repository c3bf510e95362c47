/*
 * Action listener for a check box that shows or hides a SequenceEditor's content panel inside
 * another panel. Selecting the box adds the content panel using a layout constraint built once
 * when the class loads, and clearing it removes the panel. Both paths then validate and repaint
 * the toggled panel and its parent, so the layout is recomputed after the child list changes.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

class ToggleCheckBoxListener implements ActionListener
{
    final SequenceEditor managementPanel;
    private final JPanel toggledPanel;
    private static final String constraint;

    // decodes the packed layout constraint
    static
    {
        // Decodes the constraint in place, one char per pass. The char at pos is XORed with key ^
        // mask, with the mask chosen by pos % 7, and the pass alternates with an end check until
        // pos reaches the length.
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int pos = 0;
        int key = 46;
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
                        mask = 36;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 98;
                        break;
                    }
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
                // Interning lets the constraint share storage with equal string literals.
                constraint = new String(chars).intern();
                break;
            }
            checkEnd = 0;
        }
    }

    ToggleCheckBoxListener(SequenceEditor pPanel, JPanel pPanel2)
    {
        managementPanel = pPanel;
        toggledPanel = pPanel2;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // The cast expects the event source to be a JCheckBox, and any other source throws
        // ClassCastException.
        JCheckBox source = (JCheckBox)e.getSource();
        int[] s = SequenceEditor.getFlags();
        // When the box is cleared the panel is removed. With null flags it is added straight back,
        // so the removal holds only when the flags are non-null.
        if (!source.isSelected())
        {
            toggledPanel.remove(managementPanel.contentPanel);
            do
            {
                if (s != null)
                {
                   break;
                }
                toggledPanel.add(managementPanel.contentPanel, constraint);
            } while (false);
        }
        else
        {
            // Container.add first detaches a component from any current parent, so a repeated add
            // does not create a duplicate child.
            toggledPanel.add(managementPanel.contentPanel, constraint);
        }
        // validate lays out the changed children again, and repaint(50) asks for a repaint within
        // 50 ms. The parent is refreshed as well because the toggled panel's size can change with
        // its content.
        toggledPanel.validate();
        toggledPanel.repaint(50);
        toggledPanel.getParent().validate();
        toggledPanel.getParent().repaint(50);
    }
}
