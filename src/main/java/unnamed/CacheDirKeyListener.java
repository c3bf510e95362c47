package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** Marks the preferences modified as the user types a cache folder. */
class CacheDirKeyListener extends KeyAdapter {
	final PreferencesDialog owner;

	CacheDirKeyListener(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getSource() instanceof JTextComponent) {
			((JComponent) e.getSource()).setToolTipText(((JTextComponent) e.getSource()).getText());
		}
		owner.markModified();
		owner.refreshControls();
	}
}
