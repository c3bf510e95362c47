/*
 * Deprecated subclass that passes its label, menu text, header and path flag unchanged to the
 * superclass JLabel popup constructor.
 */
package unnamed;

import javax.swing.JLabel;

@Deprecated
public class ClipboardLabelPopup extends ClipboardPopups {

	public ClipboardLabelPopup(JLabel text, String menuItemLabel, String columnHeader, boolean isPath) {
		super(text, menuItemLabel, columnHeader, isPath);
	}

}
