/*
 * Builds a Swing editor for one GroupNode2 sequence, with a name field, x/y/z position inputs, a
 * two-button mode group, a page table and a page form with an add button. Position text is
 * converted through the active ColorScale in both directions, and each edit updates the shared
 * position point and notifies the TreeChangeListeners registered through addSequenceListener.
 * Pages added in the form go only into newPages and the table until OK, when applyFields writes
 * the label, translation and type and setPages takes the new pages. Texts and layout constraints
 * come from the static strings table, which is filled when the class loads. buildPositionFields
 * must run before getSelectedModeButton or applyFields, because it creates the mode group they
 * read.
 */
package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.DefaultTableModel;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform2;

import net.miginfocom.swing.MigLayout;

/**
 * 
 *         Sequence window: displays and modifies a sequence's name, position
 *         and operating mode, and adds pages to it.
 * 
 */
public class SequenceEditor extends BasePanel implements ViewContext2 {

	/**
	 * Null until buildPagesPanel runs, which is why getSelectedItems checks it before use.
	 */
	JTable table;
	ItemPropertiesPanel pageEditor = null;
	DefaultTableModel tableModel;
	GroupNode2 sequence;
	private ArrayList<ItemRecord> newPages = new ArrayList<ItemRecord>(); // new page items not registered with sequence

	/**
	 * These three fields each receive the rounded value of their coordinate whenever the matching
	 * input changes.
	 */
	private JTextField xDisplay = new JTextField();
	private JTextField yDisplay = new JTextField();
	private JTextField zDisplay = new JTextField();
	private JTextField zInput = new JTextField();
	private JTextField yInput = new JTextField();
	private JTextField xInput = new JTextField();
	private JTextField nameField = new JTextField();
	/**
	 * Point in the inputs' coordinate space, rebuilt from the transform by buildPositionFields;
	 * each input listener updates one axis of it and sends it as the event payload.
	 */
	private Point3 position = new Point3();
	private final EventListenerList listenerList = new EventListenerList();
	/**
	 * Created only by buildPositionFields; getSelectedModeButton dereferences it, so mode queries
	 * need the position fields built first.
	 */
	private ButtonGroup modeGroup = null;
	private JPanel innerPanel;
	JPanel contentPanel;
	private DelegatingSectionPanel sectionPanel;

	public ArrayList<GroupNode2> getSequences() {

		return context.listSequences();

	}

	public JRadioButton getSelectedModeButton() {

		// Returns the first selected button; a ButtonGroup allows at most one, so null means
		// neither mode is selected.
		for (Enumeration<?> buttons = modeGroup.getElements(); buttons.hasMoreElements();) {

			AbstractButton button = (AbstractButton) buttons.nextElement();
			if (button.isSelected())
				return (JRadioButton) button;

		}
		return null;
	}

	public void addSequenceListener(TreeChangeListener listener) {
		// Listeners are compared by identity, so adding the same one twice still delivers each
		// event to it once.
		TreeChangeListener[] list = listenerList.getListeners(TreeChangeListener.class);

		for (int i = 0; i < list.length; i++)
			if (list[i] == listener)
				// listener has already been added
				return;

		listenerList.add(TreeChangeListener.class, listener);
	}

	public void removeSequenceListener(TreeChangeListener listener) {
		listenerList.remove(TreeChangeListener.class, listener);
	}

	public TreeChangeListener[] getSequenceListeners() {
		return listenerList.getListeners(TreeChangeListener.class);
	}

	public SequenceEditor(String _name, AppContext _context, GroupNode2 _sequence) {

		super(_name, _context, (byte) 6);

		sequence = _sequence;

		// A null sequence means a new one is being created instead of an existing one being
		// edited.
		if (sequence == null) {

			// create new sequence with default properties
			Transform2 transformation = new Transform2();
			transformation.setIdentity();
			// The label argument is the decimal count of existing sequences with the text "1"
			// appended, so 3 sequences give "31"; a null list counts as 0.
			sequence = new GroupNode2(context, Integer
					.toString(this.getSequences() != null ? this.getSequences().size() : 0)
					+ 1, "", 0L, transformation);

			// reset the sequence transform to identity
			Transform2 trans = new Transform2();
			trans.setIdentity();
			sequence.setTransform(trans);

		}

		// build content panel
		this.buildContent();

	}

