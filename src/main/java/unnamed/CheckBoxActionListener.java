/*
 * Toggles whether a given panel sits inside the schedule frame's panel_5 container each time a
 * check box fires, then relays out and repaints the frame. Selecting removes the panel and puts it
 * back under a layout constraint string only when ScheduleFrame.getKeys() returns non-null.
 * Deselecting adds it outright. The constraint string is built once by the static initializer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * ActionListener for checkbox toggle events.
 * 
 * <p>Handles checkbox state changes and updates panel visibility accordingly.</p>
 */
class CheckBoxActionListener implements ActionListener {
    
    /**
     * Frame whose panel_5 container gains or loses the panel; the same frame is validated and
     * repainted after each toggle.
     */
    final ScheduleFrame dialog;
    private final JPanel panel;
    
    /**
     * Constructor for CheckBoxActionListener.
     * 
     * @param dialog the parent dialog
     * @param panel associated panel for this checkbox
     */
    CheckBoxActionListener(final ScheduleFrame dialog, final JPanel panel) {
        super();
        this.dialog = dialog;
        this.panel = panel;
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {
    	final String[] keys = ScheduleFrame.getKeys();
        // The cast assumes the listener is registered only on JCheckBox instances; any other event
        // source throws ClassCastException.
        final JCheckBox cb = (JCheckBox) e.getSource();
        if (cb.isSelected()) {
            // Removing and then re-adding moves the panel to the end of panel_5's component order;
            // when keys is null the panel stays removed.
            this.dialog.panel_5.remove(this.panel);
            if (keys != null) {
                this.dialog.panel_5.add(this.panel, kAction2b);
            }
        } else {
            // Container.add detaches a component from its current parent first, so repeated
            // deselection never puts the panel in panel_5 twice.
            this.dialog.panel_5.add(this.panel, kAction2b);
        }
        // validate recomputes the layout after the child list changed; repaint(50) asks for a
        // repaint within 50 ms.
        this.dialog.validate();
        this.dialog.repaint(50);
    }
    
    /**
     * String constant used in this class.
     */
    private static final String kAction2b;
    
    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            int xorKey;
            switch (index % 7) {
            case 0:
                xorKey = 108;
                break;
            case 1:
                xorKey = 127;
                break;
            case 2:
                xorKey = 49;
                break;
            case 3:
                xorKey = 101;
                break;
            case 4:
                xorKey = 101;
                break;
            case 5:
                xorKey = 101;
                break;
            default:
                xorKey = 98;
                break;
            }
            // Each character is XORed with 27 combined with a key chosen by its index modulo 7.
            chars[index] = (char) (chars[index] ^ (27 ^ xorKey));
            index++;
        } while (index < chars.length);
        kAction2b = new String(chars).intern();
    }
}
