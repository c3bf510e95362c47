package unnamed;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * A modal dialog around an option pane; closing its window answers -1 (closed).
 */
class ResettableHolder extends JDialog {
	private static final long serialVersionUID = 1L;

	final JOptionPane valueHolder;

	ResettableHolder(Frame parent, JOptionPane valueHolder) {
		super(parent, true);
		this.valueHolder = valueHolder;
		setContentPane(valueHolder);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new ResetOnCloseListener(this));
	}
}