	@Override
	protected void buildOptionContent() {

		// The section panel calls back into this editor; it is shown through addSections, which
		// packs the window.
		sectionPanel = new DelegatingSectionPanel(this, (byte) 7);

		optionPanel.add(sectionPanel, strings[45]);

		addSections();

	}

	@Override
	protected void onOk() {

		this.okButton.setName(strings[6]);

		// check number of pages
		if (sequence.getPages().size() == 0 && newPages.size() == 0) {

			// Reached only when the sequence has no stored pages and none were added here;
			// answering no returns with nothing applied and the window still open.
			int response = JOptionPane.showConfirmDialog(this, strings[33],
					strings[54], JOptionPane.YES_NO_OPTION);

			if (response == JOptionPane.NO_OPTION) {

				return;

			}

		}

		// Runs before setPages; if a coordinate is not a number, parseFloat throws after the label
		// is already set, and the pages and visibility stay unchanged.
		applyFields();

		sequence.setPages(newPages);


		if (!context.listSequences().contains(sequence)) {

			// add sequence
			if (this.getSequences() != null) {

				context.addSequence(sequence);

				if (getFlags() == null) {
					context.removeSequence(sequence);
				}

			}
		} else {

			context.removeSequence(sequence);
		}

		setVisible(false);

	}

	@Override
	protected void onCancel() {

		// Nothing from the form is written back; only a yes answer hides the window, and any other
		// answer keeps editing open.
		int response = JOptionPane.showConfirmDialog(this, strings[15],
				strings[69], JOptionPane.YES_NO_OPTION);

		if (response == JOptionPane.YES_OPTION) {
			// ok go ahead and proceed
		} else {

			return;

		}

		this.setVisible(false);
	}

	private void applyFields() {

		sequence.setLabel(nameField.getText());

		// Float.parseFloat throws NumberFormatException on empty or non-numeric text; it accepts
		// forms such as "1e3".
		float x = Float.parseFloat(xInput.getText());
		float y = Float.parseFloat(yInput.getText());
		float z = Float.parseFloat(zInput.getText());

		// convert to world instead of screen coordinates
		Point3 realPoint = AppContext3.getActive().getColorScale().fromScreen(
				x, y, z, true);
		Point3f w = new Point3f(realPoint);

		// The transform starts as a new identity, so only the translation is kept and any earlier
		// rotation or scale in the sequence transform is dropped.
		Transform2 transformation = new Transform2();
		transformation.setIdentity();
		transformation.m03 = w.x;
		transformation.m13 = w.y;
		transformation.m23 = w.z;

		sequence.setTransform(transformation);

		// Every stored page is cast to ItemRecord, so a page of another Item2 type throws here,
		// unlike in buildPagesPanel, which catches that case.
		for (Iterator<Item2> rows = sequence.getPages().iterator(); rows
				.hasNext();) {

			ItemRecord page = (ItemRecord) rows.next();

			page.getTransform();

			page.applyChanges();

		}
		if (getSelectedModeButton().getText() == strings[30]) {

			sequence.setType(SequenceType.valueOf(strings[49]));

			if (getFlags() != null) {
				return;
			}

		}

		// Reached whenever the branch above does not return, so when flags is null it overwrites
		// the type set there.
		sequence.setType(SequenceType.valueOf(strings[22]));

	}

	public void buildPagesPanel(JPanel holder, JPanel panel) {

		// The eight headers below match the eight cells that addPageRow fills, in the same order.
		holder.add(panel, strings[25]);

		panel.setLayout(new MigLayout("", strings[59], strings[64]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.WHITE, null), strings[66], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));

		// We need a placeholder for the JTable instance
		JScrollPane scrollPane = new JScrollPane();
		panel.add(scrollPane, strings[16]);

		Object[] columnHeaders = { strings[24], strings[50], strings[42],
				strings[63], strings[31], strings[14], strings[41], strings[58] };

		tableModel = new ReadOnlyCountModel(this, null, columnHeaders);

