package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * The action of a panel's help button: shows the panel's help text.
 */
class HelpAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final BasePanel owner;

    HelpAction(final BasePanel owner, final String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        JOptionPane.showMessageDialog(this.owner, this.owner.buildHelpText());
    }
}
