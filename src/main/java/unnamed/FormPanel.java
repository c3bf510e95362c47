package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import geometry.Transform;
import geometry.Direction;
import geometry.Point2;
import geometry.PointPosition;

import app.image.AbstractCache;
import app.image.ScanType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Handles details of one real scan process.
 */
public class FormPanel extends JDialog implements KeyFilter {
	private static final long serialVersionUID = 2980663771578329442L;

	private static final String[] strings;

	private static final FileNameExtensionFilter imageFileFilter;

	@Override
	public boolean matches(KeyEvent e) {
		// The dialog should dismiss on Esc key
		if (!isActive())
			return false;
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
			submit(false);
		return true;
	}

	static {
		// generated code to decode strings: two parts of length-prefixed chunks
		String[] result = new String[116];
		int rIdx = 0;
		String data = "";
		int len = data.length();
		char c = '$';
		int j = -1;
		int sIdx = 59;
		boolean secondPart = false;
		while (true) {
			j++;
			char[] arr = data.substring(j, j + c).toCharArray();
			int i = 0;
			do {
				int k;
				switch (i % 7) {
				case 0:
					k = 88;
					break;
				case 1:
					k = 27;
					break;
				case 2:
					k = 71;
					break;
				case 3:
					k = 33;
					break;
				case 4:
					k = 61;
					break;
				case 5:
					k = 64;
					break;
				default:
					k = 6;
					break;
				}
				arr[i] = (char) (arr[i] ^ (sIdx ^ k));
				i++;
			} while (i < arr.length);
			String str = new String(arr);
			str = str.intern();
			result[rIdx++] = str;
			j += c;
			if (j < len) {
				c = data.charAt(j);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			len = data.length();
			c = '\u0006';
			j = -1;
			sIdx = 70;
			secondPart = true;
		}
		strings = result;
		imageFileFilter = new FileNameExtensionFilter(
				strings[45], strings[21], strings[7], strings[13],
				strings[22], strings[8]);
	}

	private final JPanel mainPanel = new LayoutPanel(this);

	private ScanSession session;

	private int dialogHeight = 450;
	private int dialogWidth = 400;
	private int previewWidth = 800;

	private double[] translation = { 0f, 0f, 0f };
	double angle = Math.PI;
	private JButton browseInputButton;
	private JButton browseOutputButton;
	private JButton okButton;
	private JButton cancelButton;
	private JComboBox<Path> modelComboBox;
	private JPanel inputPanel;
	private JPanel outputPanel;
	JPanel settingsPanel;
	private JLabel outputLabel;
	private JLabel textLabel;
	private JLabel statusLabel;

	JTextField inputField;
	private JTextField pathField;
	private JTextField nameField;
	private JTextField[] coordinateFields = new JTextField[3];
	private JTextField outputField;

	private JTextArea descriptionArea;

	private ImageCanvas imageView;

	private BufferedImage image = null;
	private File imageFile = null;

	protected JButton openButton;

	private JButton startButton;
	private JCheckBox autoCheckBox;

	private int state = 0;

	private JComboBox<String> typeComboBox;

	private MouseAdapter mouseHandler;

	private boolean imageLoaded = false;

	private File lastDirectory = Paths.get(strings[67]).toFile();

	private JButton dialogButton;
	private ExportableTable initialTarget;
	private Transform transform;
	CanvasItem imageItem;
	private int selectedIndex;
	private final DropTarget dropTarget = new Loadable(this);
	private final InputVerifier verifier = new FormInputVerifier(this);
	private JCheckBox poiCheckBox;

	/**
	 * Provenance of scan forms (imported from POI views)
	 */
	private Viewer sourceItem;

	public FormPanel(Frame owner, Transform box, FileType type, String name) {
		this(owner, box, type, null, name);
	}

	public FormPanel(Frame owner, Transform matrix, Viewer parent) {
		this(owner, matrix, FileType.POI, null, parent.getTitle());
		this.sourceItem = parent;
	}

	@NotNull2
	private AppContext4 getAppContext() {
		return AppContext4.instance();
	}

	/**
	 * @param initial
	 *            if provided modelComboBox selects corresponding item.
	 */
	public FormPanel(Frame owner, Transform matrix, FileType type,
			@Nullable ExportableTable initial, String name) {
		super(owner, "", false);
		this.session = ScanSession.create(initial != null ? initial
				.getProject() : AppContext3.current().getProject(), matrix,
				type, name, false);
		mainPanel.setPreferredSize(new Dimension(dialogWidth, dialogHeight));
		mainPanel.setMinimumSize(new Dimension(dialogWidth, dialogHeight));
		this.initialTarget = initial;
		setMinimumSize(new Dimension(dialogWidth + 10, dialogHeight));
		setTitleForType(type);
		this.buildLayout();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(this.getParent());
		setVisible(true);
	}

	private void setTitleForType(FileType type) {
		String key = null;
		switch (type) {
		case POI:
			key = strings[47];
			break;
		case VIRTUAL:
			key = strings[59];
			break;
		default:
			key = strings[68];
			break;
		}

		this.setTitle(SwingMessage.lookup(key));
	}

	private void buildLayout() {
		getContentPane().setLayout(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, strings[101]);
		mainPanel.setLayout(new MigLayout("", strings[115],
				strings[52]));

		buildInputPanel();
		buildOutputPanel();
		buildCoordinateFields();

		imageView = new ImageCanvas(null, "", strings[55], new Color(128, 128, 128));
		imageView.setPreferredSize(new Dimension(previewWidth, dialogHeight));

		buildSettingsPanel();
		buildButtonPanel();

		refreshFields(true);
	}

	private void buildInputPanel() {
		inputPanel = new JPanel();
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), SwingMessage
				.lookup(strings[102]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		mainPanel.add(inputPanel, strings[94]);
		inputPanel.setLayout(new MigLayout("", strings[65],
				strings[93]));
		String fileTypeLabel = session.isReadOnly() ? strings[100] : SwingMessage
				.lookup(strings[79]);

		FileType type = getDataType();
		if (type != FileType.POI) {
			JLabel label = new JLabel(fileTypeLabel);
			inputPanel.add(label, strings[95]);
			inputField = new JTextField();
			inputField.setToolTipText(SwingMessage.lookup(strings[39]));
			inputField.setDropTarget(dropTarget);
			inputField.setInputVerifier(verifier);
			inputField.setFont(new Font(strings[63], Font.PLAIN, 11));
			inputField.setColumns(10);
			inputField.setEditable(false);
			inputPanel.add(inputField, strings[80]);

			inputField.getDocument().addDocumentListener(new PathFieldListener(this));

			browseInputButton = createInputButton();
			inputPanel.add(browseInputButton, strings[88]);
		}

		JLabel pathLabel = new JLabel(SwingMessage.lookup(strings[76]));
		inputPanel.add(pathLabel, strings[29]);

		pathField = new JTextField(session.getPath().toString());
		pathField.setToolTipText(SwingMessage.lookup(strings[32]));
		pathField.setEditable(false);
		pathField.setFont(new Font(strings[114], Font.PLAIN, 11));
		pathField.setColumns(10);
		inputPanel.add(pathField, strings[83]);

		JLabel nameLabel = new JLabel(SwingMessage.lookup(strings[9]));
		inputPanel.add(nameLabel, strings[34]);

		nameField = new JTextField("");
		inputPanel.add(nameField, strings[71]);
		nameField.setInputVerifier(verifier);
		nameField.setFont(new Font(strings[114], Font.PLAIN, 11));
		nameField.setColumns(10);

		if (type == FileType.POI) {
			poiCheckBox = new JCheckBox(Message.format(strings[75]));
			inputPanel.add(poiCheckBox, strings[41]);
			poiCheckBox.setSelected(true);
			return;
		}
		JLabel typeLabel = new JLabel(strings[97]);
		inputPanel.add(typeLabel, strings[4]);
		typeComboBox = new JComboBox<>(ScanType.getAll());
		typeComboBox.setToolTipText(SwingMessage.lookup(strings[11]));
		inputPanel.add(typeComboBox, strings[46]);
	}

	private void buildOutputPanel() {
		outputPanel = new JPanel();
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), SwingMessage
				.lookup(strings[111]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		mainPanel.add(outputPanel, strings[28]);
		outputPanel.setLayout(new MigLayout("", strings[107],
				strings[40]));

		outputLabel = new JLabel(SwingMessage.lookup(strings[44]));
		outputPanel.add(outputLabel, strings[85]);

		descriptionArea = new JTextArea();
		outputPanel.add(descriptionArea, strings[58]);

		textLabel = new JLabel(SwingMessage.lookup(strings[89]));
		outputPanel.add(textLabel, strings[56]);

		outputField = new JTextField();
		outputPanel.add(outputField, strings[60]);
		outputField.setColumns(10);

		browseOutputButton = createOutputButton();
		outputPanel.add(browseOutputButton, strings[112]);
	}

	private void buildCoordinateFields() {
		DecimalFormat format = (DecimalFormat) NumberFormat
				.getNumberInstance(Locale.getDefault());
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		format.setDecimalFormatSymbols(symbols);

		for (int i = 0; i < coordinateFields.length; i++) {
			coordinateFields[i] = new JFormattedTextField(format);
		}

		JPanel coordinatePanel = new JPanel();
		coordinatePanel
				.setLayout(new MigLayout("", strings[51], strings[61]));
		coordinatePanel.add(new JLabel(SwingMessage.lookup(strings[77])), strings[29]);

		coordinatePanel.add(coordinateFields[0], strings[36]);

		coordinatePanel.add(new JLabel(SwingMessage.lookup(strings[86])), strings[34]);
		coordinatePanel.add(coordinateFields[1], strings[108]);

		coordinatePanel.add(new JLabel(SwingMessage.lookup(strings[70])), strings[4]);
		coordinatePanel.add(coordinateFields[2], strings[78]);

		coordinatePanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), SwingMessage
				.lookup(strings[0]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));

