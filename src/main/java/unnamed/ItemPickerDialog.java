package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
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

public class ItemPickerDialog extends JFrame implements KeyHandler , MouseListener{
	private JPanel contentPanel ;
	DefaultTableModel tableModel ;
	JTable table; 
	Project2 project = null ;
	private ItemRecord selectedItem = null;
    GroupNode2 group = null ;
	ArrayList<ItemRecord> entries = new ArrayList<ItemRecord>() ;
	public ArrayList<ItemRecord> getEntries() { return entries;}
	private HashMap<String,ItemRecord> itemsByName = new HashMap<String,ItemRecord>();
	private JTextField nameField ; 
	private JComboBox choiceBox;
	public ItemPickerDialog(String title, Project2 project, ItemRecord selectedItem) {
		
		this.project = project;
		this.selectedItem = selectedItem ;
		group = (GroupNode2)selectedItem.getGroup();
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(
				"", 
				strings[13], 
				strings[39]));
		
		JPanel mainPanel = new JPanel();
		contentPanel.add(mainPanel, strings[61]);
		mainPanel.setLayout(new MigLayout("", strings[13], strings[48]));
		
		this.addWindowFocusListener(new ItemPickerFocusListener(this));
	
		addFieldPanels(mainPanel);
		JPanel tablePanel = new JPanel();
		JScrollPane tableScrollpane = new JScrollPane();
		tablePanel.setLayout(new MigLayout("", strings[13], strings[48]));
		tablePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[47], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		tablePanel.add(tableScrollpane, strings[61]);
		
		contentPanel.add(tablePanel, strings[50]);
 
		Object[] headings = { 
				strings[20] , 
				strings[54],
				strings[46], 
				strings[21], 
				strings[62], 
				strings[45],
				strings[30], 
				strings[5]
		};
		tableModel = new ReadOnlyGridModel(this, null, headings)  ;
		if(selectedItem.getItems().size() > 0) {
			
			for (Item2 Item2 : selectedItem.getItems()) {	
				ItemRecord record = (ItemRecord) Item2;
				entries.add(record) ;
				tableModel.addRow(new Object[] { record.getCode(), record.getName(), record.getOwner().getTitle() , record.getCategory().getLabel(),
						record.getValue(), record.getStatus(), record.getProperty(strings[63]),
						record.getAttribute(strings[32]) });
			}
		}
		table = new ItemTable(this , tableModel);
		
		tableScrollpane.setViewportView(table);

