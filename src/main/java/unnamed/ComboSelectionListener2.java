/*
 * Reacts to combo box events by copying the current selection into the application's tooltip field
 * and then asking the application to refresh. When the event's action command equals a fixed
 * command string, that new tooltip is also printed to standard output.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ComboSelectionListener2 implements ActionListener {
    final SuggestionPanel panel;
    /**
     * Command compared with each event's action command; computed once when the class loads.
     */
    private static final String ACTION_COMMAND;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with the seed and a key that repeats every seven characters
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 44;
                    break;
                case 4:
                    key = 78;
                    break;
                case 5:
                    key = 12;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (96 ^ key));
            index++;
        } while (index < chars.length);
        ACTION_COMMAND = new String(chars).intern();
    }

    ComboSelectionListener2(SuggestionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // The combo must have a selected item here, since toString is called on it directly.
        SuggestionPanel.getApp(this.panel).tooltip = this.panel.combo.getSelectedItem().toString();
        if (ACTION_COMMAND.equals(event.getActionCommand())) {
            System.out.println(SuggestionPanel.getApp(this.panel).tooltip);
        }

        // Refresh runs on every event, whether or not the command matched.
        SuggestionPanel.getApp(this.panel).refresh();
    }
}
