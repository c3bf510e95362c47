/*
 * Builds a Swing window for editing one item's list of Vitality records. The window has a name
 * field, a note field with a fill option and start/end date pickers, and a table of the existing
 * records. The constructor wires up the shared services, the two date dialogs and the empty titled
 * panels; buildLayout must then be called to fill them, and it reads item and writes tableModel.
 * Adding a record appends it to the item's list and a matching row to the table model, so the two
 * grow together. All visible text and layout constraints are looked up by index in a static string
 * table built when the class loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

public class ScheduleFrame extends JFrame implements KeyHandler, MouseListener {
	static {
		// Decode the string table: two sections of length-prefixed chunks,
		// each character XOR-ed with the section key and a rotating mask
		String[] decoded = new String[73];
		// Next free slot in decoded; each chunk produces one entry, and the array has room for 73,
		// matching the highest index used (72).
		int count = 0;
		setKeys(null);
		String data = "";
		int length = data.length();
		int chunkLength = 12;
		// Starts at -1 because the loop increments offset before reading. The first chunk
		// therefore begins at 0, and every later increment steps past the length character that
		// precedes each chunk; e.g. a 12-character chunk ends at 11, offset becomes 12, charAt(12)
		// gives the next length, and the next chunk starts at 13.
		int offset = -1;
		int key = 39;
		boolean lastSection = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every 7 positions within a chunk and is combined with the
				// section key; e.g. index 8 gives 8 % 7 = 1, mask 66, and with key 39 the
				// character is XORed with 39 ^ 66 = 101.
				switch (index % 7) {
				case 0:
					mask = 84;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 9;
					break;
				case 5:
					mask = 71;
					break;
				default:
					mask = 69;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning makes equal table entries share one String instance.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < length) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// There are exactly two sections: when the first is used up, the loop restarts on the
			// second data with key 52 and a first chunk length of 6; when the second is used up,
			// the loop ends.
			if (lastSection) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = 6;
			offset = -1;
			key = 52;
			lastSection = true;
		}
		// The only assignment of the static final table, so it is complete before any constructor
		// or method indexes it.
		strings = decoded;
	}

	/**
	 * Launch the application.
	 */

	public static void main(String []args) {
	       // Only queues an EmptyRunnable on the event dispatch thread; main itself creates no
	       // frame.
	       EventQueue.invokeLater(new EmptyRunnable());
	}

	private JPanel contentPanel;
	private JTextField textField;
	protected Project2 session;
	protected AppContext4 context;
	protected AppContext appContext;
	protected GroupNode2 groupNode;
	protected ItemRecord item;
	protected HashMap<String, ItemRecord> itemMap;
	protected JPanel panel_1;
	protected JComboBox comboBox;
	protected JTextField textField_1;
	protected DateTimeDialog dlStart;
	protected DateTimeDialog dlEnd;
	protected JTextField textField_2;
	protected JPanel bottomPanel;
	protected JPanel panel_3;
	protected JPanel panel_5;
	protected JScrollPane tableScrollPane;
	protected JPanel panel_6;
	private JScrollPane scrollPane;
	protected JCheckBox chckbxFill;

	/**
	 * appContext and its controller must be non-null because both are dereferenced here; item may
	 * be null, in which case groupNode stays null and the dialogs are built without a starting
	 * date.
	 */
	public ScheduleFrame(String title, AppContext appContext, ItemRecord item) {
		session = null;
		context = null;
		itemMap = new HashMap<>();
		bottomPanel = new JPanel();
		this.appContext = appContext;
		// Replaces the nulls set just above with the controller and its context.
		session = this.appContext.getController();
		context = session.getContext();
		this.item = item;
		if (this.item != null)
			groupNode = (GroupNode2) this.item.getGroupNode();
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		// The whole content sits in a scroll pane, so it stays reachable when it grows beyond the
		// 450x300 window.
		scrollPane = new JScrollPane(contentPanel);
		setContentPane(scrollPane);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[44], strings[64]));
		if (groupNode != null) {
			// Both dialogs open on the group's calendar time rather than a default.
			dlStart = new DateTimeDialog(2, groupNode.getCalendar().getTime(), false);
			dlEnd = new DateTimeDialog(2, groupNode.getCalendar().getTime(), false);
		} else {
			dlStart = new DateTimeDialog(2, false);
			dlEnd = new DateTimeDialog(2, false);
		}
		// panel_3 stacks three titled sections: panel_1 for the name, panel_5 for options, panel_6
		// for the table.
		panel_3 = new JPanel();
		contentPanel.add(panel_3, strings[30]);
		panel_3.setLayout(new MigLayout("", strings[71], strings[54]));
		panel_1 = new JPanel();
		panel_1.setLayout(new MigLayout("", strings[71], strings[38]));
		panel_1.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY,
				null), strings[27], 2, 2, null, null));
		panel_3.add(panel_1, strings[47]);
		panel_5 = new JPanel();
		panel_5.setLayout(new MigLayout("", strings[71], strings[38]));
		panel_5.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY,
				null), strings[25], 2, 2, null, null));
		panel_3.add(panel_5, strings[48]);
		panel_6 = new JPanel();
		panel_6.setLayout(new MigLayout("", strings[71], strings[38]));
		panel_6.setBorder(new TitledBorder(new EtchedBorder(1, Color.DARK_GRAY,
				null), strings[3], 2, 2, null, null));
		// Stays empty until buildTable sets the table as its viewport.
		tableScrollPane = new JScrollPane();
		panel_6.add(tableScrollPane, strings[47]);
		panel_3.add(panel_6, strings[67]);
		bottomPanel.setLayout(new MigLayout("", strings[0], strings[4]));
		contentPanel.add(bottomPanel, strings[26]);
		addWindowFocusListener(new DialogWindowFocusListener(this));
		// Lays out the components added so far and asks for a repaint within 50 ms.
		validate();
		repaint(50);
	}

	/**
	 * Content is built before the button row, so the bottom panel is placed after the sections.
	 */
	public void buildLayout() {
		buildContent();
		addButtonRow();
	}

	protected void buildContent() {
		buildNameRow();
		buildOptionRow();
		buildTable();
	}

	protected void buildNameRow() {
		JLabel label = new JLabel(strings[60]);
		panel_1.add(label, strings[55]);
		textField_1 = new JTextField();
		// Left blank when there is no item.
		textField_1.setText(item != null ? item.getName() : "");
		panel_1.add(textField_1, strings[22]);
		textField_1.setColumns(10);
	}

	protected void buildOptionRow() {
		JLabel label = new JLabel(strings[8]);
		panel_5.add(label, strings[13]);

		textField_2 = new JTextField();
		textField_2.setText("");
		panel_5.add(textField_2, strings[32]);
		textField_2.setColumns(10);

		// Holds the start and end buttons; it is not added to panel_5 here but handed to the
		// checkbox listener together with this frame.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout("", strings[71], strings[38]));

		JLabel label_1 = new JLabel(strings[34]);
		panel_5.add(label_1, strings[2]);

		chckbxFill = new JCheckBox(strings[12], true);
		panel_5.add(chckbxFill, strings[65]);
		chckbxFill.addActionListener(new CheckBoxActionListener(this,
				buttonPanel));

		JButton startButton = new JButton(strings[18]);
		startButton.addActionListener(
				event -> dlStart.setVisible(true));
		buttonPanel.add(startButton, strings[49]);

		JButton endButton = new JButton(strings[51]);
		endButton.addActionListener(
				event -> dlEnd.setVisible(true));
		buttonPanel.add(endButton, strings[11]);

		JButton addVitaButton = new JButton(strings[53]);
		// Requires a non-null item and dates from both dialogs. The new id is the current list
		// size plus one as text; e.g. with two records, the new one gets "3".
		addVitaButton.addActionListener(event -> {
			String note = textField_2.getText();
			boolean fill = chckbxFill.isSelected();
			Date startDate = dlStart.getDate();
			Date endDate = dlEnd.getDate();
			long diff = endDate.getTime() - startDate.getTime();

			Vitality vitality = new Vitality(
					new StringBuilder(String.valueOf(item.getVitalities().size() + 1))
							.toString(), note, item.getCalendar()
							.getTimeInMillis(), fill, startDate.getTime(),
					endDate.getTime());
			// Appended before the row is added, so the list and the table grow by one together.
			item.getVitalities().add(vitality);

			Object[] rowData = new Object[5];
			rowData[0] = vitality.getId();
			rowData[1] = vitality.getNote();
			rowData[2] = Boolean.valueOf(vitality
					.getFill());
			Date d = new Date(vitality.getStart());
			rowData[3] = DateFormatter.format(d, strings[52]);
			Date d1 = new Date(vitality.getEnd());
			rowData[4] = DateFormatter.format(d1, strings[43]);

			tableModel.addRow(rowData);
		});
		panel_5.add(addVitaButton, strings[69]);

		JSeparator separator = new JSeparator();
		panel_5.add(separator, strings[56]);

		JSeparator separator_1 = new JSeparator();
		panel_5.add(separator_1, strings[29]);

	}

	/**
	 * Shared by buildTable, populateRows and the add-record action; null until buildTable runs.
	 */
	protected DefaultTableModel tableModel;

	protected JTable table;

	protected void buildTable() {

		// Instantiate the table model
		Object[] columnNames = getColumnNames();
		tableModel = new ReadOnlyTableModel(this, null, columnNames);

		// Must follow the model's creation because it calls addRow on it.
		populateRows();

		// Set the model on the table
		table = new ScheduleTable(this, tableModel);
		tableScrollPane.setViewportView(table);

		addTableListeners();
	}

	protected void addTableListeners() {
		table.addMouseListener(new DeleteRowMouseListener(this));
	}

	/**
	 * Populate table rows
	 */
	protected void populateRows() {
		// Builds one five-column row per Vitality in list order (id, note, fill as Boolean,
		// formatted start, formatted end); an empty list adds no rows, while a null item or list
		// throws.
		Object[] rowData;
		// Check if this item has vitalities
		if (item.getVitalities().size() > 0)
			for (Vitality vitality : item.getVitalities()) {
				// Generate the row
				rowData = new Object[5];

				rowData[0] = vitality.getId();

				rowData[1] = vitality.getNote();

				rowData[2] = Boolean.valueOf(
						vitality.getFill());

				Date d = new Date(vitality.getStart());
				rowData[3] = DateFormatter.format(d, strings[43]);

				Date d1 = new Date(vitality.getEnd());
				rowData[4] = DateFormatter.format(d1, strings[43]);

				// Add the row to the model
				tableModel.addRow(rowData);
			}
	}

	/**
	 * The order of these five headers must match the slot order of the rows built in populateRows
	 * and the add action.
	 */
	protected Object[] getColumnNames() {
		Object[] columnNames = new Object[5];
		columnNames[0] = strings[31];
		columnNames[1] = strings[10];
		columnNames[2] = strings[68];
		columnNames[3] = strings[50];
		columnNames[4] = strings[41];
		return columnNames;
	}

	protected void addButtonRow() {

		contentPanel.add(bottomPanel, strings[16]);

		buildActionButtons();
		buildSubmitButton();
	}

	/**
	 * Both buttons only hide the frame; neither copies the name field back into item.
	 */
	protected void buildActionButtons() {
		JButton cancelButton = new JButton(strings[45]);
		cancelButton.addActionListener(
				event -> setVisible(false));
		bottomPanel.add(cancelButton, strings[1]);

		JButton okButton = new JButton(strings[17]);
		okButton.addActionListener(
				event -> setVisible(false));
		bottomPanel.add(okButton, strings[59]);
	}

	private void buildSubmitButton() {
		String expected = "";
		String errorMessage = "";
		int width = 32;
		String action = strings[23];
		String verbose = strings[28];
		String icon = null;

		// The success message text comes from buildLabelText.
		Message succeedMsg = new Message(null, buildLabelText());

		JButton submitButton = ButtonFactory.createButton(null,
				action, action, action, action, verbose,
				icon, new SubmitListener(this, ""), succeedMsg, width);
		submitButton.setSelected(false);
			bottomPanel.add(submitButton, strings[20]);
	}

	/**
	 * Joins table entries in a fixed order; the part around ty is added only when entry 7 is
	 * non-null, and entry 15 is inserted between several pieces.
	 */
	public String buildLabelText() {
		String m;
		String ty = strings[7];
		m = strings[39];
		m += strings[46];
		if (ty != null) {
			m += strings[5];
			m += ty;
			m += strings[19];
		}
		m += strings[61];
		m += strings[62];
		m += strings[35];
		m += strings[58];
		m += strings[9];
		m += strings[14];
		m += strings[21];
		m += strings[15];
		m += strings[42];
		m += strings[63];
		m += strings[40];
		m += strings[15];
		m += strings[37];
		m += strings[6];
		m += strings[36];
		m += strings[15];
		m += strings[66];
		m += strings[57];
		m += strings[15];
		m += strings[24];
		m += strings[70];
		m += strings[15];
		m += strings[72];
		m += strings[33];
		return m;
	}

	@Override
	public boolean matches(KeyEvent e) {
		// Every key code, VK_CONTROL included, returns true.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		default:
			return true;
		}
	}

	/**
	 * The frame itself ignores mouse events; clicks on the table go to the DeleteRowMouseListener
	 * added in addTableListeners.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	public Project2 getSession() {
		return session;
	}

	public void setSession(Project2 session) {
		this.session = session;
	}

	/**
	 * keys is static, so it is shared by every frame; the static initializer sets it to null.
	 */
	public static void setKeys(String[] keys) {
		ScheduleFrame.keys = keys;
	}

	public static String[] getKeys() {
		return keys;
	}

	/**
	 * Returns the frame's own map, not a copy, so a caller's changes are visible here; the
	 * constructor starts it empty.
	 */
	public HashMap<String, ItemRecord> getItemMap() {
		return itemMap;
	}

	/**
	 * Delegates to the current session, which setSession can replace, and requires it to be
	 * non-null.
	 */
	public ArrayList<GroupNode2> getAccounts() {
		return session.getGroupNodes();
	}
	private static String[] keys;
	private static final String[] strings;

}
