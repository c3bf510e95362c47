package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import geometry.Coordinate;
import geometry.Point2;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField codeField;
	private JTextField contactField;
	private JTextField nameField;
	SettingsPanel2 self;
	private static int initMarker;
	private JTextField valueField;
	private JTable dataTable;
	private static final String[] STRINGS;

	// Decodes the UI strings from two length-prefixed blobs, each with its own key
	static {
		String[] strings = new String[83];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\r';
		int pos = -1;
		int key = 113;
		boolean secondPart = false;
		while (true) {
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 81;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 106;
						break;
					case 4:
						mask = 92;
						break;
					case 5:
						mask = 73;
						break;
					default:
						mask = 3;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = '\u0006';
			pos = -1;
			key = 66;
			secondPart = true;
		}
		STRINGS = strings;
		initMarker = 400;
	}

	public SettingsPanel2() {
		self = this;
		setLayout(new MigLayout(STRINGS[26], STRINGS[81], STRINGS[18]));
		
		JPanel buttonsPanel = new JPanel();
		add(buttonsPanel, STRINGS[72]);
		buttonsPanel.setLayout(new MigLayout(STRINGS[78], STRINGS[49], STRINGS[62]));
		
		JPanel rightPanel = new JPanel();
		buttonsPanel.add(rightPanel, STRINGS[6]);
		rightPanel.add(new JToggleButton(""));
		
		JPanel panel_2 = new JPanel();
		buttonsPanel.add(panel_2, STRINGS[11]);
		panel_2.setLayout(new MigLayout("", STRINGS[53], STRINGS[55]));
		panel_2.add(new JToggleButton(""), STRINGS[50]);
		panel_2.add(new JToggleButton(""), STRINGS[12]);
		panel_2.add(new JToggleButton(""), STRINGS[69]);
		panel_2.add(new JButton(""), STRINGS[76]);
		
		buttonsPanel.add(new JCheckBox(STRINGS[13]), STRINGS[74]);
		
		String s = Clipboard2.getContents();
	
		/*
		 * Variables panel
		 */
		JPanel variablesPanel = new JPanel();
		variablesPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(variablesPanel, STRINGS[25]);
		variablesPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[27]));
		
		JPanel panel_61 = new JPanel();
		variablesPanel.add(panel_61, STRINGS[58]);
		panel_61.setLayout(new MigLayout(STRINGS[78], STRINGS[66], STRINGS[30]));
		
		JLabel lblName = new JLabel(STRINGS[19]);
		panel_61.add(lblName, STRINGS[37]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		panel_61.add(nameField, STRINGS[54]);
		
		var panel_15 = new JPanel();
		variablesPanel.add(panel_15, STRINGS[0]);
		panel_15.setLayout(new MigLayout(STRINGS[78], STRINGS[2], STRINGS[22]));
		
		var lblGuid = new JLabel(STRINGS[41]);
		panel_15.add(lblGuid, STRINGS[43]);
		
		valueField = new JTextField();
		valueField.setColumns(10);
		panel_15.add(valueField, STRINGS[70]);
		
		JPanel panel = new JPanel();
		variablesPanel.add(panel, STRINGS[65]);
		panel.setLayout(new MigLayout(STRINGS[78], STRINGS[2], STRINGS[60]));
		
		JPanel pathPanel = new JPanel();
		panel.add(pathPanel, STRINGS[38]);
		pathPanel.setLayout(new MigLayout(STRINGS[78], STRINGS[17], STRINGS[40]));
		
		JLabel lblPath = new JLabel(STRINGS[21]);
		pathPanel.add(lblPath, STRINGS[48]);
		
		JToggleButton pathLock = new JToggleButton("");
		pathPanel.add(pathLock, STRINGS[79]);
		pathLock.setHorizontalTextPosition(SwingConstants.LEFT);
		pathLock.setHorizontalAlignment(SwingConstants.RIGHT);
		pathLock.setMargin(new Insets(0, 0, 0, 0));
		pathLock.setBorderPainted(false);
		pathLock.setFocusPainted(false);
		pathLock.setContentAreaFilled(false);
		pathLock.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		pathLock.setIcon(IconLoader3.loadIcon(STRINGS[16], STRINGS[5], 16));
		pathLock.setSelectedIcon(IconLoader3.loadIcon(STRINGS[56], STRINGS[4], 16));
		
		codeField = new JTextField();
		panel.add(codeField, STRINGS[44]);
		codeField.setColumns(10);
		
		JPanel panel_1 = new JPanel();
		variablesPanel.add(panel_1, STRINGS[67]);
		panel_1.setLayout(new MigLayout(STRINGS[78], STRINGS[2], STRINGS[68]));
		
		JPanel widthPanel = new JPanel();
		panel_1.add(widthPanel, STRINGS[38]);
		widthPanel.setLayout(new MigLayout(STRINGS[78], STRINGS[59], STRINGS[35]));
		
		JLabel lblWidth = new JLabel(STRINGS[31]);
		lblWidth.setHorizontalAlignment(SwingConstants.LEFT);
		widthPanel.add(lblWidth, STRINGS[47]);
		
		JToggleButton widthLock = new JToggleButton("");
		widthPanel.add(widthLock, STRINGS[61]);
		widthLock.setMargin(new Insets(0, 0, 0, 0));
		widthLock.setHorizontalTextPosition(SwingConstants.LEFT);
		widthLock.setHorizontalAlignment(SwingConstants.RIGHT);
		widthLock.setFocusPainted(false);
		widthLock.setContentAreaFilled(false);
		widthLock.setBorderPainted(false);
		widthLock.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		widthLock.setIcon(IconLoader3.loadIcon(STRINGS[56], STRINGS[77], 16));
		widthLock.setSelectedIcon(IconLoader3.loadIcon(STRINGS[56], STRINGS[34], 16));
		
		var textArea = new JTextArea();
		textArea.setText(STRINGS[36]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_1.add(textArea, STRINGS[44]);
		
		var panel_5 = new JPanel();
		variablesPanel.add(panel_5, STRINGS[51]);
		panel_5.setLayout(new MigLayout(STRINGS[78], STRINGS[2], STRINGS[80]));
		
		JLabel lblEmail = new JLabel(STRINGS[10]);
		panel_5.add(lblEmail, STRINGS[63]);
		
		contactField = new JTextField();
		contactField.setColumns(10);
		panel_5.add(contactField, STRINGS[42]);
		
		var sendButton = new JButton(STRINGS[14]);
		panel_5.add(sendButton, STRINGS[57]);
		
		JPanel projectionPanel = new JPanel();
		add(projectionPanel, STRINGS[73]);
		projectionPanel.setLayout(new MigLayout("", STRINGS[2], STRINGS[22]));
		
		JLabel lblProjection = new JLabel(STRINGS[15]);
		projectionPanel.add(lblProjection, STRINGS[75]);
		
		PointEditor point1 = new PointEditor(Message.NONE, false, FormContext.POSITION3, AccessMode.ENABLED, null);
		projectionPanel.add(point1, STRINGS[44]);
		
		point1.setPoint((Coordinate) new Point2(500480.123, 600879.345, 7000.678));
		
		JPanel bindingsPanel = new JPanel();
		add(bindingsPanel, STRINGS[52]);
		bindingsPanel.setLayout(new MigLayout("", STRINGS[1], STRINGS[1]));
		
		JScrollPane scrollPanel = new JScrollPane();
		bindingsPanel.add(scrollPanel, STRINGS[38]);
		
		dataTable = new JTable();
		dataTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		dataTable.setBackground(SystemColor.controlLtHighlight);
		dataTable.setBorder(null);
		dataTable.setCellSelectionEnabled(true);
		dataTable.setModel(new ColumnClassTableModel(
				this,
				new Object[][] {
					{null, null, null, null, ""},
					{null, null, null, null, null},
					{null, null, null, null, null},
					{null, null, null, null, null},
				},
				new String[] {
					STRINGS[24], STRINGS[46], STRINGS[39], STRINGS[23], STRINGS[33]
				}
			));
		dataTable.getColumnModel().getColumn(0).setPreferredWidth(25);
		dataTable.getColumnModel().getColumn(0).setMinWidth(25);
		dataTable.getColumnModel().getColumn(0).setMaxWidth(25);
		dataTable.getColumnModel().getColumn(1).setPreferredWidth(60);
		dataTable.getColumnModel().getColumn(2).setPreferredWidth(150);
		dataTable.getColumnModel().getColumn(2).setMinWidth(60);
		dataTable.getColumnModel().getColumn(4).setResizable(false);
		dataTable.getColumnModel().getColumn(4).setPreferredWidth(40);
		dataTable.getColumnModel().getColumn(4).setMinWidth(25);
		dataTable.getColumnModel().getColumn(4).setMaxWidth(40);
		scrollPanel.setViewportView(dataTable);
		
		JPanel treePanel = new JPanel();
		add(treePanel, STRINGS[64]);
		treePanel.setLayout(new MigLayout("", STRINGS[7], STRINGS[20]));
		
		treePanel.add(new JLabel(STRINGS[82]), STRINGS[75]);
		 
		treePanel.add(new JLabel(STRINGS[28]), STRINGS[45]);
		
		treePanel.add(new JLabel(STRINGS[71]), STRINGS[8]);
		
		treePanel.add(new JLabel(STRINGS[3]), STRINGS[29]);
		
		treePanel.add(new JLabel(STRINGS[32]), STRINGS[9]);
		
		if (null == s) {
			ObservableNode.setPool(new ObservableNode[5]);
		}
	}

	public static void main(String[] args) {
	    EventQueue.invokeLater(new AppLauncher2());
	  }
}