		// add existing pages if any
		if (sequence.getPages().size() > 0) {

			for (Iterator<Item2> rows = sequence.getPages().iterator(); rows
					.hasNext();) {
				Item2 item = rows.next();
				// A page that is not an ItemRecord, or a row that fails to build, is printed and
				// skipped, so the panel still opens with the remaining pages.
				try {
					ItemRecord page = (ItemRecord) item;
					addPageRow(page);

				} catch (Throwable e) {
					System.out.println(e.toString());
				}

			}

		}

		// The table is created after the existing rows are in the model, so it shows them at once.
		table = new PageTable(this, tableModel);

		scrollPane.setViewportView(table);

		table.addMouseListener(new ManagementTableMouseListener(this));

	}

	public void buildCameraPanel(JPanel panel) {

		panel.setLayout(new MigLayout("", strings[40], strings[39]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED,
				Color.WHITE, null), strings[27], TitledBorder.CENTER,
				TitledBorder.TOP, null, null));

		// add name panel
		innerPanel = new JPanel();

		innerPanel.setLayout(new MigLayout("", strings[59], strings[64]));

		panel.add(innerPanel, strings[18]);

		// add checkbox
		JCheckBox auto_checkbox = new JCheckBox(strings[53]);
		panel.add(auto_checkbox, strings[1]);

		// The listener receives the camera panel it toggles.
		auto_checkbox.addActionListener(new ToggleCheckBoxListener(this, panel));

		contentPanel = new PropagatingPanel(this);

		contentPanel.setLayout(new MigLayout("", strings[59], strings[64]));

		// add to innerPanel
		buildNamePanel(innerPanel);

		// Position inputs and mode buttons are built enabled inside contentPanel, not in the
		// camera panel itself.
		buildPositionFields(contentPanel, true);

	}

	private void buildNamePanel(JPanel panel) {

		JLabel label = new JLabel(strings[47]);

		panel.add(label, strings[46]);
		nameField = new JTextField();

		// Starts from the sequence's current label, which applyFields writes back unchanged if it
		// is not edited.
		nameField.setText(this.sequence.getLabel());

		panel.add(nameField, strings[51]);
		nameField.setColumns(10);

	}

	private void buildPositionFields(JPanel panel, boolean enabled) {

		JLabel label = new JLabel(strings[28]);
		label.setEnabled(enabled);
		panel.add(label, strings[34]);

		Transform2 transformation = sequence.getTransform();

		Point3 screenPoint = new Point3();

		ColorScale csc = AppContext3.getActive().getColorScale();

		// Without a transform, the inputs start from a default-constructed Point3.
		if (transformation != null) {

			screenPoint = csc.toWorld(transformation.getM03(), transformation
					.getM13(), transformation.getM23(), true);

		}

		// set initial values
		position = new Point3(screenPoint.x, screenPoint.y,
				screenPoint.z);

		xInput.setEnabled(enabled);

		panel.add(xInput, strings[13]);

		xInput.setColumns(10);

		xInput.setText(position.x + "");

		// add event handlers
		ChangeListener xInputListener = e -> {

			position.x = Float.parseFloat(xInput.getText());

			// keep calculated values in sync
			xDisplay.setText(FormHelper
					.roundToThousandth(position.x)
					+ "");

			fireValuesChanged();

		};

		UiStyles.addTextChangeListener(xInput, xInputListener);

		// y input
		yInput.setEnabled(enabled);

		panel.add(yInput, strings[36]);

		yInput.setColumns(10);

		yInput.setText(position.y + "");

		// add event handlers
		ChangeListener yInputListener = e -> {

			position.y = Float.parseFloat(yInput.getText());

			// keep calculated values in sync
			yDisplay.setText(FormHelper.roundToThousandth(position.y) + "");

			fireValuesChanged();


		};

		UiStyles.addTextChangeListener(yInput, yInputListener);

		// z input
		zInput.setEnabled(enabled);

		panel.add(zInput, strings[65]);

		zInput.setColumns(10);

		zInput.setText(position.z + "");

		// add event handlers
		ChangeListener zInputListener = e -> {

			position.z = Float.parseFloat(zInput.getText());

			// keep calculated values in sync
			zDisplay.setText(FormHelper.roundToThousandth(position.z) + "");

			fireValuesChanged();

		};

		UiStyles.addTextChangeListener(zInput, zInputListener);

		// operation mode
		JLabel mode_label = new JLabel(strings[38]);
		mode_label.setEnabled(enabled);
		panel.add(mode_label, strings[3]);

		JRadioButton defaultModeButton = new JRadioButton(strings[48]);
		JRadioButton cameraModeButton = new JRadioButton(strings[70]);

		// A camera-type sequence selects the camera button, and when flags is null the default
		// button is also selected.
		if (this.sequence.getType() == SequenceType.Sequenceur_Camera) {

			cameraModeButton.setSelected(true);

			if (getFlags() == null) {
				defaultModeButton.setSelected(true);
			}

		} else {

			defaultModeButton.setSelected(true);

		}

		// Buttons are selected before they are grouped, and when both are selected,
		// ButtonGroup.add keeps the first one added (the default) and clears the second.
		modeGroup = new ButtonGroup();
		modeGroup.add(defaultModeButton);
		modeGroup.add(cameraModeButton);

		defaultModeButton.setEnabled(enabled);
		cameraModeButton.setEnabled(enabled);

		panel.add(defaultModeButton, strings[61]);
		panel.add(cameraModeButton, strings[62]);

	}

	public void buildPagesEditor(JPanel panel, JPanel buttonPanel) {

		JPanel formPanel = new JPanel();
		formPanel.setLayout(new MigLayout("", strings[59], strings[64]));
		panel.add(formPanel, strings[3]);

		// The form edits a scratch ItemRecord, and it listens to this editor's position events, to
		// this panel and to the project.
		pageEditor = new ItemPropertiesPanel(this, new ItemRecord(sequence,
				project));

		// add listener
		addSequenceListener(pageEditor);
		addListener(pageEditor);

		project.addListener(pageEditor);

		formPanel.add(pageEditor, strings[34]);

		// add button panel
		buildAddButton(formPanel);

	}

	 private void buildAddButton(JPanel panel) {


		JButton addButton = new JButton(strings[10]);

		// Each click copies the form values into a fresh record, so repeated clicks give
		// independent pages.
		addButton.addActionListener(e -> {

			ItemRecord itemRecord = new ItemRecord(sequence, project);

			pageEditor.applyTo(itemRecord);

			// autonumber
			int number = tableModel.getRowCount() + 1;
			itemRecord.setNumber(number + "");

			addPageRow(itemRecord);

			// keep the new page until the sequence is saved
			newPages.add(itemRecord);

		});

		panel.add(addButton, strings[8]);

	}

	private void addPageRow(ItemRecord page) {

		// Create an array of the data we want to put into the JTable
		Object[] rows = new Object[8];

		rows[0] = page.getName();
		rows[1] = page.getLabel();
		rows[2] = page.getElement().getTitle();
		rows[3] = page.getAttachment().getDescription();
		rows[4] = page.getAttachment() != null ? FormHelper
				.roundToThousandth(page.getAttachment().getSize()) : "";

		rows[5] = page.getStatus();
		rows[6] = page.getComment();
		// A null note is shown as an empty cell.
		rows[7] = (page.getNote() != null ? page.getNote() : "");

		tableModel.addRow(rows);

	}

	// provide sequence description
	@Override
	public String buildHelpText() {

		String pageColor = strings[19];

		String winTitle = strings[67];

		winTitle += strings[11];

		// The page colour text is wrapped between two fixed fragments only when it is present; the
		// rest of the help text is a fixed concatenation of entries.
		if (pageColor != null) {

			winTitle += strings[0] + pageColor + strings[4];

		}
		winTitle += strings[56];

		winTitle += strings[60];

		winTitle += strings[12];

		winTitle += strings[7];

		winTitle += strings[17];

		winTitle += strings[2];

		winTitle += strings[35];

		winTitle += strings[23];

		winTitle += strings[26];

		winTitle += strings[57];

		winTitle += strings[55];

		winTitle += strings[23];

		winTitle += strings[29];

		winTitle += strings[20];

		winTitle += strings[43];

		winTitle += strings[23];

		winTitle += strings[21];

		winTitle += strings[5];

		winTitle += strings[23];

		winTitle += strings[37];

		winTitle += strings[68];

		winTitle += strings[23];

		winTitle += strings[52];

		winTitle += strings[32];

		if (getFlags() == null) {

			ObservableNode.setPool(new ObservableNode[1]);

		}


		return winTitle;

	}

	private void fireValuesChanged() {

		NodeEvent ev = new NodeEvent();
		// Each listener gets the same event, in the order of the array returned by
		// getSequenceListeners.
		ev.put(strings[9], position);

		for (TreeChangeListener listener : getSequenceListeners()) {

			listener.onChange(ev);

		}

	}

	// notifies the listeners when items are selected
	private void fireChangeIfListeners() {

		if (this.getSelectedItems() == null
				|| this.getSelectedItems().length == 0)
			return;

		NodeEvent ev = new NodeEvent();
		ev.put(strings[44], position);

		for (TreeChangeListener listener : getSequenceListeners()) {

			listener.onChange(ev);

		}

	}

	private Config3 document;

	/** The tool box of the application's main frame; the frame is made (not shown) when there is none yet. */
	@Override
	public AppFrame getToolbox() {
		AppFrame frame = AppFrame.getInstance();
		return frame != null ? frame : new AppFrame(new AppContext6(AppContext3.getInstance(), project), getTitle());
	}

	/** The document of the sequence's pages, managed by the application's scene session. */
	@Override
	public Config3 getDocument() {
		// Built on first use from the project holder and reused on later calls.
		if (document == null) {
			document = new Config3(getProjectHolder());
		}
		return document;
	}

	@Override
	public AppContext5 getProjectHolder() {
		return AppContext5.getInstance();
	}

	/** The rows of the pages selected in the table; null before the table is built. */
	private int[] getSelectedItems() {
		return table != null ? table.getSelectedRows() : null;
	}

	/** Shows the sections built in the option panel: the window takes their size. */
	private void addSections() {
		pack();
	}

	/**
	 * Static, so one flags array is shared by every editor instance; several branches test it for
	 * null.
	 */
	public static void setFlags(int[] newFlags) {
		flags = newFlags;
	}

	public static int[] getFlags() {
		return flags;
	}

	private static int[] flags;

	private static final String[] strings;

	static {

		// Fills the 71-slot strings table once, when the class loads, and first sets flags to a
		// four-element array, so getFlags returns non-null unless setFlags is given null.
		String[] strs = new String[71];
		int index = 0;
		setFlags(new int[4]);
		String key = "";
		int keyLength = "".length();
		char chunkLength = 24;
		int startIndex = -1;
		int decryptionValue = 56;
		boolean firstSection = true;

		// each chunk is preceded by its length and xor-decoded with a rotating table
		while (true) {

			startIndex++;
			char[] decryptedChars = key.substring(startIndex, startIndex + chunkLength).toCharArray();

			int i = 0;
			do {
				int tableValue;
				switch (i % 7) {
					case 0:
						tableValue = 106;
						break;
					case 1:
						tableValue = 119;
						break;
					case 2:
						tableValue = 2;
						break;
					case 3:
						tableValue = 22;
						break;
					case 4:
						tableValue = 67;
						break;
					case 5:
						tableValue = 70;
						break;
					default:
						tableValue = 58;
						break;
				}
				decryptedChars[i] = (char) (decryptedChars[i] ^ (decryptionValue ^ tableValue));
				i++;
			} while (i < decryptedChars.length);

			// Interned, so equal texts share one String instance.
			strs[index++] = new String(decryptedChars).intern();

			if ((startIndex += chunkLength) < keyLength) {
				chunkLength = key.charAt(startIndex);
				continue;
			}

			// Entries are read from two data blocks in turn, and the loop ends when the second one
			// runs out.
			if (!firstSection)
				break;

			// switch to the second block of data
			key = "";
			keyLength = "".length();
			chunkLength = 31;
			startIndex = -1;
			decryptionValue = 97;
			firstSection = false;

		}

		strings = strs;
	}
}