		table.addMouseListener(new DeleteItemMouseListener(this ));
		
		
		
				
		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, strings[28]);
		
		
		
				JButton okButton = new JButton(strings[29]);
				okButton.addActionListener(event -> {
					
					String selectedItemName = (String)choiceBox.getSelectedItem();
					ItemRecord currentLinkItem = itemsByName.get(selectedItemName);
					if(currentLinkItem != null) {
						this.selectedItem.link(currentLinkItem);
						currentLinkItem.getChildren().add(this.selectedItem);
					}
					this.setVisible(false);
				});
				buttonPane.setLayout(new MigLayout("", strings[38], strings[7]));
				buttonPane.add(okButton, strings[43]);
			
		
				JButton cancelButton = new JButton(strings[67]);
				cancelButton.addActionListener(event -> this.setVisible(false));
				buttonPane.add(cancelButton, strings[16]);

		Message helpMessage = new Message(null, this.buildDescription());
		JButton helpButton = ButtonFactory.createButton(null, strings[42], strings[42], strings[42], strings[42], strings[66], null,
				new CommandListener(this, ""), helpMessage, 32);
		helpButton.setSelected(false);
		buttonPane.add(helpButton, strings[19]);

		
		

	}
	public String buildDescription( ) {
		String objectName = null;
		objectName = strings[56];
		String description = strings[44];
	
		description += strings[65];
		if(objectName != null ) {
			description += strings[11] + objectName + strings[52];
		}
		description += strings[17];		
		description += strings[58];
		description += strings[25];
		description += strings[6];
		description += strings[12];
		description += strings[26];
		description += strings[23];
		description += strings[68];
		description += strings[10];		
		description += strings[2];
		description += strings[40];
		description += strings[68];
		description += strings[36];		
		description += strings[37]; 
		description += strings[34]; 
		description += strings[68];	
		description += strings[59];		
		description += strings[33];
 
		description += strings[68];		
		description += strings[0];		
		description += strings[3];
		description += strings[68];		
		description += strings[35];
		
		description += strings[41];
		return description;
	}
	private void addFieldPanels(JPanel mainPanel) {
        ItemRecord potentialGroup;
		String[] itemNames = new String[group.getMembers().size()-1];
		
		int ptr = 0;
		for (Iterator<Item2> iterator = group.getMembers().iterator(); iterator.hasNext();) {
			potentialGroup = (ItemRecord) iterator.next();
			if(potentialGroup != selectedItem) {
				itemNames[ptr] = potentialGroup.getName();
				itemsByName.put(potentialGroup.getName(), potentialGroup);
				ptr++;
			}
		}
		JPanel itemPanel = new JPanel();
		itemPanel.setLayout(new MigLayout("", strings[9], strings[49]));
		itemPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[24], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		mainPanel.add(itemPanel, strings[31]);
		
		JLabel itemNameLabel = new JLabel(strings[55]);
		itemPanel.add(itemNameLabel, strings[15]);
		nameField = new JTextField();
		nameField.setText(this.selectedItem.getName());
		itemPanel.add(nameField, strings[18]);
		nameField.setColumns(10);

		
		JPanel linkPanel = new JPanel();
		linkPanel.setLayout(new MigLayout("", strings[13], strings[48]));
		linkPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[64], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		mainPanel.add(linkPanel, strings[27]);

		
		
		JLabel linkLabel = new JLabel(strings[1]);
		linkPanel.add(linkLabel, strings[22]);
		
		
		if(itemNames != null && itemNames.length > 0 ) {
			
			choiceBox = new JComboBox(itemNames);
		}
		else {
			choiceBox = new JComboBox();
		}
		choiceBox.addActionListener(event -> {
			
		});
		linkPanel.add(choiceBox, strings[14]);
		JButton linkButton = new JButton(strings[51]);
		linkButton.addActionListener(event -> {
			
		});
		linkPanel.add(linkButton, strings[60]);
		
		JButton addButton = new JButton(strings[57]);
		addButton.addActionListener(event -> {
			
			String selectedItemName = (String)choiceBox.getSelectedItem();
			ItemRecord currentLinkItem = itemsByName.get(selectedItemName);
			if(currentLinkItem == null) {
				return;
			}
			entries.add(currentLinkItem);
			 
			tableModel.addRow(new Object[] { currentLinkItem.getCode(), currentLinkItem.getName(), currentLinkItem.getOwner().getTitle() , currentLinkItem.getCategory().getLabel(),
					currentLinkItem.getValue(), currentLinkItem.getStatus(), currentLinkItem.getProperty(strings[63]),
					currentLinkItem.getAttribute(strings[32]) });
		});
		linkPanel.add(addButton, strings[4]);
	

		JSeparator linkSeparator = new JSeparator();
		linkPanel.add(linkSeparator, strings[53]);
		
		JSeparator buttonSeparator = new JSeparator();
		linkPanel.add(buttonSeparator, strings[8]);
	}

	@Override
	public boolean matches(KeyEvent ke) {
		return false;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	
	private static final String[] strings;

	// Each packed source holds length-prefixed chunks; every chunk is XOR-masked
	// with the source key combined with a 7-step rotating mask.
	static {
		final String[] strs = new String[69];
		int l = 0;
		final String[] sources = { "", "" };
		final char[] firstLengths = { '%', '\u0007' };
		final int[] keys = { 43, 13 };
		for (int part = 0; part < sources.length; part++) {
			String s = sources[part];
			int p = s.length();
			char c = firstLengths[part];
			int n = 0;
			while (true) {
				final char[] charArray = s.substring(n, n + c).toCharArray();
				int n4 = 0;
				do {
					int mask;
					switch (n4 % 7) {
					case 0:
						mask = 58;
						break;
					case 1:
						mask = 103;
						break;
					case 2:
						mask = 16;
						break;
					case 3:
						mask = 97;
						break;
					case 4:
						mask = 35;
						break;
					case 5:
						mask = 67;
						break;
					default:
						mask = 119;
						break;
					}
					charArray[n4] = (char) (charArray[n4] ^ (keys[part] ^ mask));
					n4++;
				} while (n4 < charArray.length);
				strs[l++] = new String(charArray).intern();
				n += c;
				if (n >= p) {
					break;
				}
				c = s.charAt(n);
				n++;
			}
		}
		strings = strs;
	}
}