		openButton = new JButton(SwingMessage.lookup(strings[73]));

		coordinatePanel.add(openButton, strings[72]);

		openButton.addActionListener(l -> {
			chooseFile();
		});

		coordinatePanel
				.setBorder(new TitledBorder(new EtchedBorder(
						EtchedBorder.LOWERED, null, null), SwingMessage
						.lookup(strings[50]), TitledBorder.LEADING,
						TitledBorder.TOP, null, null));
		mainPanel.add(coordinatePanel, strings[48]);
	}

	private void chooseFile() {
		List<ExtensionFilter> filterList = new ArrayList<>();
		filterList.add(new ExtensionFilter(strings[42], strings[69]));
		FileSelection dialog = FileDialogs.chooseFiles(
				ChooserMode.OPEN_MULTIPLE, null, filterList);
		if (dialog == null || !dialog.hasFiles())
			return;

		Path path = dialog.getFirstFile().toPath();
		if (CollectionUtils.isInvalid(path))
			return;
		Transform input = readMatrixFile(path);

		Transform t1 = ColorScale.scale(null, AppContext3.reference(),
				true);
		Transform t2 = TransformUtil.invert(t1);
		this.transform = TransformUtil.combine(t1, input, t2);

		refreshFields(false);
		refreshButtons();
	}

	/**
	 * Reads a 4x4 matrix from a text file, one row per line; reading stops
	 * early at the end of the file.
	 *
	 * @return the matrix, or null if a row is too short or reading fails
	 */
	public static Transform readMatrixFile(Path path) {
		Transform matrix = new Transform();
		try {
			try (BufferedReader reader = new BufferedReader(new FileReader(path
					.toFile()))) {
				String line = null;
				for (int i = 0; i < 4; i++) {
					line = reader.readLine();
					if (line == null)
						break;
					String[] sep = line.trim().split("\\s+");
					if (sep.length < 4) {
						Log.logger.error(strings[49] + sep.length);
						return null;
					}
					for (int j = 0; j < 4; j++) {
						double val = ParamParser.parseOr(sep[j], Double.NaN).doubleValue();
						matrix.setElement(i, j, val);
					}
				}
			}
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
		return matrix;
	}

	private void buildSettingsPanel() {
		boolean readOnly = session.isReadOnly();
		settingsPanel = new JPanel();
		settingsPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, null, null), SwingMessage
				.lookup(strings[30]), TitledBorder.LEADING,
				TitledBorder.TOP, null, null));
		mainPanel.add(settingsPanel, strings[20]);
		settingsPanel.setLayout(new MigLayout("", strings[105], strings[113]));
		String text = readOnly ? "" : SwingMessage.lookup(strings[15]);
		JLabel progressLabel = new JLabel(text);
		progressLabel.setEnabled(!readOnly);
		settingsPanel.add(progressLabel, strings[43]);
		statusLabel = new JLabel("");
		statusLabel.setEnabled(!readOnly);
		settingsPanel.add(statusLabel, strings[3]);
		showDistance(Vectors.toDegrees(angle));
		JLabel angleLabel = new JLabel(SwingMessage.lookup(strings[90]));
		settingsPanel.add(angleLabel, strings[99]);
		autoCheckBox = new JCheckBox(SwingMessage.lookup(strings[84]), true);
		autoCheckBox.setToolTipText(SwingMessage.lookup(strings[5]));
		autoCheckBox.setEnabled(readOnly);
		autoCheckBox.addActionListener(l -> {
			refreshButtons();
		});
		autoCheckBox.setSelected(true);
		settingsPanel.add(autoCheckBox, strings[12]);

		dialogButton = new JButton(SwingMessage.lookup(strings[64]));
		dialogButton.addActionListener(l -> {
			if (PatchModeDialog.confirm(
					SwingUtilities.getWindowAncestor(this),
					DemoMode.VIRTUAL, false))
				refreshButtons();
		});

		openButton.setEnabled(readOnly);
		dialogButton.setEnabled(readOnly);
		settingsPanel.add(dialogButton, strings[87]);

		autoCheckBox.addActionListener(l -> {
			refreshButtons();
		});

		setComboModel(new ItemListModel(this, session.getItems()));

		modelComboBox.addActionListener(l -> {
			selectedIndex = ((JComboBox<?>) l.getSource()).getSelectedIndex();
		});
		settingsPanel.add(modelComboBox, strings[10]);
	}

	protected void setComboModel(ItemListModel model) {
		modelComboBox = new JComboBox<>();
		modelComboBox.setModel(model);
		modelComboBox.setInputVerifier(verifier);
		if (model.getSize() == 0)
			return;
		if (initialTarget == null) {
			modelComboBox.setSelectedIndex(0);
		}
		selectItem(initialTarget);
	}

	private void buildButtonPanel() {
		boolean readOnly = session.isReadOnly();
		/* Button container */
		final JPanel buttonPanel = new JPanel();
		mainPanel.add(buttonPanel, strings[110]);
		/* Button Ok */
		okButton = new JButton();
		okButton.setIcon(IconLoader3.loadIcon(strings[35], strings[53], 12));
		updateOkButton();
		okButton.addActionListener(l -> {
			if (readOnly && state < 2) {
				// process first, save on the next click
				startProcess(getSelectedType(), 2);
			} else {
				submit(true);
			}
		});
		buttonPanel.add(okButton, strings[104]);
		/* Button Cancel */
		cancelButton = new JButton(Message.format(strings[91]));
		cancelButton.setIcon(IconLoader3.loadIcon(strings[27], strings[37], 12));
		cancelButton.addActionListener(l -> {
			submit(false);
		});
		buttonPanel.add(cancelButton, strings[26]);

		/* Button Preview */
		startButton = new JButton(Message.format(strings[54]));
		startButton.setToolTipText(Message.format(strings[24]));
		startButton.setIcon(IconLoader3.loadIcon(strings[27], strings[57], 16));
		startButton.setEnabled(readOnly);
		startButton.addActionListener(l -> {
			startProcess(ScanType._2K, 1);
		});
		buttonPanel.add(startButton);
	}

	private void refreshButtons() {
		if (state >= 2)
			state = 1;
		updateOkButton();
	}

	private void updateOkButton() {
		if (session.isReadOnly() && state != 2) { // not yet processed
			okButton.setText(strings[74]);
		} else { // last stage
			okButton.setText(SwingMessage.lookup(strings[81]));
		}
		session.setFlipped(autoCheckBox.isSelected());
	}

	private void setControlsEnabled(int action) {
		setDefaultCloseOperation(action == 0 ? DISPOSE_ON_CLOSE
				: DO_NOTHING_ON_CLOSE);
		okButton.setEnabled(action == 0);
		if (dialogButton != null)
			dialogButton.setEnabled(action == 0);
		if (typeComboBox != null)
			typeComboBox.setEnabled(action == 0);
		autoCheckBox.setEnabled(action == 0);
		startButton.setEnabled(action == 0);
		cancelButton.setText(Message.format(action == 0 ? strings[96]
				: strings[82]));
	}

	private ScanType getSelectedType() {
		return ScanType.values()[typeComboBox.getSelectedIndex()];
	}

	private void startProcess(ScanType type, int processState) {
		session.setScanType(type);
		session.setTransform(transform);
		beginLoading().thenRunAsync(() -> {
			if (session.getRunner() == null)
				return;
			if (session.getRunner().hasFeature()) {
				state = processState;
			}
			updateOkButton();
		});
	}

	private CompletableFuture<Void> beginLoading() {
		setControlsEnabled(1);
		return session.prepare().thenRunAsync(this::onLoadDone);
	}

	private void onLoadDone() {
		setControlsEnabled(0);
		refreshFields(false);
	}

	public Point2 getPoint() {
		return new Point2(translation);
	}

	/**
	 * Applies the current transformation to a new point.
	 * 
	 * @param apply
	 *            whether the result is converted afterwards
	 * @return the point coordinates.
	 */
	public Point2 getResult(boolean apply) {
		Point2 point = new Point2();
		TransformUtil.apply(point, transform);
		if (apply)
			point = ColorScale.scale(point, (ColorScale) null, (Channel) null);
		return point;
	}

	private void refreshFields(boolean preferName) {
		boolean readOnly = session.isReadOnly();
		boolean isPoi = getDataType() == FileType.POI;
		String scanName = session.getName();
		if (preferName) {
			checkSettings(false, scanName);
			Path path = session.getDirectory().resolve(
					scanName + ImageKernelRunner.outputFormat.getExtension());
			nameField.setText(scanName);
			if (typeComboBox != null) {
				if (readOnly) {
					typeComboBox.setSelectedItem(session.getTypeItem().getLabel());
					typeComboBox.addActionListener(l -> {
						refreshButtons();
					});
				} else {
					typeComboBox.setSelectedIndex(0);
					typeComboBox.setEnabled(false);
				}
			}
			if (inputField != null) {
				inputField.setText(readOnly ? path.toString() : "");
			}
		}

		if (browseInputButton != null) {
			browseInputButton.setEnabled(!readOnly);
		}

		ImageKernelRunner kernel = session.getRunner();
		if (kernel != null) {

			if (preferName)
				this.transform = kernel.getTransform();
			Point2 point = new Point2();
			kernel.getTransform().transform(point);
			Point2 point2 = ColorScale.scale(point,
					(ColorScale) null, (Channel) null);
			translation[0] = (float) point2.x;
			translation[1] = (float) point2.y;
			translation[2] = (float) point2.z;

			if (kernel.getSource() != null) {
				setImage(kernel.getSource().getImage(), null, false);
			}

			selectMatchingItem(point);
		}

		for (int i = 0; i < 3; i++) {
			coordinateFields[i]
					.setText(Double.toString(translation[i]));
			coordinateFields[i].setInputVerifier(verifier);
			
			coordinateFields[i].setEnabled(!readOnly && !isPoi);
		}

		validateInputs();
		pack();
	}

	public boolean selectMatchingItem(Point2 point) {
		ExportableTable f = Locator.find(point);
		if (initialTarget == null && f != null) {
			modelComboBox.setSelectedItem(f.getLabel(false));
			return true;
		}
		return false;
	}

	final void resizeToFit() {
		final Dimension d = mainPanel.getLayout().minimumLayoutSize(mainPanel);
		d.width = getSize().width;
		d.height += 35;
		SwingUtilities.invokeLater(() -> {
			setSize(d);
		});
	}

	final void validateInputs() {
		boolean valid = true;
		for (int i = 0; i < 3; i++) {
			String coord = coordinateFields[i].getText();
			if (coord.isEmpty()) {
				valid = false;
				break;
			}
			Number result = ParamParser.parse(coord);
			translation[i] = result.doubleValue();
		}

		String name = nameField.getText();
		Path path = Paths.get(
				inputField != null ? inputField.getText() : strings[31]);

		session.setName(name);

		boolean requireDirectory = getDataType() == FileType.VIRTUAL
				|| getDataType() == FileType.POI;
		if (name.isEmpty()
				|| (!requireDirectory && statusLabel.getText().isEmpty())
				|| path.toString().isEmpty()
				|| CollectionUtils.isInvalid(((Path) modelComboBox.getSelectedItem())))
			valid = false;
		okButton.setEnabled(valid);
	}

	private JButton createInputButton() {
		JButton b = new JButton(strings[103]);
		b.setToolTipText(SwingMessage.lookup(strings[23]));
		b.addActionListener(e -> {
			FormPanel.this.showFileDialog(e, SwingMessage
					.lookup(strings[38]), lastDirectory, strings[17]);
		});
		return b;
	}

	private JButton createOutputButton() {
		JButton b = new JButton(strings[6]);
		b.setToolTipText(SwingMessage.lookup(strings[19]));
		b.addActionListener(e -> {
			FormPanel.this.showFileDialog(e, SwingMessage
					.lookup(strings[25]), lastDirectory, strings[106]);
		});
		return b;
	}

	/**
	 * Shows a modal file select dialog.
	 *
	 * @param actionEvent
	 *            ActionEvent
	 * @param title
	 *            for the dialog window
	 * @param startDir
	 *            File to open current directory of dialog
	 * @param selectedItem
	 *            decides what is done with the selected file
	 * @return false if the selected image could not be loaded.
	 */
	private boolean showFileDialog(ActionEvent actionEvent, String title,
			File startDir, String selectedItem) {
		CustomFileChooser fc = new CustomFileChooser(startDir);
		fc.setDialogTitle(title);
		fc.setMultiSelectionEnabled(true);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (selectedItem.equals(strings[2])) {
			fc.addChoosableFileFilter(FormPanel.imageFileFilter);
		}
		fc.setAcceptAllFileFilterUsed(true);
		int returnVal = fc.showDialog(FormPanel.this, SwingMessage
				.lookup(strings[1]));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fc.getSelectedFile();
			if (selectedItem.equals(strings[17])) {
				if (!loadImageFile(selectedFile.toPath())) {
					return false;
				}
			} else if (selectedItem.equals(strings[62])) {
				String path = selectedFile.getAbsolutePath();
				outputField.setText(path);
			}

			lastDirectory = selectedFile;
		}
		return true;
	}

	/**
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		AppContext4 c = getAppContext();
		if (visible) {
			c.register(this);
		} else {
			c.unregister(this);
		}
		super.setVisible(visible);
	}

	/**
	 * Load image file.
	 *
	 * @param path
	 *            the selected file
	 */
	final boolean loadImageFile(Path path) {
		if (CollectionUtils.isInvalid(path))
			return false; // fail
		BufferedImage image = AbstractCache.imageCache.load(path).getImage();
		if (image.getWidth() >= Settings4.getCacheSize()) {
			if (!getAppContext().hasFeature()) {
				JOptionPane.showMessageDialog(this, strings[92],
						strings[98], JOptionPane.INFORMATION_MESSAGE);
				return false;
			}
			session.setDataType(FileType.UHD);
		} else {
			session.setDataType(FileType.PANO);
		}
		return this.setImage(image, path, true);
	}

	FileType getDataType() {
		return session.getType();
	}

	/**
	 * @param image
	 * @param newItem
	 */
	private boolean setImage(@Nullable BufferedImage image, @Nullable Path path, boolean newItem) {
		if (image == null)
			return false;
		if (path != null)
			imageFile = path.toFile();
		this.image = image;

		// image rejected by the session -> return
		if (!ScanSession.isValidImage(image)) {
			JOptionPane.showMessageDialog(this,
					strings[33], strings[109],
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		if (!imageLoaded) {
			imageView.setSize(previewWidth, getHeight());
			setMinimumSize(new Dimension(previewWidth + dialogWidth,
					dialogHeight));
			getContentPane().add(imageView, strings[16]);
			imageLoaded = true;
		}
		imageView.setImage(ImageOps.convert(image));

		if (newItem) {
			if (imageItem != null) {
				imageView.clearItems();
			}
			imageItem = new CanvasItem(image);
			PointPosition position = new PointPosition(
					image.getWidth() / 2, image.getHeight() / 2);
			imageItem.setPosition(position);

			this.imageView.setItemAt(0, imageItem, true);

			// MouseEvents
			if (mouseHandler != null)
				imageView.removeMouseListener(mouseHandler);
			mouseHandler = new ImageMouseListener(this, image);
		} else {
			imageItem = null;
			imageView.clearItems();
			mouseHandler = null;
		}
		imageView.addMouseListener(mouseHandler);

		if (!session.isReadOnly()) {
			// Set dialog settings
			String scanName = FilenameUtils.getBaseName(path.getFileName().toString());
			nameField.setText(scanName);
			int index = ImageSize.fromHeight(this.image.getHeight()).ordinal() - 1;
			typeComboBox.setSelectedIndex(index);
			inputField.setText(path.toString());
		}
		validateInputs();
		setLocationRelativeTo(this.getParent());

		this.revalidate();
		this.pack();
		return true;
	}

	/**
	 * Shows the angle in the status label, except for virtual and POI scans.
	 * 
	 * @param angle
	 */
	private void showDistance(double angle) {
		if (getDataType() == FileType.VIRTUAL
				|| getDataType() == FileType.POI)
			return;
		DecimalFormat format = new DecimalFormat();
		format.setMaximumFractionDigits(2);
		format.setMinimumFractionDigits(2);
		format.setDecimalSeparatorAlwaysShown(true);
		String result = format.format(angle);
		if (statusLabel != null)
			statusLabel.setText(result + strings[66]);
	}

	private CompletableFuture<Void> submit(boolean action) {
		boolean modified = session.getFlags() != 0;
		if (!action) {
			if (modified) {
				setControlsEnabled(0);
				return CompletableFuture.completedFuture(null);
			}

			if (imageView != null && mouseHandler != null) {
				imageView.removeMouseListener(mouseHandler);
			}
			FormPanel.this.dispose();
			return CompletableFuture.completedFuture(null);
		}
		// user pressed ok, continue and write settings before dispose

		final ListItem lockItem = ListenerFactory.create(strings[18]);
		final ExportableTable parent = getSelectedItem();
		CompletableFuture<Void> future = session.save(image,
				imageFile, parent, action, lockItem);
		setControlsEnabled(2); // block input
		applyTransform();

		if (future == null) {
			onFinished(lockItem);
			return future;
		}
		future.thenRunAsync(() -> onFinished(lockItem));
		return future;
	}

	/**
	 * Stores description and output; unless read-only, also the rotation and
	 * translation entered in the dialog.
	 */
	private void applyTransform() {
		session.setDescription(descriptionArea.getText())
				.setOutput(outputField.getText());
		if (session.isReadOnly())
			return;
		// snapshot the final transformation
		Transform rotation = TransformUtil.identity();
		rotation.rotZ(Vectors.toRadians(angle));
		Transform t1 = TransformUtil2.concatWithRotationE(rotation);
		Point2 u = ColorScale.scale(getPoint(),
				(Channel) null, (ColorScale) null);
		t1.setTranslation(new Direction(u));
		session.setTransform(t1);
	}

	/**
	 * @param selectedTarget
	 */
	protected void selectItem(ExportableTable selectedTarget) {
		List<ExportableTable> items = session.getItemList();
		selectedIndex = items.indexOf(selectedTarget);
		modelComboBox.setSelectedIndex(selectedIndex);
	}

	protected ExportableTable getSelectedItem() {
		List<ExportableTable> items = session.getItemList();
		if (selectedIndex < items.size() && selectedIndex != -1)
			return items.get(selectedIndex);
		return null;
	}

	/**
	 * @param lockItem
	 */
	private void onFinished(@NotNull2 ListItem lockItem) {
		boolean success = session.getStatus() == Debug.SUCCESS;
		setControlsEnabled(0);
		lockItem.setActive(false);
		if (!success) {
			return;
		}

		if (imageView != null && mouseHandler != null) {
			imageView.removeMouseListener(mouseHandler);
		}
		FormPanel.this.dispose();
		saveOrShow(sourceItem, poiCheckBox != null && poiCheckBox.isSelected());
	}

	/**
	 * Hands the viewer to the application context, or releases it.
	 * 
	 * @param savePOI
	 */
	private static boolean saveOrShow(Viewer viewer, boolean savePOI) {
		if (viewer == null)
			return true;
		AppContext4 c = AppContext4.instance();
		if (savePOI && c != null) {
			c.trackSource(viewer);
		} else {
			viewer.release(false, true);
		}
		return true;
	}

	/**
	 * Checks for validity of user data.
	 *
	 * @param modified
	 *            passed on to the session check
	 * @param name
	 *            the scan name
	 * @return true, if successful
	 */
	private boolean checkSettings(boolean modified, String name) {
		if (session.validateName(modified, name))
			return true;
		JOptionPane.showMessageDialog(null, strings[14]);
		return false;
	}
}
