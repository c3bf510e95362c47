/*
 * A file chooser whose dialog always gets a window icon: the image chosen through setDialogIcon,
 * or else the default icon from ResourceLocator2. It also switches Charsets off while the open
 * dialog is showing.
 */
package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public class IconFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;
	
	private JDialog dialog;
	private Image dialogIcon;
	
	/**
	 * Instantiates an icon file chooser.
	 */
	public IconFileChooser() {
		super();
		this.addComponentListener(new DefaultCursorOnShowListener(this));
	}

	static ResourceLocator2 icons = new ResourceLocator2();
	
	@Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		// A previously set icon takes precedence over the default one.
		Image iconImage = dialogIcon != null ? dialogIcon : Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getDefaultIconUrl());
		dialog.setIconImage(iconImage);
		// The dialog is kept so that a later setDialogIcon call can update its icon.
		this.dialog = dialog;
        return dialog;
    }
	
	@Override
    public int showOpenDialog(Component parent) {
		Charsets.setActive(false);
		// This call blocks until the modal dialog closes, so Charsets stays inactive the whole
		// time the dialog is open.
		int result = super.showOpenDialog(parent);
		Charsets.setActive(true);
        return result;
    }
	
	/**
	 * Sets the icon for this file chooser dialog.
	 * @param icon The location of the icon for the dialog
	 */
	public void setDialogIcon(String icon) {
		Image iconImage = Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getBaseResource(icon));
		this.dialogIcon = iconImage;
		// If no dialog has been created yet, the stored image is applied later in createDialog.
		if (this.dialog != null) this.dialog.setIconImage(iconImage);
	}
}
