package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AlwaysOnTopAction extends AbstractAction {

    /**
     * Constructs an action performer that invokes the specified method.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    AlwaysOnTopAction(MainFrame parent, String label) {
        super(label);
        this.owner = parent;
        this.frame = null;
    }

    /** The action of the main window's always-on-top radio button. */
    AlwaysOnTopAction(AppContext frame, String label, AppContext parent) {
        super(label);
        this.owner = null;
        this.frame = frame;
    }

    /** The action of the item panel's always-on-top radio button. */
    AlwaysOnTopAction(Helpers panel, String label) {
        super(label);
        this.owner = null;
        this.frame = null;
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (this.panel != null) {
            Helpers.alwaysOnTop = this.panel.selectionButton.isSelected();
            this.panel.frame.setAlwaysOnTop(Helpers.alwaysOnTop);
            return;
        }
        if (this.frame != null) {
            this.frame.setAlwaysOnTop(this.frame.alwaysOnTopBox.isSelected());
            return;
        }
        this.owner.setAlwaysOnTop(this.owner.alwaysOnTopItem.isSelected());
    }

    final MainFrame owner;

    final AppContext frame;

    private Helpers panel;
}
