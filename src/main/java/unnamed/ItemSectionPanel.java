/*
 * Shows one KeyCombo as a titled, etched panel holding one sub-panel per modifier, and keeps the
 * OptionsPanel2 sub-panels in a list so they can be checked together. The constructor builds the
 * sub-panels through rebuild, which hands each modifier to createComponent; ModifierFlags
 * modifiers become tracked OptionsPanel2 entries, and any other modifier becomes a plain label.
 * isInputValid and isComplete walk that list in order, calling loadSettings or saveSettings and
 * stopping at the first false result. The onChange callback is handed unchanged to every
 * OptionsPanel2.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import input.KeyCombo;
import input.ModifierFlags;
import input.Modifiers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ItemSectionPanel extends JPanel {
	public ItemSectionPanel(@NotNull KeyCombo item, @Nullable Runnable onChange) {
		// The three layout constraints come from the class's string table, which the static
		// initializer fills before any constructor runs.
		super(new MigLayout(strings[0], strings[1], strings[2]));
		this.options = new ArrayList<>();
		this.item = Objects.requireNonNull(item);
		this.onChange = onChange;
		this.setBorder(new TitledBorder(new EtchedBorder(1), ""));
		this.setToolTipText(this.item.getBaseKey().toString());
		this.rebuild();
		// The boolean result is ignored; the call runs loadSettings on each tracked option in
		// order until one returns false.
		this.isInputValid();
	}

	public KeyCombo getItem() {
		return this.item;
	}

	public List<OptionsPanel2> getOptions() {
		return options;
	}

	/**
	 * Holds only the OptionsPanel2 sub-panels, not the plain label panels; getOptions returns this
	 * list itself, so callers see later changes.
	 */
	List<OptionsPanel2> options;

	@Nullable
	protected final Runnable onChange;
	@NotNull
	protected final KeyCombo item;

	protected final void rebuild() {
		ObservableNode[] lol = SettingsDialog.getOptions();
		// Clearing first keeps the list limited to panels created in this pass.
		this.options.clear();
		int size = item.getModifiers().size();

		// when getOptions() yields null, the first element is read without a bounds check
		boolean unchecked = lol == null;
		for (int j = 0; unchecked || j < this.item.getModifiers().size(); ++j) {
			unchecked = false;
			Modifiers key = (Modifiers) this.item.getModifiers().get(j);
			String s = this.item.getKey().toString();
			// With several modifiers each label gets a 1-based suffix, so for three modifiers the
			// second label is the key text, strings[3] and 2; a single modifier keeps the bare key
			// text.
			if (size > 1) {
				s = s + strings[3] + (j + 1) + "";
			}

			JPanel component = this.createComponent(key, s);
			this.add(component);
		}
	}

	@NotNull
	protected final JPanel createComponent(@NotNull Modifiers k, @NotNull String s) {
		// Only ModifierFlags get a tracked OptionsPanel2, which is what later validation and pair
		// matching in the list see.
		if (k instanceof ModifierFlags) {
			OptionsPanel2 optionsPanel = new OptionsPanel2((ModifierFlags) k, s, this.onChange);
			this.options.add(optionsPanel);
			return optionsPanel;
		}

		// Untracked fallback: a panel with just a label, never added to options.
		JPanel panel = new JPanel();
		panel.add(new JLabel(s + strings[4]));
		return panel;
	}

	public final boolean isInputValid() {
		ObservableNode[] lol = SettingsDialog.getOptions();
		Iterator<OptionsPanel2> iterator = this.options.iterator();
		boolean unchecked = lol == null;

		while (unchecked || iterator.hasNext()) {
			unchecked = false;
			if (!iterator.next().loadSettings()) {
				return false;
			}
		}

		return true;
	}

	public final boolean isComplete() {
		ObservableNode[] lol = SettingsDialog.getOptions();
		Iterator<OptionsPanel2> iterator = this.options.iterator();
		boolean unchecked = lol == null;

		while (unchecked || iterator.hasNext()) {
			unchecked = false;
			// Stopping at the first false means options after it have saveSettings left uncalled.
			if (!iterator.next().saveSettings()) {
				return false;
			}
		}

		return true;
	}

	private static final long serialVersionUID = -4990050625432588048L;
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int length = data.length();
		int segment = 13;
		int key = 107;
		int pos = -1;
		boolean lastPass = false;

		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segment).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 37;
						break;
					case 1:
						mask = 117;
						break;
					case 2:
						mask = 9;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 56;
						break;
					case 5:
						mask = 85;
						break;
					default:
						mask = 126;
						break;
				}
				// Each char of the current segment is XORed with key ^ mask, where mask cycles
				// through seven fixed values by the char's index within the segment.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();

			// The char right after a segment gives the next segment's length; when the data runs
			// out, the loop switches once to a second data string with its own key and first
			// length, and breaks after finishing that pass.
			if ((pos += segment) < length) {
				segment = data.charAt(pos);
				continue;
			}
			if (lastPass) {
				break;
			}
			data = "";
			length = data.length();
			segment = 2;
			key = 92;
			pos = -1;
			lastPass = true;
		}

		strings = decoded;
	}
}
