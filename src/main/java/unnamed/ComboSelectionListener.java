/*
 * Passes the item chosen in the owning TogglePanel's combo box to the AppContext3 instance as a
 * TransformOption.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class ComboSelectionListener implements ActionListener {
    final TogglePanel owner;

    ComboSelectionListener(TogglePanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Events from other sources are ignored; the cast requires the source to be a JComboBox.
        if ((JComboBox<?>) event.getSource() != this.owner.comboBox) {
            return;
        }

        TransformOption selectedItem = (TransformOption) this.owner.comboBox.getSelectedItem();
        // Without an instance the selection is dropped.
        if (AppContext3.getInstance() == null) {
            return;
        }

        AppContext3.getInstance().select(selectedItem);
    }
}
