package unnamed;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class ThemedFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;
	
	private JDialog dialog;
	private Image dialogIcon;
	
	/**
	 * Instantiates a themed file chooser.
	 */
	public ThemedFileChooser() {
		super();
	}

	static ResourceLocator2 icons = new ResourceLocator2();
	
	@Override
    protected JDialog createDialog(Component parent) throws HeadlessException {
		JDialog dialog = super.createDialog(parent);
		Image iconImage = dialogIcon != null ? dialogIcon : Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getDefaultIconUrl());
		dialog.setIconImage(iconImage);
		this.dialog = dialog;
        return dialog;
    }
	
	/**
	 * Sets the icon for this file chooser dialog.
	 * @param icon The location of the icon for the dialog
	 */
	public void setDialogIcon(String icon) {
		Image iconImage = Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getBaseResource(icon));
		this.dialogIcon = iconImage;
		if (this.dialog != null) this.dialog.setIconImage(iconImage);
	}
	
	/**
	 * Updates the UI under the system look and feel, takes the background color from it
	 * and then restores the previous look and feel.
	 */
	@Override
	public void updateUI() {
		LookAndFeel lastLaf = UIManager.getLookAndFeel();
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Throwable e) {
			lastLaf = null;
		}
		super.updateUI();
		if (lastLaf != null) {
			setBackground(UIManager.getColor(backgroundKey));
			setOpaque(true);
			try {
				UIManager.setLookAndFeel(lastLaf);
			} catch (UnsupportedLookAndFeelException e) {
				Log.logger.debug(Log.describe(e));
			}
		}
	}
	
	private static final String backgroundKey;

	/** Decodes the color key. */
	static {
    	final char[] c = "".toCharArray();
    	int i2 = 0;
    	do {
			c[i2] = (char)(c[i2]^113^((i2%7==0)?'*':(i2%7==1)?
			'X':(i2%7==2)?'%':(i2%7==3)?'a':(i2%7==4)?' ':(i2%7==5)?'/':'2'));
			i2++;
    	} while (i2 < c.length);
		backgroundKey = new String(c).intern();
	}
}
