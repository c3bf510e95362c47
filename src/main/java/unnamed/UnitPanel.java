package unnamed;

import annotations.NotNull2;

import geometry.Point3;
import geometry.Point3f;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UnitPanel extends JPanel {
	
	@NotNull2
	private final UnitOption[] options;
	@NotNull2
	private final ComboBoxModel<UnitOption> optionsModel;
	
	private JLabel titleLabel;
	private JLabel descriptionLabel;
	private JLabel authorLabel;
	private JLabel sizeLabel;
	private JLabel scaleLabel;
	private JComboBox<UnitOption> scaleCombo;
	private JCheckBox flagBox;
	private JLabel unitLabel;
	private JComboBox unitCombo;
	
	private boolean updating = false;
	private SceneViewDialog changeHandler;
	
	private int indexOfScale(long s) {
		int i = 0;
		while (i < options.length) {
			if (s == options[i].getScaleId()) {
				return i;
			}
			i++;
		}
		return 0;
	}
	
	public void setUpdating(boolean updating) {
		this.updating = updating;
	}
	
	public boolean isUpdating() {
		return updating;
	}
	
	public boolean isFlagChecked() {
		return flagBox.isSelected();
	}
	
	public UnitPanel(@NotNull2 SceneViewDialog changeHandler) {
		this.changeHandler = changeHandler;
		setLayout(new MigLayout(
				"",
				strings[5],
				strings[8]
		));
		titleLabel = new JLabel(strings[11]);
		add(titleLabel, strings[16]);
		descriptionLabel = new JLabel(strings[2]);
		add(descriptionLabel, strings[12]);
		authorLabel = new JLabel(strings[0]);
		add(authorLabel, strings[3]);
		sizeLabel = new JLabel(strings[13]);
		add(sizeLabel, strings[10]);
		scaleLabel = new JLabel(strings[7]);
		add(scaleLabel, strings[1]);
		options = new UnitOption[] {
				UnitOption.createDefault(),
				UnitOption.fromPoint3(new Point3()),
				UnitOption.fromPoint3f(new Point3f())
		};
		optionsModel = new DefaultComboBoxModel<>(options);
		scaleCombo = new JComboBox<>(optionsModel);
		scaleCombo.addActionListener(event -> {
			if (isUpdating()) {
				return;
			}
			changeHandler.applySelection();
		});
		add(scaleCombo, strings[15]);
		flagBox = new JCheckBox(strings[4]);
		flagBox.addActionListener(event -> {
			if (isUpdating()) {
				return;
			}
			changeHandler.applySelection();
		});
		add(flagBox, strings[17]);
		unitLabel = new JLabel(strings[6]);
		add(unitLabel, strings[9]);
		unitCombo = new JComboBox();
		unitCombo.setModel(new DefaultComboBoxModel(LengthUnit.values()));
		unitCombo.setSelectedItem(LengthUnit.METRE);
		unitCombo.addActionListener(event -> {
			if (isUpdating()) {
				return;
			}
			changeHandler.applySelection();
		});
		add(unitCombo, strings[14]);
		
		showDetails(null);
	}
	
	public long getSelectedScaleId() {
		int scaleIndex = scaleCombo.getSelectedIndex();
		if (scaleIndex == -1) {
			scaleIndex = 0;
		}
		return options[scaleIndex].getScaleId();
	}
	
	public LengthUnit getSelectedUnit() {
		return (LengthUnit) unitCombo.getSelectedItem();
	}
	
	/**
	 * Shows the details of the given node, or hides all fields when it is null.
	 * @param node The node whose details are shown.
	 */
	public void showDetails(LayerNode node) {
		if (isUpdating()) {
			return;
		}
		if (node == null) {
			titleLabel.setVisible(false);
			descriptionLabel.setVisible(false);
			authorLabel.setVisible(false);
			sizeLabel.setVisible(false);
			scaleLabel.setVisible(false);
			scaleCombo.setVisible(false);
			flagBox.setVisible(false);
			unitLabel.setVisible(false);
			unitCombo.setVisible(false);
			return;
		}
		String description = node.getQualifiedName(false);
		titleLabel.setVisible(true);
		descriptionLabel.setVisible(true);
		descriptionLabel.setText(
				(description != null) ? description : ""
		);
		authorLabel.setVisible(true);
		sizeLabel.setVisible(true);
		sizeLabel.setText(
				(node.getTitle() != null) ? node.getTitle() : ""
		);
		Group2 data = node.getData();
		scaleLabel.setVisible(data != null);
		scaleCombo.setVisible(data != null);
		setUpdating(true);
		scaleCombo.setSelectedIndex(
				indexOfScale(node.getScale())
		);
		setUpdating(false);
		flagBox.setVisible(data != null);
		flagBox.setEnabled(true);
		setUpdating(true);
		flagBox.setSelected(node.isMetric());
		setUpdating(false);
		unitLabel.setVisible(data != null);
		unitCombo.setVisible(data != null);
		flagBox.setEnabled(true);
		setUpdating(true);
		unitCombo.setSelectedItem(
				node.getUnit()
		);
		setUpdating(false);
	}
	
	private static final String[] strings;
	
	// Decodes the packed string table.
	static {
		String[] decoded = new String[18];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u0005';
		int offset = -1;
		outer: while (true) {
			int seed = 120;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				int passCopy = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int end = charCount;
				char[] target = chars;
				int currentSeed = seed;
				int checkEnd;
				if (charCount <= 1) {
					checkEnd = 0;
				} else {
					checkEnd = 1;
				}
				while (true) {
					if (checkEnd != 0) {
						int endCopy = end;
						char[] targetCopy = target;
						int seedCopy = currentSeed;
						end = endCopy;
						if (endCopy <= index) {
							String value = new String(target).intern();
							int endValue = end;
							switch (currentPass) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\b';
									offset = -1;
									break;
							}
							seed = 47;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						checkEnd = 0;
						continue;
					}
					int mixSeed = currentSeed;
					char[] source = target;
					int position = index;
					while (true) {
						char[] out = source;
						int outIndex = position;
						int outSeed = mixSeed;
						char original = source[position];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 59;
								break;
							case 1:
								mask = 92;
								break;
							case 2:
								mask = 7;
								break;
							case 3:
								mask = 12;
								break;
							case 4:
								mask = 105;
								break;
							case 5:
								mask = 93;
								break;
							default:
								mask = 125;
								break;
						}
						out[outIndex] = (char) (original ^ (outSeed ^ mask));
						index++;
						if (currentSeed != 0) {
							checkEnd = 1;
							break;
						}
						mixSeed = currentSeed;
						source = target;
						position = currentSeed;
					}
				}
			}
		}
	}
}
