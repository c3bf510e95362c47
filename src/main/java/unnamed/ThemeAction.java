package unnamed;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/** Puts the colour picked in a colour picker into the look and feel under a key, and repaints the frame. */
class ThemeAction implements ActionListener {
	final IconSettingsFrame owner;
	final Color defaultColor;
	final String key;
	final ColorPickerPanel picker;

	/**
	 * @param defaultColor the colour to use while the picker has none, may be null
	 * @param key the look-and-feel key the colour is put under
	 */
	ThemeAction(IconSettingsFrame owner, Color defaultColor, String key, ColorPickerPanel picker) {
		this.owner = owner;
		this.defaultColor = defaultColor;
		this.key = key;
		this.picker = picker;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Color color = picker.getSwingColor();
		UIManager.put(key, color != null ? color : defaultColor);
		SwingUtilities.updateComponentTreeUI(owner);
	}
}
