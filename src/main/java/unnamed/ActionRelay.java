/*
 * Action listener that, on each event, registers a fresh do-nothing listener with the window's
 * self object under a fixed key. The key is computed once in the static initializer, so every
 * relay instance shares it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionRelay implements ActionListener {
    /**
     * Window whose self object receives the registered listeners; set once at construction.
     */
    final BlinkingPopupPanel window;
    private static final String ACTION_KEY;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XORed with the seed and a key that repeats every seven characters
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 72;
                    break;
                case 4:
                    key = 40;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (20 ^ key));
            index++;
        } while (index < chars.length);
        // Interning makes the key the pooled instance of its text.
        ACTION_KEY = new String(chars).intern();
    }

    ActionRelay(BlinkingPopupPanel window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Every event adds another NoOpActionListener2 under the same key, and each one holds a
        // reference back to this relay.
        this.window.self.addAction(ACTION_KEY, new NoOpActionListener2(this));
    }
}
