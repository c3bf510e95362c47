/*
 * Builds a Swing options panel with three key-binding sections and two groups of checkbox and
 * spinner controls, and moves values between those controls and shared settings. Each control
 * group registers a Binding2: its first lambda loads the controls from settings, and its second
 * stores the controls back. apply() lets every section apply and then runs each load, while save()
 * requires every section to be complete and then runs each store. trySave() shows a warning dialog
 * and refuses while any section reports pending changes. Control edits go through notifyChanged(),
 * and the constructor ends by applying so the new controls show current settings.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;
import input.KeyCombo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The panel that shows the modifiable options.
 */
public class OptionsPanel extends JPanel {
	private static final long serialVersionUID = 4624285160587398383L;
	/**
	 * Both bounds are passed only to the spinner tooltip messages; the integer spinner models
	 * repeat 1 and 40 as literals, so changing these constants alone does not change the allowed
	 * range.
	 */
	private static final int MAX_VALUE = 40;
	private static final int MIN_VALUE = 1;

	/**
	 * Run when a change occurs.
	 */
	@Nullable
	protected Runnable changeListener;
	/**
	 * Filled by addSections() in the order the sections are added; countChanged(), apply() and
	 * save() all walk this list in that order.
	 */
	@NotNull2
	protected List<SectionListPanel> sections = new ArrayList<>();
	/**
	 * Each build...Panel() call appends one binding; the constructor clears the list first so only
	 * one set of load/store pairs exists.
	 */
	@NotNull2
	List<Binding2> bindings = new ArrayList<>();
	private JCheckBox smoothBox;
	private JCheckBox reverseBox;
	private JSpinner amountSpinner;
	private JCheckBox flagBox;
	private JSpinner manualSpinner;
	private JCheckBox invertBox;
	private JSpinner speedSpinner;
	private JCheckBox lockBox;
	private JSpinner rampSpinner;
	@NotNull2
	private PanelContext settings;
	/**
	 * Holds the last total computed by countChanged().
	 */
	private int pendingCount;

	/** Encoded UI strings, decoded once when the class loads. */
	private static final String[] STRINGS;

	static {
		// Sized for both pools together: the second decodePool call starts at the index the first
		// call returned, so the two pools fill one contiguous range.
		String[] decoded = new String[49];
		int count = decodePool(decoded, 0, "", 12, 39);
		decodePool(decoded, count, "", 14, 17);
		STRINGS = decoded;
	}

