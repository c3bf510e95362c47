package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import geometry.Point3;
import geometry.Transform;
import geometry.Tuple3;
import geometry.Vector3;

import net.miginfocom.swing.MigLayout;

public class TransformDialog extends JDialog implements KeyHandler
{
	private static final long serialVersionUID = -2448291289378697311L;

	private static final String marker;

	private PointEditor positionEditor;

	private JRadioButton relativeRadio;
	private JTextField xValueField;
	private JTextField yValueField;
	private JTextField zValueField;
	private JLabel xValueLabel;
	private JLabel yValueLabel;
	private JLabel zValueLabel;

	private JTextField xInputField;
	private JTextField yInputField;
	private JTextField zInputField;

	private JRadioButton pagesRadio;
	private JRadioButton rangeRadio;
	private JRadioButton convertRadio;
	private JTextField resultField;
	private JTextField rangeStartField;
	private JTextField rangeEndField;
	private JLabel resultLabel;
	private JLabel rangeStartLabel;
	private JLabel rangeEndLabel;

	private JComboBox<Channel> sourceFormatCombo;
	private JComboBox<Channel> targetFormatCombo;

	private JComboBox<LengthUnit> xUnitCombo;
	private JComboBox<LengthUnit> yUnitCombo;

	private int state = JOptionPane.CANCEL_OPTION;
	private JLabel xUnitLabel;
	private JLabel yUnitLabel;
	private Element3 host;

	private ConfigMap currentState;
	private ConfigMap savedState;
	private AppContext2 context;
	private ImportMode mode;

	ActionListener escapeListener = e -> cancel();

	private JButton applyButton;
	private JButton okButton;

	private JPanel buildFormatPanel()
	{
		JPanel jPanel = new JPanel();

		JLabel formatLabel = new JLabel(strings[36]);
		formatLabel.setOpaque(true);
		jPanel.setBorder(new LabelBorder(formatLabel, jPanel, BorderFactory.createEtchedBorder()));
		jPanel.setLayout(new MigLayout("", strings[67], strings[78]));

		jPanel.add(new JLabel(Messages.format(strings[64])), strings[82]);
		boolean isExport = (this.mode == ImportMode.EXPORT);
		boolean isImport = (this.mode == ImportMode.IMPORT);

		sourceFormatCombo = ImportFilesDialog.createDefaultSystemCombo();
		sourceFormatCombo.setEnabled(!isExport);
		jPanel.add(sourceFormatCombo, strings[48]);

		jPanel.add(new JLabel(Messages.format(strings[61])), strings[19]);
		targetFormatCombo = ImportFilesDialog.createDefaultSystemCombo();
		targetFormatCombo.setEnabled(!isImport);
		jPanel.add(targetFormatCombo, strings[26]);
		Channel sourceFormat = this.context.getDefaultChannel();
		if (sourceFormat != null) {
			setSourceFormat(sourceFormat);
			setTargetFormat(sourceFormat);
		} else {
			this.sourceFormatCombo.setEnabled(false);
			targetFormatCombo.setEnabled(false);
		}
		return jPanel;
	}

