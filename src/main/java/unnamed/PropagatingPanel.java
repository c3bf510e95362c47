/*
 * A panel tied to a SequenceEditor whose setEnabled also sets the same state on each direct child
 * component.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * A JPanel that propagates {@link #setEnabled(boolean)} to its children.
 *
 */
@SuppressWarnings("serial")
class PropagatingPanel extends JPanel {

    final SequenceEditor owner;

    PropagatingPanel(SequenceEditor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void setEnabled(boolean enabled) {
        SequenceEditor.getFlags();

        super.setEnabled(enabled);

        // Only direct children are changed; deeper ones follow only if a child propagates too.
        for (Component c : getComponents()) {
            c.setEnabled(enabled);
        }
    }
}
