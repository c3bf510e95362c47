/*
 * Action listener whose handler does nothing; it only keeps a reference to the relay that created
 * it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NoOpActionListener2 implements ActionListener {
    final ActionRelay outer;

    NoOpActionListener2(ActionRelay relay) {
        this.outer = relay;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
