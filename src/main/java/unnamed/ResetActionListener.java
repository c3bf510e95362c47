/*
 * Clears the application's item map, the panel's collected names and the child components of both
 * the combo box and the list box, then asks the application to refresh.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
    final SuggestionPanel panel;

    ResetActionListener(SuggestionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SuggestionPanel.getApp(this.panel).itemsById.clear();
        this.panel.names.clear();
        this.panel.combo.removeAll();
        this.panel.listBox.removeAll();
        SuggestionPanel.getApp(this.panel).refresh();
    }
}
