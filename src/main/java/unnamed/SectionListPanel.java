/*
 * Stacks one ItemSectionPanel per KeyCombo inside a titled border and coordinates them as a group.
 * The constructor wraps the caller's callback so each change reported by any option runs that
 * callback and then refresh, which re-runs matchPairs. matchPairs gathers the OptionsPanel2
 * entries of every section, clears all highlights, then highlights each pair whose sameSettings is
 * true and returns the pair count. isInputValid and isComplete delegate to each section in order
 * and stop at the first false, while tryApply checks input first and then saves every option.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import input.KeyCombo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SectionListPanel extends JPanel {
	public SectionListPanel(@NotNull List<KeyCombo> keys, @NotNull String s, @Nullable Runnable onChange) {
		super(new MigLayout(strings[3], strings[2], strings[1]));
		this.items = Objects.requireNonNull(keys);
		// A null caller callback is skipped, but refresh still runs, so highlights are recomputed
		// after every change either way.
		this.onChange = () -> {
			if (onChange != null) {
				onChange.run();
			}
			refresh();
		};

		this.setBorder(new TitledBorder(new EtchedBorder(1), s));
		this.rebuild();
	}

	@NotNull
	private final List<ItemSectionPanel> sections = new ArrayList<>();
	@NotNull
	private final List<KeyCombo> items;
	@Nullable
	private final Runnable onChange;

	protected final void rebuild() {
		ObservableNode[] lol = SettingsDialog.getOptions();
		Iterator<KeyCombo> iterator = this.items.iterator();
		// when getOptions() yields null, the first element is read without a bounds check
		boolean unchecked = lol == null;

		while (unchecked || iterator.hasNext()) {
			unchecked = false;
			KeyCombo item = iterator.next();
			// Each item replaces the panel's layout with a new MigLayout from the same three table
			// entries, so the constructor's layout stays only until an item is added.
			this.setLayout(new MigLayout(strings[4], strings[5], strings[0]));
			this.add(this.createSection(item));
		}

	}

	private JPanel createSection(@NotNull KeyCombo key) {
		// The wrapped callback goes to the section, so option changes inside it trigger refresh on
		// this panel.
		ItemSectionPanel component = new ItemSectionPanel(key, this.onChange);
		this.sections.add(component);
		return component;
	}

	public void refresh() {
		this.matchPairs();
	}

	public int matchPairs() {
		ObservableNode[] lol = SettingsDialog.getOptions();
		int cnt = 0;
		// Flattened across all sections, so duplicates are found between sections as well as
		// within one.
		List<OptionsPanel2> options = new ArrayList<>();

		Iterator<ItemSectionPanel> sectionIterator = this.sections.iterator();
		boolean unchecked = lol == null;
		while (unchecked || sectionIterator.hasNext()) {
			unchecked = false;
			options.addAll(sectionIterator.next().getOptions());
		}

		Iterator<OptionsPanel2> optionIterator = options.iterator();
		unchecked = lol == null;
		while (unchecked || optionIterator.hasNext()) {
			unchecked = false;
			// Clearing first drops highlights left from an earlier run when settings no longer
			// match.
			optionIterator.next().setHighlighted(false);
		}

		// highlight every pair of options with the same settings
		unchecked = lol == null;
		for (int i = 0; unchecked || i < options.size(); ++i) {
			unchecked = false;
			boolean innerUnchecked = lol == null;
			// Starting j at i + 1 visits each unordered pair once; with options A, B, C where only
			// A and C match, cnt ends at 1 and B stays unhighlighted, while three matching options
			// give 3.
			for (int j = i + 1; innerUnchecked || j < options.size(); ++j) {
				innerUnchecked = false;
				OptionsPanel2 opt = options.get(i);
				OptionsPanel2 other = options.get(j);
				if (opt.sameSettings(other)) {
					opt.setHighlighted(true);
					other.setHighlighted(true);
					++cnt;
				}
			}
		}

		return cnt;
	}

	/**
	 * Saves the settings of every option, when the input of all sections is valid.
	 *
	 * @return false when some input is not valid or some settings were not saved
	 */
	public boolean tryApply() {
		// Nothing is saved unless every section's isInputValid returns true.
		if (!isInputValid()) {
			return false;
		}
		boolean saved = true;
		for (ItemSectionPanel section : this.sections) {
			for (OptionsPanel2 option : section.getOptions()) {
				// The non-short-circuit &= calls saveSettings on every option even after one
				// fails, and the result is false if any failed.
				saved &= option.saveSettings();
			}
		}
		return saved;
	}

	public boolean isInputValid() {
		ObservableNode[] lol = SettingsDialog.getOptions();
		Iterator<ItemSectionPanel> iterator = this.sections.iterator();
		boolean unchecked = lol == null;

		while (unchecked || iterator.hasNext()) {
			unchecked = false;
			// Each section checks its own options in order, so the first invalid option anywhere
			// ends the whole check.
			if (!iterator.next().isInputValid()) {
				return false;
			}
		}

		return true;
	}

	public boolean isComplete() {
		ObservableNode[] lol = SettingsDialog.getOptions();
		Iterator<ItemSectionPanel> iterator = this.sections.iterator();
		boolean unchecked = lol == null;

		while (unchecked || iterator.hasNext()) {
			unchecked = false;
			// A false from any section ends the walk, leaving later sections unvisited.
			if (!iterator.next().isComplete()) {
				return false;
			}
		}

		return true;
	}

	private static final long serialVersionUID = -7592507716837883231L;
	private static final String[] strings;

	// decodes the packed string table
	static {
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int length = data.length();
		int segment = 2;
		int key = 41;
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
						mask = 95;
						break;
					case 1:
						mask = 81;
						break;
					case 2:
						mask = 66;
						break;
					case 3:
						mask = 72;
						break;
					case 4:
						mask = 45;
						break;
					case 5:
						mask = 71;
						break;
					default:
						mask = 127;
						break;
				}
				// Each char of the current segment is XORed with key ^ mask, where mask cycles
				// through seven fixed values by the char's index.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();

			if ((pos += segment) < length) {
				segment = data.charAt(pos);
				continue;
			}
			if (lastPass) {
				break;
			}
			// After the first data string is used up, one more pass runs over a second data string
			// with a new key and first segment length, and the loop ends once that pass is done.
			data = "";
			length = data.length();
			segment = 13;
			key = 60;
			pos = -1;
			lastPass = true;
		}

		strings = decoded;
	}
}
