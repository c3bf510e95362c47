package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/** Marks the cache folder of the preferences changed as the user types it. */
class CachePathKeyListener extends KeyAdapter {
	final PreferencesDialog owner;

	CachePathKeyListener(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getSource() instanceof JTextComponent) {
			((JComponent) e.getSource()).setToolTipText(((JTextComponent) e.getSource()).getText());
		}
		owner.cachePathChanged = true;
		owner.markModified();
		owner.refreshControls();
	}
}
