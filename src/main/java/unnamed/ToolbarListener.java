package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import annotations.Nullable;

/**
 * Starts a tool from its toolbar button, with the given item, or the item selected at that moment, when the tool
 * takes it.
 */
class ToolbarListener implements ActionListener {
    final ToolAction owner;
    final @Nullable Item item;

    ToolbarListener(ToolAction owner, @Nullable Item item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Item selected = item != null ? item : owner.getSelectedItem();
        owner.clearState();
        AppContext3.getInstance().startTool(owner, owner.accepts(selected) ? selected : null);
    }
}