	private JPanel buildButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout("", strings[32], strings[15]));
		String string = (mode == ImportMode.FREE) ? strings[37] : strings[66];
		String title = Messages.format(string);
		JButton button = new JButton(title);
		if (mode != ImportMode.FREE) {
			Icon icon = IconLoader.loadIcon(strings[5], strings[3], 16);
			button.setIcon(icon);
		}
		button.addActionListener(e -> cancel());
		buttonPanel.add(button, strings[2]);

		button = new JButton(Messages.format(strings[16]));
		button.setIcon(IconLoader.loadIcon(strings[10], strings[77], 16));
		button.addActionListener(e -> revert());
		button.setVisible(mode == ImportMode.FREE);
		applyButton = button;
		buttonPanel.add(applyButton, strings[85]);

		button = new JButton(Messages.format(strings[50]));
		button.setIcon(IconLoader.loadIcon(strings[10], strings[46], 24));
		button.addActionListener(e -> applyChanges());
		buttonPanel.add(button, strings[80]);
		button.setVisible(mode == ImportMode.FREE);
		title = (mode == ImportMode.FREE) ? strings[65] : strings[83];
		button = new JButton(Messages.format(title));
		button.setIcon(IconLoader.loadIcon(strings[10], strings[71], 16));
		button.addActionListener(e -> {
			try {
				state = JOptionPane.OK_OPTION;
				if (mode == ImportMode.FREE && host != null) {
					host.applyTransform(TransformUtil.newTransform(), currentState, true, false, true, false);
				}
			} catch (Exception ee) {
				System.err.println(ee.getMessage());
			}
			dispose();
		});
		okButton = button;
		buttonPanel.add(okButton, strings[41]);

		getRootPane().setDefaultButton(okButton);
		setButtonsEnabled(false);

		return buttonPanel;
	}

	private JPanel buildPositionPanel()
	{
		JPanel jPanel = new JPanel();

		String string = strings[29];
		String localized = Messages.format(string);
		JLabel label = new JLabel(localized);
		label.setOpaque(true);
		jPanel.setToolTipText(Messages.format(string + strings[49]));
		jPanel.setLayout(new MigLayout(strings[27], strings[17], strings[63]));
		AccessMode access = (this.mode == ImportMode.FREE) ? AccessMode.ENABLED : AccessMode.READ_ONLY;
		positionEditor = new PointEditor(new Message(string), true, FormContext.POSITION3, access, null);
		updatePositionField();
		jPanel.add(positionEditor, strings[1]);
		return jPanel;
	}

	private void updatePositionField() {
		if (mode != ImportMode.FREE) {
			positionEditor.setPoint(new Point3());
			return;
		}
		Point3 point3 = (host == null) ? new Point3() : host.getPlacement().getPosition();
		Point3 setMeasure = convertPosition(point3.x, point3.y, point3.z, LengthUnit.current());
		positionEditor.setPoint(setMeasure);
	}

	private JPanel buildValuePanel() {
		JLabel label;
		JPanel jPanel = new JPanel();

		label = new JLabel(Messages.format(strings[91]));
		label.setOpaque(true);
		jPanel.setBorder(new LabelBorder(label, jPanel, BorderFactory.createEtchedBorder()));

		jPanel.setLayout(new MigLayout("", strings[6], strings[73]));
		JRadioButton absoluteRadio = new JRadioButton(Messages.format(strings[53]));
		absoluteRadio.addActionListener(e -> updateLabels());
		ButtonGroup group = new ButtonGroup();
		group.add(absoluteRadio);
		absoluteRadio.setSelected(true);
		jPanel.add(absoluteRadio, strings[4]);

		relativeRadio = new JRadioButton(Messages.format(strings[69]));
		relativeRadio.addActionListener(e -> updateLabels());
		relativeRadio.setEnabled(this.mode == ImportMode.FREE);
		group.add(relativeRadio);
		relativeRadio.setSelected(false);
		jPanel.add(relativeRadio, strings[45]);

		xValueLabel = new JLabel("");
		jPanel.add(xValueLabel, strings[56]);
		xValueField = new JTextField("");
		jPanel.add(xValueField, strings[24]);

		yValueLabel = new JLabel("");
		jPanel.add(yValueLabel, strings[74]);
		yValueField = new JTextField("");
		jPanel.add(yValueField, strings[54]);

		zValueLabel = new JLabel("");
		jPanel.add(zValueLabel, strings[72]);
		zValueField = new JTextField("");
		jPanel.add(zValueField, strings[14]);
		return jPanel;
	}

	private JPanel buildSizePanel()
	{
		JPanel jPanel = new JPanel();

		JLabel label = new JLabel(Messages.format(strings[75]));
		label.setOpaque(true);
		jPanel.setBorder(new LabelBorder(label, jPanel, BorderFactory.createEtchedBorder()));

		jPanel.setLayout(new MigLayout("", strings[34], strings[40]));
		JLabel currentLabel = new JLabel(Messages.format(strings[33]));
		currentLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jPanel.add(currentLabel, strings[9]);
		currentLabel = new JLabel(strings[31]);
		currentLabel.setHorizontalAlignment(SwingConstants.CENTER);
		jPanel.add(currentLabel, strings[13]);

		jPanel.add(new JLabel(""), strings[21]);
		xInputField = new JTextField();
		xInputField.setText("");
		jPanel.add(xInputField, strings[60]);

		jPanel.add(new JLabel(""), strings[23]);
		yInputField = new JTextField();
		yInputField.setText("");
		jPanel.add(yInputField, strings[89]);

		jPanel.add(new JLabel(""), strings[55]);
		zInputField = new JTextField();
		zInputField.setText("");
		jPanel.add(zInputField, strings[57]);

		if (mode == ImportMode.EXPORT) {
			label.setEnabled(false);
			EnabledUtil.setEnabledRecursive(jPanel, false);
		}
		return jPanel;
	}

	private JPanel buildUnitPanel() {
		JPanel jPanel = new JPanel();

		JLabel label = new JLabel(Messages.format(strings[43]));
		label.setOpaque(true);
		jPanel.setBorder(new LabelBorder(label, jPanel, BorderFactory.createEtchedBorder()));

		jPanel.setLayout(new MigLayout("", strings[51], strings[73]));
		ButtonGroup group = new ButtonGroup();

		pagesRadio = new JRadioButton(Messages.format(strings[58]));
		pagesRadio.addActionListener(e -> updateLabels());
		pagesRadio.setSelected(true);
		jPanel.add(pagesRadio, strings[90]);
		group.add(pagesRadio);

		rangeRadio = new JRadioButton(Messages.format(strings[22]));
		rangeRadio.addActionListener(e -> updateLabels());
		jPanel.add(rangeRadio, strings[7]);
		group.add(rangeRadio);

		convertRadio = new JRadioButton(Messages.format(strings[84]));
		convertRadio.addActionListener(e -> updateLabels());
		jPanel.add(convertRadio, strings[7]);
		group.add(convertRadio);

		resultLabel = new JLabel(Messages.format(strings[76], ""));
		jPanel.add(resultLabel, strings[56]);
		resultField = new JTextField(strings[0]);
		jPanel.add(resultField, strings[11]);

		rangeStartLabel = new JLabel(Messages.format(strings[35], ""));
		jPanel.add(rangeStartLabel, strings[44]);
		rangeStartField = new JTextField(strings[88]);
		jPanel.add(rangeStartField, strings[28]);
		rangeEndLabel = new JLabel(Messages.format(strings[35], ""));
		jPanel.add(rangeEndLabel, strings[47]);
		rangeEndField = new JTextField(strings[88]);
		jPanel.add(rangeEndField, strings[79]);

		xUnitLabel = new JLabel(Messages.format(strings[87]));
		jPanel.add(xUnitLabel, strings[81]);
		xUnitCombo = new JComboBox<>();
		xUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		xUnitCombo.setSelectedItem(LengthUnit.METRE);
		xUnitCombo.addActionListener(e -> updateConvertedValue());
		jPanel.add(xUnitCombo, strings[38]);

		yUnitLabel = new JLabel(Messages.format(strings[25]));
		jPanel.add(yUnitLabel, strings[68]);
		yUnitCombo = new JComboBox<>();
		yUnitCombo.setModel(new DefaultComboBoxModel<>(LengthUnit.values()));
		yUnitCombo.setSelectedItem(LengthUnit.METRE);
		yUnitCombo.addActionListener(e -> updateConvertedValue());
		xUnitLabel.setEnabled(this.mode != ImportMode.EXPORT);
		xUnitCombo.setEnabled(this.mode != ImportMode.EXPORT);
		yUnitLabel.setEnabled(this.mode != ImportMode.IMPORT);
		yUnitCombo.setEnabled(this.mode != ImportMode.IMPORT);
		jPanel.add(yUnitCombo, strings[39]);

		if (mode != ImportMode.FREE) {
			pagesRadio.setEnabled(false);
			rangeRadio.setEnabled(false);
			convertRadio.setSelected(true);
			updateLabels();
		}
		return jPanel;
	}

	private void updateConvertedValue()
	{
		LengthUnit sourceUnit = (LengthUnit) xUnitCombo.getSelectedItem();
		LengthUnit targetUnit = (LengthUnit) yUnitCombo.getSelectedItem();
		Measure<LengthUnit> measure = new Measure<>(sourceUnit, 1.0).convertTo(targetUnit);
		resultField.setText(Double.toString(measure.doubleValue()));
	}

	private void updateLabels()
	{
		String relativeText = relativeRadio.isSelected() ? "" : "";
		xValueLabel.setText(relativeText + "");
		yValueLabel.setText(relativeText + "");
		zValueLabel.setText(relativeText + "");

		boolean rangeVisible = rangeRadio.isSelected();
		boolean converterVisible = convertRadio.isSelected();
		resultField.setEnabled(!converterVisible);
		resultLabel.setEnabled(!converterVisible);
		rangeStartField.setVisible(rangeVisible);
		rangeStartLabel.setVisible(rangeVisible);
		rangeEndField.setVisible(rangeVisible);
		rangeEndLabel.setVisible(rangeVisible);
		xUnitLabel.setVisible(converterVisible);
		xUnitCombo.setVisible(converterVisible);
		yUnitLabel.setVisible(converterVisible);
		yUnitCombo.setVisible(converterVisible);

		if (converterVisible) {
			updateConvertedValue();
		}
		if (rangeVisible) {
			resultLabel.setText(Messages.format(strings[35], ""));
		} else {
			resultLabel.setText(Messages.format(strings[35], ""));
		}
	}

	public TransformDialog(Window window, Element3 element, AppContext2 context, ImportMode importMode)
	{
		super(window, (importMode == ImportMode.FREE) ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);

		this.mode = importMode;
		if (this.mode == ImportMode.FREE) {
			setType(Window.Type.UTILITY);
		}
		this.context = context;
		if (element != null) {
			this.host = element;
			this.currentState = this.host.captureState();
			this.savedState = this.host.captureState();
		}
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		StringBuilder titleBuilder = new StringBuilder();
		if (this.host != null && this.host.getName() != null) {
			titleBuilder.append(this.host.getName());
			titleBuilder.append(strings[30]);
		}
		titleBuilder.append(Messages.format(strings[59]));
		setTitle(titleBuilder.toString());
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new ExitWindowListener(this));

		JPanel panel = new JPanel();
		getContentPane().setLayout(new BorderLayout());
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(panel, strings[42]);
		panel.setLayout(new MigLayout("", strings[70], strings[18]));

		JPanel positionPanel = buildPositionPanel();
		panel.add(positionPanel, strings[12]);

		JPanel valuePanel = buildValuePanel();
		panel.add(valuePanel, strings[62]);

		JPanel sizePanel = buildSizePanel();
		panel.add(sizePanel, strings[52]);

		JPanel unitPanel = buildUnitPanel();
		panel.add(unitPanel, strings[86]);

		JPanel formatPanel = buildFormatPanel();
		panel.add(formatPanel, strings[8]);

		JPanel buttonPanel = buildButtonPanel();
		getContentPane().add(buttonPanel, strings[20]);

		updateLabels();
		pack();
	}

	@Override
	public void setVisible(boolean visible)
	{
		if (visible) {
			AppContext5.getInstance().register(this);
			setLocationRelativeTo(AppContext5.getInstance().getMainFrame());
		} else {
			AppContext5.getInstance().unregister(this);
		}
		super.setVisible(visible);
	}

	public int getState()
	{
		return state;
	}

	protected void applyChanges()
	{
		apply(true);
	}

	protected void revert()
	{
		try {
			Transform transform = new Transform();
			try {
				transform.setIdentity();
				if (host != null) {
					host.applyTransform(transform, savedState, true, false, true, true);
					currentState = savedState;
				}
			} catch (Exception e) {
				throw e;
			}
			setButtonsEnabled(false);
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	private void setButtonsEnabled(boolean enabled)
	{
		applyButton.setEnabled(enabled);
		if (mode == ImportMode.FREE) {
			okButton.setEnabled(enabled);
		}
	}

	protected void cancel()
	{
		revert();
		dispose();
	}

	protected void applyAndClose()
	{
		apply(false);
		dispose();
	}

	private void apply(boolean forceUpdate)
	{
		try {
			state = JOptionPane.OK_OPTION;
			if (host == null) {
				return;
			}
			Transform transform = collectState();
			try {
				host.applyTransform(transform, currentState, true, false, true, forceUpdate);
				currentState = host.captureState();
				setButtonsEnabled(forceUpdate);
				if (!forceUpdate) {
					commit();
				}
			} catch (Exception e) {
				throw e;
			}
			if (relativeRadio.isSelected()) {
				updatePositionField();
			}
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
	}

	protected void commit()
	{
		savedState = this.currentState;
		state = JOptionPane.OK_OPTION;
		setButtonsEnabled(false);
	}

	protected Transform collectState() {
		boolean isRelative = relativeRadio.isSelected();
		Point3 currentPosition = getPosition();
		Vector3 positionValue = readPosition();
		Vector3 sizeValue = readSize();
		Vector3 boundsValue = readBounds();
		return ComponentLookup.buildTransform(isRelative, currentPosition, positionValue, sizeValue, boundsValue, context, getTargetFormat(), getSourceFormat());
	}

	protected Point3 getPosition()
	{
		return positionEditor.getPosition();
	}

	public void writePosition(Vector3 vector) {
		xValueField.setText(Double.toString(vector.x));
		yValueField.setText(Double.toString(vector.y));
		zValueField.setText(Double.toString(vector.z));
	}

	public Vector3 readPosition() {
		Vector3 vector = new Vector3();
		Double value = LengthUnit.parse(xValueField.getText());
		vector.x = (value == null) ? 0.0 : value.doubleValue();
		value = LengthUnit.parse(yValueField.getText());
		vector.y = (value == null) ? 0.0 : value.doubleValue();
		value = LengthUnit.parse(zValueField.getText());
		vector.z = (value == null) ? 0.0 : value.doubleValue();
		return vector;
	}

	public void writeSize(Vector3 vector) {
		xInputField.setText(Double.toString(vector.x));
		yInputField.setText(Double.toString(vector.y));
		zInputField.setText(Double.toString(vector.z));
	}

	public Vector3 readSize()
	{
		Vector3 vector = new Vector3();
		Double value = LengthUnit.parse(xInputField.getText());
		vector.x = (value == null) ? 0.0 : value.doubleValue();
		value = LengthUnit.parse(yInputField.getText());
		vector.y = (value == null) ? 0.0 : value.doubleValue();
		value = LengthUnit.parse(zInputField.getText());
		vector.z = (value == null) ? 0.0 : value.doubleValue();
		return vector;
	}

	public Channel getSourceFormat() {
		return (Channel) sourceFormatCombo.getSelectedItem();
	}

	public Channel getTargetFormat() {
		return (Channel) targetFormatCombo.getSelectedItem();
	}

	public void setSourceFormat(Channel format) {
		sourceFormatCombo.setSelectedItem(format);
	}

	public void setTargetFormat(Channel format) {
		targetFormatCombo.setSelectedItem(format);
	}

	public LengthUnit getXUnit()
	{
		return (LengthUnit) xUnitCombo.getSelectedItem();
	}

	public LengthUnit getYUnit()
	{
		return (LengthUnit) yUnitCombo.getSelectedItem();
	}

	public void setXUnit(LengthUnit unit) {
		xUnitCombo.setSelectedItem(unit);
	}

	public void setYUnit(LengthUnit unit) {
		yUnitCombo.setSelectedItem(unit);
	}

	/** The world point (x, y, z) as the dialog shows it: in the frame of the current project, in the unit. */
	private static Point3 convertPosition(double x, double y, double z, LengthUnit unit) {
		Config2 config = AppContext3.getConfig();
		Point3 point = config != null && config.hasTransform() ? config.createPoint(x, y, z, false) : new Point3(x, y, z);
		point.scale(1.0 / unit.getFactor());
		return point;
	}

	/** The factors of a scale, read as lengths in metres, as numbers of the unit. */
	private static Vector3 convertScale(Vector3 vector, LengthUnit unit) {
		return new Vector3(vector.x / unit.getFactor(), vector.y / unit.getFactor(), vector.z / unit.getFactor());
	}

	private Vector3 readBounds()
	{
		Double value = LengthUnit.parse(resultField.getText());
		value = (value != null) ? value : 1.0;
		Double range = rangeRadio.isSelected() ? LengthUnit.parse(rangeStartField.getText()) : value;
		range = (range != null) ? range : 1.0;
		Double rangeEnd = rangeRadio.isSelected() ? LengthUnit.parse(rangeEndField.getText()) : value;
		rangeEnd = (rangeEnd != null) ? rangeEnd : 1.0;
		LengthUnit unitSystem = LengthUnit.current();
		Vector3 vector = new Vector3(value, range, rangeEnd);
		Vector3 bounded = convertScale(vector, unitSystem);
		Vector3 absolute = bounded;
		bounded.x = Math.abs(bounded.x);
		bounded.y = Math.abs(bounded.y);
		bounded.z = Math.abs(bounded.z);
		return absolute;
	}

	@Override
	public boolean matches(KeyEvent event)
	{
		return isActive();
	}

	private static final String[] strings;

	// decodes the string table in two passes with different keys
	static {
		String[] decoded = new String[92];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		decode: while (true) {
			int key = 6;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				boolean check = length > 1;
				while (true) {
					if (check) {
						if (length <= index) {
							String value = new String(chars).intern();
							switch (stage) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									strings = decoded;
									marker = strings[35];
									break decode;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue decode;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0019';
									offset = -1;
									break;
							}
							key = 122;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						check = false;
						continue;
					}
					int mask;
					switch (index % 7) {
						case 0:
							mask = 114;
							break;
						case 1:
							mask = 19;
							break;
						case 2:
							mask = 122;
							break;
						case 3:
							mask = 66;
							break;
						case 4:
							mask = 53;
							break;
						case 5:
							mask = 37;
							break;
						default:
							mask = 115;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					check = true;
				}
			}
		}
	}
}
