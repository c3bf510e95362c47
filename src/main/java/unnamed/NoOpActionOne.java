package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpActionOne extends AbstractAction {

    /**
     * Constructs an action performer that does nothing.
     * @param parent Object that holds the action performer
     * @param label String identifying the action
     */
    NoOpActionOne(ToolPanel parent, String label) {
        super(label);
        this.owner = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // No action
    }

    final ToolPanel owner;

    private static final long serialVersionUID = -5290487863856268655L;
}
