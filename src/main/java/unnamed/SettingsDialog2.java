/*
 * A modal Swing dialog that edits one Settings4 object through check boxes, spinners, a text field
 * and a group of radio buttons. Every label, tooltip, layout constraint and border key comes from
 * the static TEXTS table, which the static initializer fills once when the class loads. The
 * constructor builds the widgets and then calls loadSettings to copy the current field values into
 * them. OK runs saveSettings, which writes the widgets back and hides the dialog, while Cancel and
 * Escape only hide it. Callers then read the edited object through getSettings.
 */
package unnamed;

import static java.lang.Math.PI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog keeps a single Settings4 reference, so the object that loadSettings reads is the same
 * one that saveSettings writes and getSettings returns.
 */
public class SettingsDialog2 extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * This is a field initializer, so it runs before the constructor body and the listener already
	 * exists when the Escape key is registered.
	 */
	ActionListener escListener = 
			(ActionEvent e)->this.hideDialog();
	
	private final JPanel mainPanel = new JPanel();
	/**
	 * The dialog edits this object in place, starting from whatever AppSettings.getDefaultPivot
	 * returns.
	 */
	private Settings4 settings = AppSettings.getDefaultPivot();
	
	private JCheckBox fCheck;
	private JCheckBox gCheck;
	private JCheckBox kCheck;
	private JPanel groupPanel;
	private JPanel secondPanel;
	private JSpinner heightSpinner;
	private JCheckBox hCheck;
	private JCheckBox lDimCheck;
	private JCheckBox mCheck;
	private JCheckBox pCheck;
	private JCheckBox sCheck;
	private JSpinner tSpinner;
	private JCheckBox enabledCheck;
	private JSpinner qSpinner;
	private JCheckBox rCheck;
	private JCheckBox enableGroupCheck;
	private JCheckBox tCheck;
	private JCheckBox uCheck;
	private JCheckBox vCheck;
	private JCheckBox wCheck;
	private JCheckBox xCheck;
	private JTextField textField;
	private JLabel label;
	private JCheckBox aCheck;
	private JCheckBox eCheck;
	private JPanel radioPanel;
	private JRadioButton radioNegHalfPi;
	private JRadioButton radioZero;
	private JLabel radioLabel;
	private JRadioButton radioHalfPi;
	private JRadioButton radioPi;
	private final ButtonGroup radioGroup = new ButtonGroup();
	private JCheckBox jCheck;
	private JSpinner kSpinner;
	private JCheckBox lCheck;
	private JSpinner mSpinner;
	private JLabel nLabel;
	private JSpinner oSpinner;
	private JCheckBox pCheckBox;
	private JLabel qLabel;
	private JSpinner maxSpinner;
	private JCheckBox sCheckBox;
	private JCheckBox tCheckBox;
	private JSpinner uSpinner;

	/**
	 * Every UI string is looked up here by index, so any index used below must be lower than the
	 * 138 slots the initializer fills.
	 */
	private static final String[] TEXTS;

	// Decodes the packed UI texts.
	static {
		// The slots are filled in the order the chunks are read, so a text's index is its position
		// in the packed data.
		String[] decoded = new String[138];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = ' ';
		// Starting at -1 lets the pos++ at the top of the loop land on 0. When the first chunk is
		// 32 characters (the value of ' '), it covers positions 0 to 31, the length of the next
		// chunk is read from position 32, and that chunk starts at 33.
		int pos = -1;
		outer: while (true) {
			int key = 115;
			pos++;
			// Each pass restarts here with the XOR key set for the current string.
			String chunk = packed.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				int currentPhase = phase;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] target = chars;
				int xorKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						if (limit <= index) {
							// Interning makes identical decoded texts share one String instance.
							String value = new String(target).intern();
							// Phase -1 means the first packed string is being read. When it runs
							// out, the default branch switches to the second string with a new key
							// and chunk length. Phase 0 reads that second string, then publishes
							// the array and leaves the loop.
							switch (currentPhase) {
								case 0:
									decoded[count++] = value;
									if ((pos += chunkLength) < packedLength) {
										chunkLength = packed.charAt(pos);
										break;
									}
									TEXTS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((pos += chunkLength) < packedLength) {
										chunkLength = packed.charAt(pos);
										continue outer;
									}
									packed = "";
									packedLength = ""
											.length();
									chunkLength = ')';
									pos = -1;
									break;
							}
							key = 46;
							pos++;
							chunk = packed.substring(pos, pos + chunkLength);
							phase = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int currentKey = xorKey;
					char[] buffer = target;
					int charIndex = index;
					while (true) {
						char ch = buffer[charIndex];
						int mask;
						// The mask is chosen by position modulo 7, so the pattern repeats every
						// seven characters, and each character becomes ch ^ (key ^ mask).
						switch (index % 7) {
							case 0:
								mask = 124;
								break;
							case 1:
								mask = 117;
								break;
							case 2:
								mask = 68;
								break;
							case 3:
								mask = 121;
								break;
							case 4:
								mask = 74;
								break;
							case 5:
								mask = 80;
								break;
							default:
								mask = 28;
								break;
						}
						buffer[charIndex] = (char) (ch ^ (currentKey ^ mask));
						index++;
						if (xorKey != 0) {
							pending = 1;
							break;
						}
						currentKey = xorKey;
						buffer = target;
						charIndex = xorKey;
					}
				}
			}
		}
	}

	/**
	 * This returns the live object, not a copy, so callers see the edits saveSettings made.
	 */
	public Settings4 getSettings() {
		return settings;
	}

	/**
	 * Creates the dialog.
	 * @param parent owner window
	 */
	public SettingsDialog2(Window parent) {
		// With APPLICATION_MODAL, setVisible(true) blocks the caller and the other windows of the
		// application until the dialog is hidden.
		super(parent, ModalityType.APPLICATION_MODAL);
		addComponentListener(new ComponentHandler(this));
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// WHEN_IN_FOCUSED_WINDOW fires Escape no matter which child component has focus.
		this.getRootPane().registerKeyboardAction(escListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		setBounds(100, 100, 642, 779);
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, TEXTS[20]);
		// The layout constraints for this panel and for the nested panels below are also TEXTS
		// entries.
		mainPanel.setLayout(new MigLayout(TEXTS[94], TEXTS[102], TEXTS[103]));
		
		groupPanel = new JPanel();
		groupPanel.setBorder(new TitledBorder(UIManager.getBorder(TEXTS[99]), TEXTS[71], TitledBorder.LEADING, 
				TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(groupPanel, TEXTS[109]);
		groupPanel.setLayout(new MigLayout("", TEXTS[27], TEXTS[28]));
		
		enableGroupCheck = new JCheckBox(TEXTS[133]);
		enableGroupCheck.setToolTipText(TEXTS[24]);
		// This handler writes straight into settings when the box is clicked, not when OK is
		// pressed, so Cancel leaves these changes in place.
		enableGroupCheck.addActionListener(e -> {
			int[] flags = ArrayHelper.flags();
			settings.skipEmpty = enableGroupCheck.isSelected();
			// While the group box is selected, these ten boxes are disabled. The uCheck, vCheck,
			// eCheck, pCheckBox and sCheckBox boxes stay enabled.
			fCheck.setEnabled(!settings.skipEmpty);
			gCheck.setEnabled(!settings.skipEmpty);
			kCheck.setEnabled(!settings.skipEmpty);
			lDimCheck.setEnabled(!settings.skipEmpty);
			mCheck.setEnabled(!settings.skipEmpty);
			pCheck.setEnabled(!settings.skipEmpty);
			sCheck.setEnabled(!settings.skipEmpty);
			tCheck.setEnabled(!settings.skipEmpty);
			wCheck.setEnabled(!settings.skipEmpty);
			xCheck.setEnabled(!settings.skipEmpty);
			// Selecting the box clears these ten flags no matter what the disabled boxes show.
			if(settings.skipEmpty) {
				settings.recursive = false;
				settings.includeHeader = false;
				settings.includeFooter = false;	
				settings.visible = false;
				settings.enabled = false;
				settings.selectable = false;
				settings.editable = false;
				settings.tiled = false;
				settings.smoothed = false;
				settings.locked = false;
				// The handler stops here unless ArrayHelper.flags() returned null. In that case it
				// falls through and the flags just cleared are copied again from the boxes below.
				if (flags != null) {
					return;
				}
			}
			// When the box is cleared, this block copies the current state of the boxes into the
			// fields. It touches fourteen fields, more than the set cleared above, and no spinners
			// or text.
			settings.recursive = fCheck.isSelected();
			settings.includeHeader = gCheck.isSelected();
			settings.includeFooter = xCheck.isSelected();		
			settings.visible = kCheck.isSelected();
			settings.locked = wCheck.isSelected();				
			settings.enabled = lDimCheck.isSelected();
			settings.selectable = mCheck.isSelected();
			settings.editable = uCheck.isSelected();
			settings.tiled = pCheck.isSelected();
			settings.smoothed = tCheck.isSelected();			
			settings.dithered = vCheck.isSelected();			
			settings.sorted = eCheck.isSelected();			
			settings.compressed = pCheckBox.isSelected();
			settings.verbose = sCheckBox.isSelected();
		});
		groupPanel.add(enableGroupCheck, TEXTS[90]);
		
		eCheck = new JCheckBox(TEXTS[132]);
		eCheck.setToolTipText(TEXTS[47]);
		groupPanel.add(eCheck, TEXTS[73]);
		
		lDimCheck = new JCheckBox(TEXTS[128]);
		groupPanel.add(lDimCheck, TEXTS[43]);
		
		fCheck = new JCheckBox(TEXTS[26]);
		fCheck.setForeground(new Color(25, 25, 112));
		fCheck.setToolTipText(TEXTS[60]);
		groupPanel.add(fCheck, TEXTS[93]);
		
		gCheck = new JCheckBox(TEXTS[32]);
		groupPanel.add(gCheck, TEXTS[53]);
		gCheck.setSelected(true);
		
		pCheckBox = new JCheckBox(TEXTS[115]);
		// The tooltip is the four texts joined together and then wrapped by buildCommand in its
		// fixed prefix and suffix.
		pCheckBox.setToolTipText(buildCommand(
				new StringBuilder(TEXTS[48]).append(TEXTS[86]).append(TEXTS[116]).append(TEXTS[108]).toString()));
		pCheckBox.setSelected(false);
		groupPanel.add(pCheckBox, TEXTS[104]);
		
		sCheckBox = new JCheckBox(TEXTS[70]);
		sCheckBox.setToolTipText(TEXTS[87]);
		sCheckBox.setSelected(false);
		groupPanel.add(sCheckBox, TEXTS[17]);
		
		radioPanel = new JPanel();
		radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		groupPanel.add(radioPanel, TEXTS[65]);
		radioPanel.setLayout(new MigLayout("", TEXTS[34], TEXTS[25]));
		
		xCheck = new JCheckBox(TEXTS[84]);
		radioPanel.add(xCheck, TEXTS[127]);
		xCheck.setSelected(true);
		
		textField = new JTextField();
		radioPanel.add(textField, TEXTS[112]);
		textField.setHorizontalAlignment(SwingConstants.CENTER);
		textField.setText(TEXTS[33]);
		textField.setColumns(10);
		
		radioLabel = new JLabel(TEXTS[113]);
		radioPanel.add(radioLabel, TEXTS[15]);
		
		radioNegHalfPi = new JRadioButton(TEXTS[75]);
		// All four radio buttons share radioGroup, so at most one can be selected. loadSettings
		// never sets them, so the dialog always opens with radioZero selected.
		radioGroup.add(radioNegHalfPi);
		radioPanel.add(radioNegHalfPi, TEXTS[21]);
		
		radioZero = new JRadioButton(TEXTS[18]);
		radioGroup.add(radioZero);
		radioZero.setSelected(true);
		radioPanel.add(radioZero, TEXTS[88]);
		
		radioHalfPi = new JRadioButton(TEXTS[105]);
		radioGroup.add(radioHalfPi);
		radioPanel.add(radioHalfPi, TEXTS[121]);
		
		radioPi = new JRadioButton(TEXTS[56]);
		int[] flags = ArrayHelper.flags();
		radioGroup.add(radioPi);
		radioPanel.add(radioPi, TEXTS[134]);		
		
		kCheck = new JCheckBox(TEXTS[9]);
		kCheck.setSelected(true);
		groupPanel.add(kCheck, TEXTS[74]);
		
		wCheck = new JCheckBox(TEXTS[45]);
		wCheck.setForeground(Color.BLACK);
		groupPanel.add(wCheck, TEXTS[3]);
		
		mCheck = new JCheckBox(TEXTS[110]);
		mCheck.setToolTipText(TEXTS[96]);
		mCheck.setSelected(true);
		groupPanel.add(mCheck, TEXTS[72]);
		
		uCheck = new JCheckBox(TEXTS[57]);
		uCheck.setForeground(Color.BLACK);
		uCheck.setToolTipText(TEXTS[23]);
		groupPanel.add(uCheck, TEXTS[89]);
		
		pCheck = new JCheckBox(TEXTS[4]);
		pCheck.setToolTipText(TEXTS[66]);
		groupPanel.add(pCheck, TEXTS[6]);
		
		lCheck = new JCheckBox(TEXTS[58]);
		lCheck.setEnabled(false);
		lCheck.setToolTipText(TEXTS[7]);
		groupPanel.add(lCheck, TEXTS[61]);
		
		tCheckBox = new JCheckBox(TEXTS[31]);
		tCheckBox.setToolTipText(TEXTS[83]);
		tCheckBox.setEnabled(false);
		groupPanel.add(tCheckBox, TEXTS[137]);
		
		sCheck = new JCheckBox(TEXTS[38]);
		sCheck.setToolTipText(TEXTS[83]);
		groupPanel.add(sCheck, TEXTS[12]);
		
		tSpinner = new JSpinner();
		// The spinner allows 512 to 4096 in steps of 512, which gives eight values and starts at
		// the minimum.
		tSpinner.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
		tSpinner.setToolTipText(TEXTS[79]);
		groupPanel.add(tSpinner, TEXTS[54]);
		
		tCheck = new JCheckBox(TEXTS[22]);
		tCheck.setForeground(new Color(25, 25, 112));
		// aCheck is enabled only while tCheck is selected. Only clicks fire this action, so
		// setting tCheck in loadSettings leaves aCheck disabled.
		tCheck.addActionListener(e -> {
			aCheck.setEnabled(tCheck.isSelected());
		});
		tCheck.setToolTipText(TEXTS[35]);
		tCheck.setSelected(true);
		groupPanel.add(tCheck, TEXTS[67]);
		
		aCheck = new JCheckBox(TEXTS[111]);
		aCheck.setEnabled(false);
		aCheck.setSelected(false);
		groupPanel.add(aCheck, TEXTS[36]);
		
		vCheck = new JCheckBox(TEXTS[8]);
		vCheck.setForeground(new Color(25, 25, 112));
		groupPanel.add(vCheck, TEXTS[5]);		
		
		label = new JLabel(TEXTS[81]);
		label.setForeground(new Color(25, 25, 112));
		groupPanel.add(label, TEXTS[13]);
		
		jCheck = new JCheckBox(TEXTS[82]);
		jCheck.setToolTipText(TEXTS[91]);
		groupPanel.add(jCheck, TEXTS[10]);

		kSpinner = new JSpinner();
		// A null maximum leaves the spinner unbounded upward from 0. Its value is saved as offset
		// but never loaded, so it always opens at 74.
		kSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(74), Integer.valueOf(0), null, Integer.valueOf(1)));
		kSpinner.setToolTipText(TEXTS[129]);
		groupPanel.add(kSpinner, TEXTS[131]);
		
		mSpinner = new JSpinner();
		mSpinner.setEnabled(false);
		mSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(8192), Integer.valueOf(2048), null, Integer.valueOf(1024)));
		mSpinner.setToolTipText(TEXTS[129]);
		groupPanel.add(mSpinner, TEXTS[37]);
		
		nLabel = new JLabel(TEXTS[119]);
		groupPanel.add(nLabel, TEXTS[100]);
		
		oSpinner = new JSpinner();
		// This spinner is limited to 0 to 255 and holds settings.maxValue.
		oSpinner.setModel(new SpinnerNumberModel(255, 0, 255, 1));
		oSpinner.setToolTipText(TEXTS[129]);
		groupPanel.add(oSpinner, TEXTS[2]);
		
		uSpinner = new JSpinner();		
		uSpinner.setToolTipText(TEXTS[129]);
		groupPanel.add(uSpinner, TEXTS[42]);
		
		secondPanel = new JPanel();
		secondPanel.setBorder(new TitledBorder(UIManager.getBorder(TEXTS[101]), TEXTS[39], TitledBorder.LEADING, 
				TitledBorder.TOP, null, new Color(0, 0, 0)));
		mainPanel.add(secondPanel, TEXTS[122]);
		secondPanel.setLayout(new MigLayout("", TEXTS[30], TEXTS[95]));
		
		rCheck = new JCheckBox(TEXTS[123]);
		rCheck.setSelected(true);
		secondPanel.add(rCheck, TEXTS[92]);
		
		hCheck = new JCheckBox(TEXTS[52]);				
		hCheck.setSelected(true);		
		secondPanel.add(hCheck, TEXTS[76]);
		
		heightSpinner = new JSpinner();	
		heightSpinner.setToolTipText(TEXTS[0]);	
		// The spinner runs from 1024 to 20480 in steps of 1024 (20 values), starting at 4096, and
		// holds settings.chunkSize.
		heightSpinner.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
		secondPanel.add(heightSpinner, TEXTS[29]);
		
		enabledCheck = new JCheckBox(TEXTS[118]);
		enabledCheck.setEnabled(false);
		enabledCheck.setSelected(true);
		secondPanel.add(enabledCheck, TEXTS[44]);
		
		qSpinner = new JSpinner();
		qSpinner.setEnabled(false);
		qSpinner.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
		qSpinner.setToolTipText(TEXTS[129]);
		secondPanel.add(qSpinner, TEXTS[85]);
		
		qLabel = new JLabel(TEXTS[69]);
		secondPanel.add(qLabel, TEXTS[63]);
		
		maxSpinner = new JSpinner();
		// The spinner runs from 4096 to 16384 in steps of 512 and holds settings.bufferSize.
		maxSpinner.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
		maxSpinner.setToolTipText(TEXTS[55]);
		secondPanel.add(maxSpinner, TEXTS[124]);
		
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(panel, TEXTS[125]);
		
		JButton okButton = new JButton(TEXTS[78]);
		okButton.addActionListener(e -> saveSettings());
		okButton.setActionCommand(TEXTS[120]);
		panel.add(okButton);
		// With this set as the default button, pressing Enter in the dialog runs saveSettings.
		getRootPane().setDefaultButton(okButton);
		
		JButton cancelButton = new JButton(TEXTS[46]);
		// Cancel only hides the dialog. Fields already written by the group-box handler keep their
		// new values.
		cancelButton.addActionListener(e -> {
			hideDialog();
		});
		cancelButton.setActionCommand(TEXTS[68]);
		panel.add(cancelButton);
		
		// This must come after every widget exists, because loadSettings touches them all. It also
		// replaces the setSelected defaults above for each field it loads.
		loadSettings();
		// The flags value was taken while the radio buttons were being built. Marker.mark runs
		// only when that value was null.
		if (flags == null) {
			Marker.mark(new Marker[4]);
		}
	}
	
	/**
	 * setSelected does not fire action events, so the handlers on enableGroupCheck and tCheck do
	 * not run here. sCheck, aCheck, kSpinner, vCheck and the radio buttons are not loaded and keep
	 * their construction defaults.
	 */
	final void loadSettings() {			
		fCheck.setSelected(settings.recursive);
		gCheck.setSelected(settings.includeHeader);
		xCheck.setSelected(settings.includeFooter);
		textField.setText(settings.separator);
		kCheck.setSelected(settings.visible);
		wCheck.setSelected(settings.locked);
		lDimCheck.setSelected(settings.enabled);
		mCheck.setSelected(settings.selectable);
		uCheck.setSelected(settings.editable);
		pCheck.setSelected(settings.tiled);
		tSpinner.setValue(settings.blockSize);
		maxSpinner.setValue(settings.bufferSize);
		pCheckBox.setSelected(settings.compressed);
		sCheckBox.setSelected(settings.verbose);
		tCheck.setSelected(settings.smoothed);
		jCheck.setSelected(settings.readOnly);
		oSpinner.setValue(settings.maxValue);
		rCheck.setSelected(settings.closable);
		hCheck.setSelected(settings.transparent);
		heightSpinner.setValue(settings.chunkSize);
		eCheck.setSelected(settings.sorted);
	}
	
	/**
	 * This writes every widget value back into the shared settings object and then hides the
	 * dialog, which lets the caller's blocking setVisible(true) return.
	 */
	private void saveSettings() {		
		settings.recursive = fCheck.isSelected();
		settings.includeHeader = gCheck.isSelected();
		settings.includeFooter = xCheck.isSelected();
		settings.separator = textField.getText();
		settings.visible = kCheck.isSelected();
		settings.locked = wCheck.isSelected();
		settings.enabled = lDimCheck.isSelected();
		settings.selectable = mCheck.isSelected();
		settings.editable = uCheck.isSelected();
		settings.tiled = pCheck.isSelected();
		settings.compressed = pCheckBox.isSelected();
		settings.verbose = sCheckBox.isSelected();
		settings.invert = sCheck.isSelected();
		// Each spinner model was built from int values, so getValue returns an Integer and the
		// cast holds.
		settings.blockSize = (Integer) tSpinner.getValue();
		settings.bufferSize = (Integer) maxSpinner.getValue();
		settings.smoothed = tCheck.isSelected();
		settings.hidden = aCheck.isSelected();
		settings.readOnly = jCheck.isSelected();
		settings.offset = (Integer) kSpinner.getValue();
		settings.maxValue = (Integer) oSpinner.getValue();
		settings.dithered = vCheck.isSelected();
		settings.closable = rCheck.isSelected();
		settings.transparent = hCheck.isSelected();
		settings.chunkSize = (Integer)heightSpinner.getValue();
		settings.sorted = eCheck.isSelected();
		
		// Scale starts at 0.0 for radioZero. Because the group allows only one selection, at most
		// one of the three checks below overrides it: with radioPi selected, scale becomes PI,
		// about 3.14159, and with radioNegHalfPi selected it becomes about -1.5708.
		settings.scale = 0.0;
		if(radioNegHalfPi.isSelected()) settings.scale = -PI/2;
		if(radioHalfPi.isSelected()) settings.scale = PI/2;
		if(radioPi.isSelected()) settings.scale = PI;
		
		setVisible(false);
	}
		
	/**
	 * This hides the dialog without reading any widget, and both Escape and Cancel use it.
	 */
	private void hideDialog() {
		setVisible(false);
	}
	
	/**
	 * The result is a fixed run of TEXTS entries, then the argument, then TEXTS[106], TEXTS[62]
	 * and TEXTS[107], so only the middle part changes between calls.
	 */
	private static String buildCommand(String command) {
		return new StringBuilder().append(TEXTS[1]).append(TEXTS[117]).append(TEXTS[98])
				.append(TEXTS[114]).append(TEXTS[40]).append(TEXTS[77])
				.append(TEXTS[130]).append(TEXTS[97]).append(TEXTS[59])
				.append(TEXTS[14]).append(TEXTS[64]).append(TEXTS[126])
				.append(TEXTS[49]).append(TEXTS[135]).append(TEXTS[19])
				.append(TEXTS[41]).append(TEXTS[51]).append(TEXTS[11])
				.append(TEXTS[16]).append(TEXTS[50]).append(TEXTS[80])
				.append(TEXTS[136]).append(command).append(TEXTS[106])
				.append(TEXTS[62]).append(TEXTS[107]).toString();
	}
}
