/*
 * Builds DockingFrames button and check actions whose text comes from SwingMessage lookup and
 * whose icons come from IconLoader3, optionally adding them to a DefaultDockActionSource. The add
 * methods delegate to the create methods, and both kinds pass through configureAction, so text and
 * normal icon are set the same way; check actions also get a selected-state icon. A static
 * initializer fills the private string table that supplies icon-loading arguments and the three
 * exposed keys.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleDockAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.awt.event.ActionListener;

public class DockActions {

	static final SimpleSelectableAction.Check addSelectableAction(final DefaultDockActionSource source, final String name, final String name2,
			final String text, final int size, final SelectableDockActionListener listener) {

		// The check is created before it is added, so the caller gets back the same instance that
		// is now registered in the source.
		final SimpleSelectableAction.Check check = DockActions.createSelectableAction(name, name2, text, size, listener);
		source.add(new DockAction[] { check });
		return check;
	}

	static final SimpleButtonAction addButtonAction(final DefaultDockActionSource source, final String name, final String text, final int size,
			final ActionListener listener) {
		final SimpleButtonAction action = DockActions.createButtonAction(name, text, size, listener);
		source.add(new DockAction[] { action });
		return action;
	}

	static final SimpleButtonAction createButtonAction(final String name, final String text,  final int size, final ActionListener listener) {
		final SimpleButtonAction action = new SimpleButtonAction();
		DockActions.configureAction(name, text, size, action);
		action.addActionListener(listener);
		return action;
	}

	static final SimpleSelectableAction.Check createSelectableAction(final String name, final String selectedName, final String text, final int size,
			final SelectableDockActionListener listener) {
		final SimpleSelectableAction.Check check = new SimpleSelectableAction.Check();
		DockActions.configureAction(name, text, size, check);
		// The selected icon is loaded with STRINGS[2], while configureAction uses STRINGS[3] for
		// the normal icon; selectedName picks the image shown when checked.
		check.setSelectedIcon(IconLoader3.loadIcon(DockActions.STRINGS[2], selectedName, size));
		check.addSelectableListener(listener);
		return check;
	}

	private static final void configureAction(final String name, final String text, final int size, final SimpleDockAction dockAction) {
		// text is a message key, resolved through SwingMessage before it is set.
		dockAction.setText(SwingMessage.lookup(text));
		dockAction.setIcon(IconLoader3.loadIcon(DockActions.STRINGS[3], name, size));
	}

	/**
	 * Not instantiable; only static helpers are offered.
	 */
	private DockActions() {
	}

	static final String TEXT_KEY, ICON_KEY, ID_KEY;

	private static final String[] STRINGS;

	static {
		final String[] strings = new String[4];
		final String[] sources = { "", "" };
		final char[] firstLengths = { '\u0011', '\u0014' };
		final int[] keys = { 123, 59 };
		final int[] masks = { 86, 115, 79, 60, 63, 89, 104 };
		int count = 0;

		// Each source holds chunks; the char after a chunk gives the length of the next one.
		for (int part = 0; part < sources.length; part++) {
			final String source = sources[part];
			char chunkLength = firstLengths[part];
			int pos = -1;
			while (true) {
				pos++;
				final char[] chars = source.substring(pos, pos + chunkLength).toCharArray();
				int i = 0;
				do {
					// Each char is XORed with its part's key combined with masks[i % 7], so the
					// mask cycles every seven chars within a chunk; for example, the eighth char
					// reuses masks[0].
					chars[i] = (char) (chars[i] ^ (keys[part] ^ masks[i % 7]));
					i++;
				} while (i < chars.length);
				strings[count++] = new String(chars).intern();

				pos += chunkLength;
				if (pos >= source.length())
					break;
				chunkLength = source.charAt(pos);
			}
		}

		STRINGS = strings;
		// TEXT_KEY shares index 3 with the argument used for loading normal icons.
		TEXT_KEY = DockActions.STRINGS[3];
		ICON_KEY = DockActions.STRINGS[1];
		ID_KEY = DockActions.STRINGS[0];
	}
}
