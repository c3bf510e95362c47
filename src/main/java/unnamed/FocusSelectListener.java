package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Selects the whole text of a field when it gains the focus, so that typing replaces it.
 */
class FocusSelectListener extends FocusAdapter {
	private final JTextField field;
	final AppContext4 context;

	FocusSelectListener(JTextField field, AppContext4 context) {
		this.field = field;
		this.context = context;
	}

	@Override
	public void focusGained(FocusEvent e) {
		SwingUtilities.invokeLater(this.field::selectAll);
	}
}
