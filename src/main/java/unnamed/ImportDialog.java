package unnamed;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Document-modal dialog that shows the source folder, lets the user filter the listed items
 * and starts the import of the selected items.
 */
public class ImportDialog extends JDialog implements StateListener {
	private static final long serialVersionUID = 2627537664082565699L;
	public AppContext2 host = null;
	boolean updating = false;
	public LocaleStrings model;
	private AppSettings settings;
	private Path selectedPath = null;
	private boolean initialized = false;
	private JPanel filePanel;
	private JPanel optionsPanel;
	private JPanel advancedPanel;
	private JTextField pathField;
	private JLabel iconLabel;
	private JCheckBox ignoredBox;
	private JCheckBox nameBox;
	private JCheckBox overrideBox;
	private JLabel statusLabel;
	private JTextField valueField;
	private JRadioButton replaceRadio;
	private JRadioButton appendRadio;
	private JButton importButton;
	private JToggleButton collapseButton;

	

	/**
	 * Create the dialog.
	 */
	public ImportDialog(AppContext2 mainWindow, AppSettings settings) {
		super(mainWindow.getFrame(), Dialog.ModalityType.DOCUMENT_MODAL);
		setTitle(SwingMessage.lookup(strings[9]));
		this.host = mainWindow;
		this.model = LocaleStrings.getInstance();
	    addWindowListener(new DialogWindowCloseListener(this));
	    this.addComponentListener(new DialogComponentListener(this));
		try {
	      addWindowFocusListener(new WindowFocusHandler2(this));
	      addWindowListener(new DialogWindowListener2(this));
	      this.settings = settings;
	      KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
	      rootPane.registerKeyboardAction(e -> { 
	    	  close();
	      }, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
	      this.setSize(883, 486);
	      JPanel contentPanel = new JPanel();
	      ButtonGroup replaceAppendGroup = new ButtonGroup();
	      getContentPane().setLayout(new MigLayout(strings[76], strings[54], strings[10]));
	      contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
	      getContentPane().add(contentPanel, strings[64]);
	      contentPanel.setLayout(new MigLayout(strings[74], strings[10], strings[63]));
	      
		      // -------------- Import file path
		      
		      filePanel = new JPanel();
		      contentPanel.add(filePanel, strings[68]);

		      filePanel.setLayout(new MigLayout("", strings[72], strings[47]));
		      
			    iconLabel = new JLabel("");
			    iconLabel.setIcon(IconLoader3.loadIcon(strings[5], strings[38], 12));
			    filePanel.add(iconLabel, strings[71]);
		      
			    pathField = new JTextField();
			    pathField.setEnabled(false);
			    pathField.setEditable(false);
			    filePanel.add(pathField, strings[69]);
		    
			    JButton pathButton = new JButton("");
			    pathButton.addActionListener(e -> {
			    	DockWindow dockwindow = host.getRoot().getDock();
			    	dockwindow.setState(1).activate();
			    });
			    pathButton.setIcon(IconLoader3.loadIcon(strings[65] , strings[7] ,12));
			    filePanel.add(pathButton, strings[4]);
		    
		      // -------------- Import options
		      
		      optionsPanel = new JPanel();
		      contentPanel.add(optionsPanel, strings[46]);
		      optionsPanel.setLayout(new MigLayout(strings[74], strings[26], strings[79]));
		      
			    overrideBox = new JCheckBox(SwingMessage.lookup(strings[31]));
			    optionsPanel.add(overrideBox, strings[35]);
			    overrideBox.addActionListener(e -> {
			    	valueField.setEnabled(overrideBox.isSelected());
			    	replaceRadio.setEnabled(overrideBox.isSelected());
				    appendRadio.setEnabled(overrideBox.isSelected());
				    runImport();
			    });
			    
			    valueField = new JTextField();
			    valueField.setHorizontalAlignment(SwingConstants.LEFT);
			    valueField.setEnabled(false);
			    valueField.getDocument().addDocumentListener(new DocumentChangeListener(this));
			    
			    replaceRadio = new JRadioButton(SwingMessage.lookup(strings[56]));
			    replaceRadio.setSelected(true);
			    replaceRadio.addActionListener(e -> { 
			    	runImport();
			    });
			    replaceAppendGroup.add(replaceRadio);
			    optionsPanel.add(replaceRadio, strings[52]);
			    
			    appendRadio = new JRadioButton(SwingMessage.lookup(strings[3]));
			    appendRadio.addActionListener(e -> {
			    	runImport();
			    });
			    replaceAppendGroup.add(appendRadio);
			    optionsPanel.add(appendRadio, strings[21]);
			    optionsPanel.add(valueField, strings[33]);
			    valueField.setColumns(10);
			    
			    
			    nameBox = new JCheckBox(SwingMessage.lookup(strings[59]));
			    optionsPanel.add(nameBox, strings[1]);
			    nameBox.addActionListener(e -> runImport());
			    nameBox.setSelected(true);
			    nameBox.setVisible(true);
			    nameBox.setHorizontalAlignment(SwingConstants.RIGHT);
			    nameBox.setFont(new Font(strings[50], Font.PLAIN, 11));
			 
			    ignoredBox = new JCheckBox(SwingMessage.lookup(strings[70]));
			    optionsPanel.add(ignoredBox, strings[8]);
			    ignoredBox.addActionListener(e-> runImport());
			    ignoredBox.setSelected(true);
			    
		     // -------------- Status bar
		     
		      JPanel panel_4 = new JPanel();
		      panel_4.setBounds(0, 115, 584, 326);
		      contentPanel.add(panel_4, strings[57]);
		      panel_4.setLayout(new MigLayout(strings[74], strings[10], strings[19]));
		      
			      JPanel statusPanel = new JPanel();
			      statusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			      panel_4.add(statusPanel, strings[48]);
			      statusPanel.setLayout(new MigLayout(strings[74], strings[0], strings[10]));
			      
				    JButton clearButton = new JButton("");
				    clearButton.setIcon(IconLoader3.loadIcon(strings[65], strings[66], 16));
				    clearButton.addActionListener(e -> setLoading(false));
				    statusPanel.add(clearButton, strings[15]);
				    
				    statusLabel = new JLabel(SwingMessage.lookup(strings[34]));
				    statusPanel.add(statusLabel, strings[39]);
			      
			     advancedPanel = new JPanel();
			     advancedPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			     panel_4.add(advancedPanel, strings[6]);
			     advancedPanel.setLayout(new MigLayout(strings[74], strings[73], strings[40]));
			    
				     JPanel panel_6 = new JPanel();
				     advancedPanel.add(panel_6, strings[29]);
				     panel_6.setLayout(new MigLayout(strings[74], strings[43], strings[67]));
				     
			    		JCheckBox disabledOptionBox = new JCheckBox(SwingMessage.lookup(strings[32]));
			    		disabledOptionBox.setEnabled(false);
				     	panel_6.add(disabledOptionBox, strings[51]);
			    
				     JPanel panel_7 = new JPanel();
				     advancedPanel.add(panel_7, strings[75]);
				     panel_7.setLayout(new MigLayout(strings[37], strings[60], strings[23]));
				     
				    	 JLabel lblNewLabel = new JLabel(SwingMessage.lookup(strings[27]));
				    	 lblNewLabel.setEnabled(false);
				    	 panel_7.add(lblNewLabel, strings[24]);
				     
				    	 JComboBox comboBox = new JComboBox();
				    	 comboBox.setEnabled(false);
				    	 comboBox.setModel(new DefaultComboBoxModel(DisplayOption.values()));
				    	 panel_7.add(comboBox, strings[53]);
				     
				      JCheckBox chckbxNewCheckBox_1 = new JCheckBox(SwingMessage.lookup(strings[44]));
				      chckbxNewCheckBox_1.setEnabled(false);
				      advancedPanel.add(chckbxNewCheckBox_1, strings[36]);
				      
				      JPanel panel_11 = new JPanel();
				      advancedPanel.add(panel_11, strings[17]);
				      panel_11.setLayout(new MigLayout(strings[74], strings[12], strings[80]));
					    
						      JPanel panel_12 = new JPanel();
						      panel_11.add(panel_12, strings[11]);
						      panel_12.setLayout(new MigLayout(strings[74], strings[20], strings[20]));
						      
							      JCheckBox chckbxNewCheckBox_2 = new JCheckBox(SwingMessage.lookup(strings[61]));
							      chckbxNewCheckBox_2.setEnabled(false);
							      panel_12.add(chckbxNewCheckBox_2, strings[45]);

		      // -------------- Table Scroll
				      
			     JScrollPane scrollPane = new JScrollPane();
			     panel_4.add(scrollPane, strings[15]);
			     
			     JTable table_1 = model.table;
			     scrollPane.setViewportView(table_1);
			     
			     model.hideColumn(TableColumn2.idColumn.index());
			     model.hideColumn(TableColumn2.chargeColumn.index());
			     model.hideColumn(TableColumn2.projectNameColumn.index());
			     model.hideColumn(TableColumn2.projectIdColumn.index());
			     model.hideColumn(TableColumn2.initialStateColumn.index());
			     model.hideColumn(TableColumn2.originUserColumn.index());
			     model.hideColumn(TableColumn2.originDateColumn.index());
			     model.hideColumn(TableColumn2.importedIdColumn.index());
			     model.hideColumn(TableColumn2.filteredColumn.index());
			     model.hideColumn(TableColumn2.refreshColumn.index());
			     model.hideColumn(TableColumn2.ignoredColumn.index());
			     
			     table_1.getColumnModel().getColumn(TableColumn2.selectionColumn.index()).setMaxWidth(25);
			     table_1.getColumnModel().getColumn(TableColumn2.stateColumn.index()).setMaxWidth(120);
			     table_1.getColumnModel().getColumn(TableColumn2.fileNameColumn.index()).setPreferredWidth(130);
			     table_1.getColumnModel().getColumn(TableColumn2.nameColumn.index()).setPreferredWidth(130);
			     table_1.getColumnModel().getColumn(TableColumn2.originColumn.index()).setPreferredWidth(100);
			     table_1.getColumnModel().getColumn(TableColumn2.dateColumn.index()).setPreferredWidth(120);
			     table_1.setAutoCreateRowSorter(true);
			     
		     // -------------- Import button
			     
			    JPanel buttonPanel = new JPanel();
			     panel_4.add(buttonPanel, strings[77]);
			     buttonPanel.setLayout(new MigLayout(strings[74], strings[20], strings[10]));
		      
			    importButton = new JButton(SwingMessage.lookup(strings[14]));
			    importButton.addActionListener(e -> {
			    	var accepted = requestConfirmation();
				    accepted.thenAccept((b) -> {
				    	model.exportLog();
		             	setLoading(true);
			    	});
			    });
			    importButton.setFont(new Font(strings[42], Font.BOLD, 11));
			    importButton.setIcon(IconLoader3.loadIcon(strings[65],strings[58], 16));
			    importButton.setFocusPainted(false);
			    buttonPanel.add(importButton, strings[49]);
			    
			    collapseButton = new JToggleButton("");
			    collapseButton.setIcon(IconLoader3.loadIcon(strings[65], strings[78], 16));
			    collapseButton.setSelectedIcon(IconLoader3.loadIcon(strings[65], strings[22], 16));
			    collapseButton.setFocusPainted(false);
				collapseButton.addActionListener(e -> {
					toggleDetails();
				});
				buttonPanel.add(collapseButton, strings[15]);
				
		     // -------------- Feed data
			    
			    valueField.setEnabled(overrideBox.isSelected());
		    	replaceRadio.setEnabled(overrideBox.isSelected());
			    appendRadio.setEnabled(overrideBox.isSelected());
			    initialized = true;
				this.setLocationRelativeTo(mainWindow.getFrame());
				loadDefaultPath();
		} catch (Exception e) {
			AppLog.logger.debug(AppLog.describe(e));
		}
	  }
	

	@Override
	public void doLayout() { 
		model.table.revalidate();
		super.doLayout();
	}
	
	// Hides the dialog when it is visible, otherwise shows it over the given frame.
    public void showOrHide(JFrame f, boolean force) {
        String[] flags = LocaleStrings.getGuardFlags();
        if (isVisible()) {
        	this.setVisible(false);
        	if (flags != null) { return; } 
        }
        showRelativeTo(f);
    }

	public void showRelativeTo(JFrame f) {
		this.runImport();
		this.setLocationRelativeTo(f);
		this.setVisible(true);
		this.toFront();
	}

	String getPathText() {
		return pathField.getText();
	}
	boolean isIgnoredChecked() {
		return ignoredBox.isSelected();
	}
	boolean isNameChecked() {
		return nameBox.isSelected();
	}
	
	/*
	 *  Runs a filter and updates model
	 */
	void runImport() {
		String[] flags = LocaleStrings.getGuardFlags();
		int canImport = 1;
		if(initialized) { // ignore events fired while the dialog is being built
			if (!updating) {
				updating = true;
				String oldVal = "";
				String newVal = "";
				if (nameBox.isSelected()) {
					oldVal = settings.getProjectName();
				}
				filter: {
					if (overrideBox.isSelected() && !valueField.getText().equals("")) {
						newVal = valueField.getText();
						if (!replaceRadio.isSelected()) { 
							model.applyFilter(oldVal, newVal, true);
							if (flags != null)
								break filter;
						}
						model.applyFilter(oldVal, newVal, false);
						if (flags == null) {
							model.applyFilter(oldVal, newVal, true);
						}
					} else {
						model.applyFilter(oldVal, newVal, true);
					}
				}
				model.updateVisibility();
				updateStatus();
			}
			updating = false;
			if (canImport == 0) {
				importButton.setEnabled(false);
				if (flags != null)
					return;
			}
			importButton.setEnabled(true);
		}
	}
	
	/**
	 * 
	 * Determines the status bar labels numbers 
	 */
	void updateStatus() {
		String[] flags = LocaleStrings.getGuardFlags();
		int[] stats = model.countByStatus(ignoredBox.isSelected());
		int newStatus = stats[ItemState.NEW.index()];
		int updateStatus = stats[ItemState.OUTDATED.index()];
		int removeStatus = stats[ItemState.DELETED.index()];
		if (newStatus + updateStatus + removeStatus == 0) {
			statusLabel.setText(SwingMessage.lookup(strings[55]));
			if (flags != null)
				return;
		}
		String newCount = "";
		String updateCount = "";
		String removeCount = "";
		if (newStatus > 0) {
			newCount = (newStatus > 1) ? 
					newStatus + SwingMessage.lookup(strings[25]) :
						newStatus + SwingMessage.lookup(strings[30]);
		}
		if (updateStatus > 0) {
			updateCount = (updateStatus > 1) ? 
					updateStatus + SwingMessage.lookup(strings[2]) :
						updateStatus + SwingMessage.lookup(strings[18]);
		}
		if (removeStatus > 0) {
			removeCount = (removeStatus > 1) ? 
					removeStatus + SwingMessage.lookup(strings[62]) :
					removeStatus + SwingMessage.lookup(strings[28]);
		}
		String statusTxt = newCount + updateCount + removeCount;
		statusTxt = statusTxt.substring(0, statusTxt.length()-2);
		statusLabel.setText(statusTxt);
	}

	/*
	 * Sets the watched folder
	 */
	final void loadDefaultPath() {
		String[] flags = LocaleStrings.getGuardFlags();
		updating = true;
		if (java.nio.file.Paths.get(settings.getDefaultPath()).toFile().exists()) {
			selectedPath = java.nio.file.Paths.get(settings.getDefaultPath());
			pathField.setText(selectedPath.toString());
			pathField.setToolTipText(selectedPath.toString());
			AppLog.logger.info(strings[13] + settings.getDefaultPath());
			if (flags != null) {
				updating = false;
				return;
			}
		}
		AppLog.logger.warn(strings[41] + settings.getDefaultPath());
		updating = false;
	}

	private void setLoading(boolean b) {
		model.update(b);
	}

	public void close() {
		setVisible(false);
		host.updateWindowState();
	}
	
    public void acceptAndClose() {
    	model.exportLog();
		setVisible(false);
		host.updateWindowState();
    }
	
    public CompletableFuture<Boolean> requestConfirmation() { 
        AppLog.logger.error(strings[16]);
        return LocaleStrings.getInstance().applyAll();
    }
	
    @Override
    public void setVisible(boolean b) {
        String[] flags = LocaleStrings.getGuardFlags();
    	if (b) {
    		this.host.prepareWindow();
    		if (flags == null) {
    			this.host.updateWindowState();
    		}
    	} else {
    		this.host.updateWindowState();
    	}
    	super.setVisible(b);
    }

	@Override
	public void onStateChanged(StateEvent change) {
		runImport();
		model.refreshModel();
	}
	
	private void toggleDetails() {
		String[] flags = LocaleStrings.getGuardFlags();
		boolean shrink = collapseButton.isSelected();
		if (shrink) {
			filePanel.setVisible(false);
			optionsPanel.setVisible(false);
			advancedPanel.setVisible(false);
			this.setSize(this.getWidth(), this.getHeight() - (filePanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
			if (flags != null) 
				return;
		}
		filePanel.setVisible(true);
		optionsPanel.setVisible(true);
		advancedPanel.setVisible(true);
		this.setSize(this.getWidth(), this.getHeight() + (filePanel.getHeight() + optionsPanel.getHeight() + optionsPanel.getHeight()));
	}
	
	private static final String[] strings;

	// Decodes the packed string table used by this dialog.
	static {
		String[] decoded = new String[81];
		int index = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u000e';
		int offset = -1;
		outer: while (true) {
			int seed = 100;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int phase = -1;
			while (true) {
				int mode = phase;
				int modeCopy = phase;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int pos = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentSeed = seed;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int seedCopy = currentSeed;
						limit = limitCopy;
						if (limitCopy <= pos) {
							String value = new String(buffer).intern();
							int limitValue = limit;
							switch (mode) {
								case 0:
									decoded[index++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[index++] = value;
									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\u0006';
									offset = -1;
									break;
							}
							seed = 112;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							phase = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int xorSeed = currentSeed;
					char[] target = buffer;
					int targetIndex = pos;
					while (true) {
						char[] targetChars = target;
						int charIndex = targetIndex;
						int seedValue = xorSeed;
						char original = target[targetIndex];
						int mask;
						switch (pos % 7) {
							case 0:
								mask = 103;
								break;
							case 1:
								mask = 100;
								break;
							case 2:
								mask = 68;
								break;
							case 3:
								mask = 103;
								break;
							case 4:
								mask = 36;
								break;
							case 5:
								mask = 16;
								break;
							default:
								mask = 117;
								break;
						}
						targetChars[charIndex] = (char) (original ^ (seedValue ^ mask));
						pos++;
						if (currentSeed != 0) {
							pending = 1;
							break;
						}
						xorSeed = currentSeed;
						target = buffer;
						targetIndex = currentSeed;
					}
				}
			}
		}
	}

}
