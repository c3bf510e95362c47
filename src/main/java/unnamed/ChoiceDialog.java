/*
 * Shows a modal picker with one radio button per label inside a JOptionPane, and records which
 * button was chosen and whether the dialog was confirmed. The constructor builds the buttons in a
 * shared ButtonGroup and listens to the option pane. propertyChange reacts when a button is
 * pressed: it sets confirmed only for one particular label, unregisters from AppContext5 and hides
 * the dialog. setVisible registers with AppContext5 while shown and unregisters when hidden.
 * Callers read isConfirmed and getSelectedIndex after setVisible(true) returns.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

public class ChoiceDialog extends JDialog implements ActionListener, PropertyChangeListener, KeyFilter {

	private static final String okLabel;
	private static final String cancelLabel;

	JOptionPane optionPane;
	/**
	 * Starts false and becomes true only in propertyChange; nothing resets it, so a reused dialog
	 * keeps a true value.
	 */
	private boolean confirmed = false;

	public JOptionPane getOptionPane() {
		return optionPane;
	}

	/**
	 * Returns {@code true} if user confirmed the dialog.
	 * 
	 * @return {@code true} if user confirmed the dialog.
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Returns index of the selected item.
	 * 
	 * @return index of the selected item or -1 if no item is selected
	 */
	public int getSelectedIndex() {
		// Counts buttons in the order they were added, which is the order of items. With four
		// items and the third selected, this returns 2. It returns -1 when no button is selected,
		// for example when the constructor's index was out of range.
		int index = 0;
		for (Enumeration<AbstractButton> e = buttonGroup.getElements(); e.hasMoreElements(); index++) {
			if (e.nextElement().isSelected()) {
				return index;
			}
		}

		return -1;
	}

	/**
	 * Instance initializers run after the static block has set okLabel; the first entry is passed
	 * as the pane's initial value.
	 */
	private Object[] options = new Object[] { okLabel, s[1] };
	private ButtonGroup buttonGroup = new ButtonGroup();

	private JRadioButtonMenuItem[] menuItems = null;

	/**
	 * Creates this dialog.
	 * 
	 * @param owner      window that owns this dialog
	 * @param anchor     component used to position this dialog
	 * @param title      dialog title
	 * @param itemsTitle items group title
	 * @param items      radio button labels
	 * @param index      index of an item to be selected by default
	 * @throws NullPointerException when {@code items} is {@code null}
	 */
	public ChoiceDialog(Window owner, Component anchor, String title, String itemsTitle, String[] items, int index) {
		super(owner, ModalityType.APPLICATION_MODAL);

		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
		setResizable(false);
		setTitle(title);

		// With a null anchor the size is 0x0, so the setBounds call below puts the dialog at the
		// origin.
		Dimension size = anchor != null ? anchor.getSize() : new Dimension(0, 0);

		if (size != null)
			setLocationRelativeTo(anchor);

		// A 400x200 anchor places the top-left corner at (200, 100) with a 300x300 size, replacing
		// the position set just above. When owner is non-null, the last step of the constructor
		// moves the dialog again.
		setBounds(size.width / 2, size.height / 2, 300, 300);

		JPanel p = new JPanel(new GridLayout(0, 1));

		p.setBorder(BorderFactory.createTitledBorder(itemsTitle));

		// A null items array throws NullPointerException here; an index outside the range leaves
		// every button unselected.
		for (int i = 0; i < items.length; i++) {
			AbstractButton b = new JRadioButton(items[i]);
			p.add(b);
		 	buttonGroup.add(b);
			if (i == index)
				b.setSelected(true);
		}

		// A new ARGB image is fully transparent, so this icon hides the pane's usual warning
		// symbol.
		final BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

		this.optionPane = new JOptionPane(new JScrollPane(p), JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, new ImageIcon(img), options, options[0]);

		setContentPane(this.optionPane);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		addWindowListener(new UnregisterOnCloseListener(this));
		addComponentListener(new ChoiceDialogComponentListener(this));
		optionPane.addPropertyChangeListener(this);

		if (owner != null)
			setLocationRelativeTo(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		final String prop = e.getPropertyName();

		// Reacts only while the dialog is shown and only to its own pane. Hiding the dialog ends
		// the modal wait in setVisible(true).
		if (isVisible() && (e.getSource() == optionPane) && (s[11].equals(prop) || s[10].equals(prop))) {
			final Object result = optionPane.getValue();

			if (result instanceof String okButtonLabel && s[4].equals(okButtonLabel))
				confirmed = true;

			if (AppContext5.current() != null) {
				AppContext5.current().unregister(this);
			}

			setVisible(false);
		}
	}

	@Override
	public boolean matches(KeyEvent e) {
		return isVisible();
	}

	@Override
	public void setVisible(boolean isVisible) {
		// Registration happens before super.setVisible because, for this modal dialog, showing it
		// blocks until the dialog is hidden.
		if (isVisible) {
			if (AppContext5.current() != null) {
				AppContext5.current().register(this);
			}
		} else if (AppContext5.current() != null) {
			AppContext5.current().unregister(this);
		}

		super.setVisible(isVisible);
	}

	/*
	 * A simple test case
	 */
	public static void main(String[] args) {
		// The owner and anchor are null, so the dialog sits at the origin; setVisible(true) blocks
		// until a button is pressed or the window closes.
		final String title = s[8];
		final String itemsTitle = s[2];
		final String[] items = new String[] { s[0], s[7], s[3], s[9] };
		final ChoiceDialog dialog = new ChoiceDialog(null, null, title, itemsTitle, items, 0);

		dialog.setVisible(true);

		if (!dialog.isConfirmed()) {
			return;
		}

		int index = dialog.getSelectedIndex();
		
		System.out.println(new StringBuilder(s[12]).append(index).toString());
	}

	private static final String[] s;

	// decodes the string table
	static {
		final String[] strings = new String[13];
		final int[] mask = { 88, 52, 113, 124, 120, 82, 89 };
		int index = 0;
		String str = "";
		int length = str.length();
		char key = 7;
		int seed = 81;
		boolean lastPart = false;
		int i = -1;
		while (true) {
			i++;
			char[] ch = str.substring(i, i + key).toCharArray();
			int n = 0;
			do {
				ch[n] ^= seed ^ mask[n % 7];
			} while (++n < ch.length);
			strings[index++] = new String(ch).intern();
			if ((i += key) < length) {
				key = str.charAt(i);
			} else if (!lastPart) {
				// the second part of the table is packed separately
				str = "";
				length = str.length();
				key = 5;
				seed = 89;
				i = -1;
				lastPart = true;
			} else {
				break;
			}
		}
		s = strings;
		okLabel = s[6];
		cancelLabel = s[5];
	}
}