	/**
	 * Decodes a pool of length-prefixed, XOR-masked entries into the target array.
	 * 
	 * @return the next free index in the target
	 */
	private static int decodePool(String[] target, int index, String pool, int firstLength, int mask) {
		// The first entry's length comes from firstLength, and every later entry is preceded by
		// one char holding its length. Each char at offset i within an entry is XORed with mask ^
		// maskAt(i), and i restarts at zero for every entry. The loop ends once pos reaches the
		// pool's end and returns the index just past the last written slot.
		int length = firstLength;
		int pos = 0;
		while (true) {
			char[] chars = pool.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				chars[i] ^= (char) (mask ^ maskAt(i));
				i++;
			} while (i < chars.length);
			// Interned so equal decoded entries share one String instance.
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= pool.length()) {
				return index;
			}
			// the next entry's length is stored as a single char before it
			length = pool.charAt(pos);
			pos++;
		}
	}

	/**
	 * Repeats with a period of seven, so offsets 0 and 7 within an entry get the same value.
	 */
	private static int maskAt(int position) {
		switch (position % 7) {
		case 0:
			return 26;
		case 1:
			return 41;
		case 2:
			return 82;
		case 3:
			return 56;
		case 4:
			return 70;
		case 5:
			return 18;
		default:
			return 4;
		}
	}

	@NotNull2
	PanelContext getSettings() {
		return this.settings;
	}

	@NotNull2
	AppContext2 getController() {
		return this.settings.getController();
	}

	/**
	 * Creates the panel.
	 * 
	 * @param settings
	 *            the settings to use
	 * @param onChanged
	 *            Run when a change occurs.
	 */
	OptionsPanel(PanelContext settings, @Nullable Runnable onChanged) {
		// Throws NullPointerException at once on a null settings, which keeps the @NotNull2 field
		// non-null.
		this.settings = Objects.requireNonNull(settings);
		this.changeListener = onChanged;
		setLayout(new MigLayout("", STRINGS[32], STRINGS[4]));

		JScrollPane sidePane = new JScrollPane();
		add(sidePane, STRINGS[27]);

		JPanel options = new JPanel();
		sidePane.setViewportView(options);
		options.setLayout(new MigLayout(STRINGS[44], STRINGS[4], STRINGS[0]));
		// Must come before the panels are built, because each panel builder appends its own
		// binding.
		bindings.clear();
		addSections(options);
		options.add(buildSmoothPanel());
		options.add(buildLimitsPanel());

		// Runs last because apply() loads values into the spinners and checkboxes that the two
		// build calls just created.
		applyChanges();
	}

	/**
	 * Add the sections to the panel.
	 * 
	 * @param options
	 *            the panel to add sections to
	 */
	protected void addSections(JPanel options) {
		// Clearing first keeps the list in step with the panels being added if this is called
		// again.
		sections.clear();
		options.add(addSection(AbstractKeyboardMover.getBindings(), AbstractKeyboardMover.getLabel().toString()));
		options.add(addSection(ManualSettings.getBindings(), ManualSettings.getLabel().toString()));
		options.add(addSection(ZoomController.getBindings(), ZoomController.getLabel().toString()));
	}

	/**
	 * Sections receive changeListener directly, so only control edits pass through here and
	 * trigger the pending recount.
	 */
	private void notifyChanged() {
		if (this.changeListener != null) {
			this.changeListener.run();
		}
		countChanged();
	}

	/**
	 * Updates the count of pending changes for each section.
	 * 
	 * @return the total pending
	 */
	protected int countChanged() {
		// Example: three sections reporting 0, 2 and 1 give a total of 3, and hasPending() then
		// returns true.
		pendingCount = 0;
		for (SectionListPanel panel : sections) {
			pendingCount += panel.matchPairs();
		}
		return pendingCount;
	}

	private SectionListPanel addSection(@NotNull2 List<KeyCombo> keyActions, @NotNull2 String title) {
		// Passes the raw listener, which may be null.
		SectionListPanel section = new SectionListPanel(keyActions, title, this.changeListener);
		sections.add(section);
		return section;
	}

	/**
	 * Applies each section, then loads the bound controls from their settings.
	 * 
	 * @return true if every section applied
	 */
	public boolean apply() {
		// Stops at the first section whose tryApply fails. Later sections are not applied, and no
		// binding is loaded.
		for (SectionListPanel panel : sections) {
			if (!panel.tryApply()) {
				return false;
			}
		}
		for (Binding2 b : bindings) {
			b.load();
		}
		return true;
	}

	/**
	 * Push the settings to their sources and update settings.
	 * 
	 * @return true if saved properly
	 */
	public boolean save() {
		// Nothing is stored unless every section is complete, because all the checks run before
		// any binding's store.
		for (SectionListPanel panel : sections) {
			if (!panel.isComplete()) {
				return false;
			}
		}
		for (Binding2 b : bindings) {
			b.store();
		}
		return true;
	}

	/**
	 * Attempt to save if there are no pending changes. If is a problem, then shows
	 * a dialog box alerting that there are pending changes.
	 * 
	 * @return true if changes were saved properly
	 */
	public final boolean trySave() {
		// countChanged() also refreshes pendingCount as a side effect.
		if (hasPending()) {
			JOptionPane.showMessageDialog(this.getSettings().getFrame(), Message.format(STRINGS[35]), Message.format(STRINGS[1]), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return save();
	}

	private boolean hasPending() {
		return countChanged() > 0;
	}

	/**
	 * Applies any keybinding changes to their temporary state.
	 * 
	 * @return always true
	 */
	public final boolean applyChanges() {
		// do not save, only apply
		apply();
		// The result of apply() is discarded, so a failing section still yields true here.
		return true;
	}

	/**
	 * Creates the move section panel + binding
	 * 
	 * @return the move settings
	 */
	public final JPanel buildSmoothPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[12]), SwingMessage.lookup(STRINGS[20]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", STRINGS[37], STRINGS[47]));

		smoothBox = new JCheckBox(SwingMessage.lookup(STRINGS[17]));
		smoothBox.addActionListener(e -> notifyChanged());
		panel.add(smoothBox, STRINGS[46]);

		panel.add(new JLabel(SwingMessage.lookup(STRINGS[39])), STRINGS[29]);

		amountSpinner = new JSpinner();
		amountSpinner.setToolTipText(Message.format(STRINGS[41], MIN_VALUE, MAX_VALUE));
		amountSpinner.addChangeListener(e -> notifyChanged());
		amountSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		panel.add(amountSpinner, STRINGS[10]);

		reverseBox = new JCheckBox(SwingMessage.lookup(STRINGS[25]));
		reverseBox.addActionListener(e -> notifyChanged());
		panel.add(reverseBox, STRINGS[18]);

		flagBox = new JCheckBox(SwingMessage.lookup(STRINGS[14]));
		flagBox.setEnabled(true);
		flagBox.addActionListener(e -> notifyChanged());
		panel.add(flagBox, STRINGS[26]);

		panel.add(new JLabel(SwingMessage.lookup(STRINGS[8])), STRINGS[13]);

		manualSpinner = new JSpinner();
		manualSpinner.setEnabled(true);
		manualSpinner.setToolTipText(Message.format(STRINGS[22], MIN_VALUE, MAX_VALUE));
		manualSpinner.addChangeListener(e -> notifyChanged());
		manualSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		// Load and store are inverses for the amount. A stored value of -7 loads as reverse
		// checked with 7 in the spinner, and getAmount() turns that back into -7. A stored 0 is
		// replaced by the default from getManualValue().
		bindings.add(new Binding2(() -> {
			smoothBox.setSelected(ManualSettings.getMode() == Mode.SMOOTH);
			// get if reverse
			int dist = getManualValue();

			reverseBox.setSelected(dist < 0);
			amountSpinner.setValue(Math.abs(dist));
			manualSpinner.setValue(Math.abs(getManualLimit()));
			flagBox.setSelected(settings.flagEnabled);
		}, () -> {
			// An unchecked smooth box selects MANUAL, so this checkbox can only express SMOOTH or
			// MANUAL.
			Mode mode = smoothBox.isSelected() ? Mode.SMOOTH : Mode.MANUAL;
			ManualSettings.setMode(mode);
			ManualSettings.setValue(getAmount());

			// Unboxes directly because the model was built with int arguments, so getValue()
			// returns an Integer.
			int value = (int) manualSpinner.getValue();
			// The limit goes both to the controller and to settings; settings is what load reads
			// back through getManualLimit().
			getController().setManualLimit(value);
			settings.manualLimit = value;
			settings.flagEnabled = flagBox.isSelected();
			getController().setFlagEnabled(flagBox.isSelected());
		}));
		panel.add(manualSpinner, STRINGS[31]);
		return panel;
	}

	/**
	 * Creates the limit section panel + binding
	 * 
	 * @return the limit panel
	 */
	public final JPanel buildLimitsPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(UIManager.getBorder(STRINGS[30]), SwingMessage.lookup(STRINGS[28]), TitledBorder.LEADING, TitledBorder.TOP, null));
		panel.setLayout(new MigLayout("", STRINGS[33], STRINGS[15]));

		invertBox = new JCheckBox(SwingMessage.lookup(STRINGS[38]));
		invertBox.addActionListener(e -> notifyChanged());
		panel.add(invertBox, STRINGS[40]);

		panel.add(new JLabel(SwingMessage.lookup(STRINGS[19])), STRINGS[5]);

		speedSpinner = new JSpinner();
		speedSpinner.setToolTipText(Message.format(STRINGS[2], MIN_VALUE, MAX_VALUE));
		speedSpinner.addChangeListener(e -> notifyChanged());
		speedSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		panel.add(speedSpinner, STRINGS[45]);

		lockBox = new JCheckBox(SwingMessage.lookup(STRINGS[6]));
		lockBox.setEnabled(true);
		lockBox.addActionListener(e -> {
			notifyChanged();
		});
		panel.add(lockBox, STRINGS[36]);

		panel.add(new JLabel(SwingMessage.lookup(STRINGS[7])), STRINGS[21]);

		rampSpinner = new JSpinner();
		rampSpinner.setToolTipText(Message.format(STRINGS[16], MIN_VALUE, MAX_VALUE));
		rampSpinner.setEnabled(true);
		rampSpinner.addChangeListener(e -> notifyChanged());
		rampSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
		panel.add(rampSpinner, STRINGS[43]);
		panel.add(new JLabel(SwingMessage.lookup(STRINGS[23])), STRINGS[34]);

		// This spinner and pixelSpinner are locals that only the store lambda below reads. Load
		// never sets them, so they show the PathResolver defaults until the user edits them.
		JSpinner speedMultSpinner = new JSpinner();
		speedMultSpinner.setToolTipText(Message.format(STRINGS[24], MIN_VALUE, MAX_VALUE));
		speedMultSpinner.setEnabled(true);
		speedMultSpinner.addChangeListener(e -> notifyChanged());
		// The model is built with double arguments, so this spinner holds Double values, stepping
		// by 1 from a floor of 0.001 up to 40.
		speedMultSpinner.setModel(new SpinnerNumberModel(PathResolver.getDefaultSpeedMultiplier(), 0.001, 40, 1));
		panel.add(speedMultSpinner, STRINGS[9]);

		JSpinner pixelSpinner = new JSpinner();
		pixelSpinner.setModel(new SpinnerNumberModel(PathResolver.getDefaultPixelScale(), 0.1, 10, 0.2));
		panel.add(new JLabel(SwingMessage.lookup(STRINGS[3])), STRINGS[42]);
		panel.add(pixelSpinner, STRINGS[48]);
		pixelSpinner.setToolTipText(Message.format(STRINGS[11]));
		pixelSpinner.addChangeListener(e -> notifyChanged());

		// invertBox carries the sign of the speed setting. A setting of 3 loads as checked with 3
		// in the spinner and stores back as 3; a setting of -3 loads unchecked with 3 and stores
		// as -3. A zero setting loads the default from getSpeedLimit().
		bindings.add(new Binding2(() -> {
			// speed
			int value = getSpeedLimit();
			speedSpinner.setValue(Math.abs(value));
			invertBox.setSelected(value > 0);
			// ramp
			rampSpinner.setValue(Math.abs(getRampLimit()));
			lockBox.setSelected(settings.lockEnabled);
		}, () -> {
			int s = (int) speedSpinner.getValue();
			if (invertBox.isSelected()) {
				AbstractKeyboardMover.setSpeedSetting(s);
			} else {
				AbstractKeyboardMover.setSpeedSetting(-s);
			}
			settings.rampLimit = (int) rampSpinner.getValue();
			getController().setRampLimit((int) rampSpinner.getValue());
			settings.lockEnabled = lockBox.isSelected();
			getController().setLockEnabled(lockBox.isSelected());
			// getValue() returns a Double here, so it is unboxed to double before being narrowed
			// to float.
			SpeedSettings.setSpeed((float) (double) speedMultSpinner.getValue());
			settings.pixelScale = (float) (double) pixelSpinner.getValue();
		}));
		return panel;
	}

	private int getRampLimit() {
		// Zero counts as unset and is replaced by the PathResolver default; getSpeedLimit(),
		// getManualValue() and getManualLimit() below follow the same rule.
		return settings.rampLimit != 0 ? settings.rampLimit : PathResolver.getDefaultRampLimit();
	}

	private int getSpeedLimit() {
		return AbstractKeyboardMover.getSpeedSetting() != 0 ? AbstractKeyboardMover.getSpeedSetting() : PathResolver.getDefaultSpeedSetting();
	}

	private int getAmount() {
		// The cast is an Integer unboxing, because the amount model uses int arguments.
		int amount = (int) amountSpinner.getValue();
		if (reverseBox.isSelected()) {
			amount = -amount;
		}
		return amount;
	}

	private int getManualValue() {
		// The value is compared against 0.0 and then truncated toward zero by the int cast, so 2.9
		// gives 2 and -2.9 gives -2.
		return ManualSettings.getValue() != 0.0 ? (int) ManualSettings.getValue() : PathResolver.getDefaultManualValue();
	}

	private int getManualLimit() {
		return settings.manualLimit != 0 ? settings.manualLimit : PathResolver.getDefaultManualLimit();
	}
}
