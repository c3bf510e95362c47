package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A dialog whose message label keeps to the width of its panel.
 */
class NumberInputDialog1 extends JDialog {
	private static final long serialVersionUID = 1L;

	final JLabel label;
	final JPanel panel;

	NumberInputDialog1(Frame parent, String message) {
		super(parent, true);
		label = new JLabel(message);
		panel = new SizedPanel(this);
		panel.setLayout(new BorderLayout());
		panel.add(label, BorderLayout.NORTH);
		setContentPane(panel);
	}
}
