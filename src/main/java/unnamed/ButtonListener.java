package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Starts a tool when its button is pressed, with the item selected at that moment when the tool takes it.
 */
class ButtonListener extends AbstractAction {
    private static final long serialVersionUID = 1L;

    final ToolAction owner;

    ButtonListener(ToolAction owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Item selected = owner.getSelectedItem();
        owner.clearState();
        AppContext3.getInstance().startTool(owner, owner.accepts(selected) ? selected : null);
    }
}
