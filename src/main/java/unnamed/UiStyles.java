package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Shared look and small behaviours of the dialogs: link labels, text change events, state colours. */
public final class UiStyles {

	private static Color defaultForeground = UIManager.getColor("Label.foreground");

	private UiStyles() {
	}

	/** The colour of links and highlighted entries. */
	public static Color getAccentColor() {
		return new Color(0, 102, 204);
	}

	/** The layout of a form entry with a text field: it fills the width of its cell. */
	public static LayoutBuilder createTextStyle() {
		return new LayoutBuilder().componentConstraints("growx");
	}

	/** The layout of a group of labelled form entries: a label column and a growing value column. */
	public static LayoutBuilder createLabelStyle() {
		return new LayoutBuilder("insets 0", "[][grow]", "").componentConstraints("growx");
	}

	/** The layout of a group of hints and flags, one a line. */
	public static LayoutBuilder createHintStyle() {
		return new LayoutBuilder("insets 0, wrap 1", "[grow]", "").componentConstraints("growx");
	}

	/** Makes a label a link that opens the path (file or folder) with the desktop's program. */
	public static void addClickListener(Component owner, JLabel label, Path path) {
		label.setForeground(getAccentColor());
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					Annotation.openPath(path);
				} finally {
					owner.setCursor(null);
				}
			}
		});
	}

	/** Tells the listener of every change of the text, with the text component as source. */
	public static void addTextChangeListener(JTextComponent text, ChangeListener listener) {
		text.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(text));
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(text));
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				listener.stateChanged(new ChangeEvent(text));
			}
		});
	}

	/** Enables or disables a component and everything in it. */
	public static void setEnabledRecursive(Component component, boolean enabled) {
		component.setEnabled(enabled);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				setEnabledRecursive(child, enabled);
			}
		}
	}

	/** Takes the text colour of the current look and feel as the colour of the normal state. */
	public static void resetDefaultForeground() {
		defaultForeground = UIManager.getColor("Label.foreground");
	}

	/** Colours a component by state: 0 normal, 1 warning, 2 or more error. */
	public static void setForegroundFor(Component component, int level) {
		if (level <= 0) {
			component.setForeground(defaultForeground);
		} else if (level == 1) {
			component.setForeground(ColorPalette.ORANGE);
		} else {
			component.setForeground(ColorPalette.RED);
		}
	}

	/** Black or white, whichever reads better on the given colour. */
	public static Color contrastingColor(Color color) {
		double luminance = 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
		return luminance >= 128 ? Color.BLACK : Color.WHITE;
	}

	/** Constraints for a cell of a grid-bag layout, with a small gap around it. */
	public static GridBagConstraints createGridConstraints(int x, int y) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		return c;
	}

	/** The window a component is in. */
	public static Window toFrame(Component component) {
		return component instanceof Window ? (Window) component : SwingUtilities.getWindowAncestor(component);
	}
}
