package unnamed;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/** Helpers for listening to Swing components. */
final class EnabledUtil {

	private EnabledUtil() {
	}

	/** Enables or disables the container and all components inside it. */
	static void setEnabledRecursive(Container container, boolean enabled) {
		container.setEnabled(enabled);
		for (Component child : container.getComponents()) {
			if (child instanceof Container) {
				setEnabledRecursive((Container) child, enabled);
			} else {
				child.setEnabled(enabled);
			}
		}
	}

	/** Gives the component and all components inside it the popup menu. */
	static void setPopupMenuRecursive(Container container, JPopupMenu popupMenu) {
		if (container instanceof JComponent) {
			((JComponent) container).setComponentPopupMenu(popupMenu);
		}
		for (Component child : container.getComponents()) {
			if (child instanceof Container) {
				setPopupMenuRecursive((Container) child, popupMenu);
			}
		}
	}

	/**
	 * Tells the listener of every change of the field's text, after the change (so the listener
	 * may change the text again); the event's source is the field.
	 */
	static void addTextChangeListener(JTextComponent field, ChangeListener listener) {
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				changed();
			}

			private void changed() {
				SwingUtilities.invokeLater(() -> listener.stateChanged(new ChangeEvent(field)));
			}
		});
	}
}
