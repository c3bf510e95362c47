package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** Marks the data folder of the preferences changed as the user types it. */
class DataPathKeyListener extends KeyAdapter {
	final PreferencesDialog owner;

	DataPathKeyListener(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getSource() instanceof JTextComponent) {
			((JComponent) e.getSource()).setToolTipText(((JTextComponent) e.getSource()).getText());
		}
		owner.dataPathChanged = true;
		owner.markModified();
		owner.refreshControls();
	}
}
