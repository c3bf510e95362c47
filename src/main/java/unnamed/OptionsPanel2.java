package unnamed;

import input.ModifierFlags;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class OptionsPanel2 extends JPanel {

	private static final long serialVersionUID = -6351478280801270029L;
	private static final int GAP = 6;
	private JLabel label;
	protected final ModifierFlags settings;
	protected JCheckBox firstBox, secondBox, thirdBox, fourthBox;
	protected JComboBox<String> modeBox;
	@NotNull
	protected final Runnable onChange;

	@NotNull
	public ModifierFlags getSettings() {
		return this.settings;
	}
	
	OptionsPanel2(@NotNull ModifierFlags settings, @NotNull String optionsLabelKey, 
			@Nullable Runnable onChange) {
		super(new MigLayout(strings[12], strings[3], strings[2]));
		this.settings = Objects.requireNonNull(settings);
		this.onChange = onChange;
		buildControls(optionsLabelKey);
	}

	protected final void buildControls(String optionsLabelKey) {
		label = new JLabel(optionsLabelKey);
		add(label, strings[1]);
		add(createModeBox());
		
		firstBox = new JCheckBox(strings[13]);
		firstBox.addActionListener((evt) -> notifyChanged());
		add(firstBox);
		
		secondBox = new JCheckBox(strings[7]);
		secondBox.addActionListener((evt) -> notifyChanged());
		add(secondBox);
		
		thirdBox = new JCheckBox(strings[6]);
		thirdBox.addActionListener((evt) -> notifyChanged());
		add(thirdBox);
		
		fourthBox = new JCheckBox(strings[8]);
		fourthBox.addActionListener((evt) -> notifyChanged());
		add(fourthBox);
		
		loadSettings();
	}
	
	public final boolean loadSettings() {
		modeBox.setSelectedIndex(settings.firstButton());
		
		firstBox.setSelected(settings.isCtrl());
		secondBox.setSelected(settings.isShift());
		thirdBox.setSelected(settings.isAlt());
		fourthBox.setSelected(settings.isMeta());
		
		return true;
	}
	
	public final boolean saveSettings() {
		settings.setButton(modeBox.getSelectedIndex(), true, true);

		settings.setCtrl(firstBox.isSelected());
		settings.setShift(secondBox.isSelected());
		settings.setAlt(thirdBox.isSelected());
		settings.setMeta(fourthBox.isSelected());
		return true;
	}
	
	protected void notifyChanged() {
		if(onChange != null) {
			onChange.run();
		}
	}
	
	private JComboBox<String> createModeBox() {
		modeBox = new JComboBox<String>();
		modeBox.addItem(Message.format(strings[5]));
		modeBox.addItem(Message.format(strings[0]));
		modeBox.addItem(Message.format(strings[11]));
		modeBox.addItem(Message.format(strings[10]));
		
		var autoStr = Message.format(strings[9]);
		for (int count = 4; count <= 6; count++) {
			modeBox.addItem(String.format(strings[4], autoStr, count));
		}
		
		modeBox.addActionListener((evt) -> notifyChanged());
		return modeBox;
	}
	
	boolean sameSettings(@Nullable OptionsPanel2 other) {
		if(Objects.equals(this, other)) {
			return true;
		} else 
		if(modeBox.getSelectedIndex() != other.modeBox.getSelectedIndex()
			|| firstBox.isSelected() != other.firstBox.isSelected()
			|| secondBox.isSelected() != other.secondBox.isSelected()
			|| thirdBox.isSelected() != other.thirdBox.isSelected()
			|| fourthBox.isSelected() != other.fourthBox.isSelected()) {
			return false;
		}
		return true;
	}
	
	public void setHighlighted(boolean highlight) {
		label.setForeground(highlight ? Color.RED : getForeground());
	}
	
	private static final String strings[];
	
	// Decodes the packed string table: two segments of length-prefixed, XOR-masked entries
	static {
		String[] decoded = new String[14];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0017';
		int pos = -1;
		int key = 80;
		boolean lastSegment = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 112;
						break;
					case 1:
						mask = 17;
						break;
					case 2:
						mask = 70;
						break;
					case 3:
						mask = 125;
						break;
					case 4:
						mask = 96;
						break;
					case 5:
						mask = 66;
						break;
					default:
						mask = 12;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			if (lastSegment) {
				break;
			}
			lastSegment = true;
			packed = "";
			packedLength = packed.length();
			partLength = '\u0005';
			pos = -1;
			key = 62;
		}
		strings = decoded;
	}
}
