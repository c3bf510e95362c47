/*
 * Shows or hides an options panel inside EntryTablePanel's optionPanel container each time a check
 * box fires. Selecting removes the panel; when ScheduleFrame.getKeys() returns non-null, control
 * falls through and adds it back. Deselecting also adds it. Either add uses a constraint key made
 * of two static strings around the shared counter value minus one. The counter is read at event
 * time, not at construction, so the key follows its current value. Every path ends with validate
 * and repaint(50).
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * ActionListener for checkbox toggles.
 * Shows or hides the panel based on checkbox state.
 */
class ColumnCheckBoxActionListener implements ActionListener {

    final EntryTablePanel owner;
    private final JPanel optionsPanel;
    /**
     * Counter shared with the creator; the key uses get() - 1, so a counter holding 3 puts 2
     * between the two constant parts.
     */
    private final AtomicInteger i;

    ColumnCheckBoxActionListener(final EntryTablePanel owner, final JPanel optionsPanel, final AtomicInteger i) {
        super();
        this.owner = owner;
        this.optionsPanel = optionsPanel;
        this.i = i;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final String[] keys = ScheduleFrame.getKeys();
        // The cast assumes the listener is registered only on JCheckBox sources.
        final JCheckBox cb = (JCheckBox) e.getSource();
        if (cb.isSelected()) {
            this.owner.optionPanel.remove(this.optionsPanel);
            // With no keys the panel stays removed, and the method returns after relaying out,
            // skipping the add below.
            if (keys == null) {
                this.owner.validate();
                this.owner.repaint(50);
                return;
            }
        }
        // Reached on deselection, or on selection when keys is non-null; Container.add first
        // detaches the panel from any parent, so it is never held twice. With the counter at 3 the
        // key is kAction2b + 2 + kAction2c.
        this.owner.optionPanel.add(this.optionsPanel, kAction2b + (this.i.get() - 1) + kAction2c);
        this.owner.validate();
        this.owner.repaint(50);
    }

    /**
     * String constants used by this listener.
     */
    private static final String kAction2b;
    private static final String kAction2c;

    static {
        final String[] values = new String[2];
        int count = 0;
        final String encrypted = "";
        final int length = encrypted.length();
        int chunkLength = 6;
        int start = -1;
        // start begins at -1, so the increment lands on 0 for the first chunk and steps past the
        // length character before later chunks.
        while (true) {
            start++;
            final char[] chars = encrypted.substring(start, start + chunkLength).toCharArray();
            int index = 0;
            do {
                int xorKey;
                switch (index % 7) {
                case 0:
                    xorKey = 98;
                    break;
                case 1:
                    xorKey = 49;
                    break;
                case 2:
                    xorKey = 17;
                    break;
                case 3:
                    xorKey = 55;
                    break;
                case 4:
                    xorKey = 115;
                    break;
                case 5:
                    xorKey = 13;
                    break;
                default:
                    xorKey = 53;
                    break;
                }
                // Each character is XORed with 39 combined with a key chosen by its index modulo
                // 7.
                chars[index] = (char) (chars[index] ^ (39 ^ xorKey));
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
        // Chunks are assigned in order: the first becomes kAction2c and the second kAction2b.
        kAction2c = values[0];
        kAction2b = values[1];
    }
}
