/*
 * Shows an application-modal Swing preferences window with five tabs whose controls edit paths,
 * sharing, display mode, theme and language held in AppSettings and the PanelContext. The
 * constructor builds every tab, then loadSettings and populateFields copy configuration into the
 * fields while the updating flag keeps listeners from treating those writes as user edits. User
 * edits set modified and, for paths, a per-path change flag; refreshControls then re-validates the
 * paths and enables Apply only when something changed and validation passed. Apply runs
 * saveSettings and then pushes language, theme and view values before saving the config, while
 * Cancel, Escape and window closing go through confirmClose. Every visible text, layout constraint
 * and icon name is taken by index from the static strings table built in the static initializer.
 */
package unnamed;

import annotations.NotNull2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as a StateListener, so onStateChanged marks the dialog modified and revalidates, and as a
 * KeyFilter whose matches accepts every key event.
 */
public class PreferencesDialog extends JDialog implements StateListener, KeyFilter {
	
	/**
	 * Bound in the constructor to confirmClose and registered on the root pane for the Escape key,
	 * so Escape behaves like Cancel.
	 */
	ActionListener escapeListener;
	private static final long serialVersionUID = 1L;
	/**
	 * Supplies the main window, display mode, view values and app context; the constructor rejects
	 * null through Objects.requireNonNull.
	 */
	@NotNull2
	private PanelContext settings;
	/**
	 * Taken from settings.getAppSettings() in the constructor; it is both the source of every
	 * field value and lock flag and the target of every save.
	 */
	private AppSettings config;
	/**
	 * Stays false until the constructor has filled all fields; refreshControls does nothing and
	 * the language selector ignores its events until it is true.
	 */
	private boolean initialized;
	/**
	 * Set while fields are filled programmatically so that listeners and markModified do not count
	 * those writes as edits; refreshControls also skips its validation block when it is already
	 * set.
	 */
	@Deprecated
	boolean updating;
	/**
	 * Record that the user changed the data, cache or sharing path; refreshControls lets a failed
	 * check of that path block Apply only when its flag is set, and loadSettings clears the data
	 * and sharing flags.
	 */
	boolean dataPathChanged, cachePathChanged, sharingPathChanged;
	/**
	 * The Apply button returned by createButtonBar; markModified enables it, and refreshControls
	 * disables it unless the dialog is modified and every required check passed.
	 */
	private JButton applyButton;
	/**
	 * Becomes true on any user edit and is cleared after load, apply or cancel; confirmClose asks
	 * the user to save only while it is true.
	 */
	boolean modified;
	/**
	 * Static, so only one theme list exists; each createInterfaceTab replaces it, and selectMatch
	 * always works on the most recently built list.
	 */
	static protected JList<?> themeList;
	/**
	 * The last accepted theme index; listSelectionHandler restores it when the selection is
	 * cleared, and refreshLookAndFeel passes it to ThemeManager.
	 */
	protected int lastListIndex = 0;
	protected ListSelectionListener listSelectionHandler = null;
	@NotNull2
	private final JTabbedPane tabs;
	private JTextField defaultPathField, statusField, workspaceField, cacheDirField, sharingPathField, secondaryPathField,dataPathField, 
			cachePathField, sharingTextField;
	private JCheckBox enabledCheckBox, sharingCheckBox, tipCheckBox,firstOptionCheckBox,secondOptionCheckBox;
	private JButton resetButton, browseButton;
	private JLabel statusLabel, secondaryLabel, dataLabel, cacheStatusLabel, cacheLabel, dataStatusLabel;
	private JPanel generalPanel;
	private GroupedComboBox languageSelector;
	/**
	 * Language code captured at first load and refreshed after each save; applyAndClose writes
	 * currentValue only when the two differ.
	 */
	private String originalValue = "";
	/**
	 * Language code last chosen in the selector, reset to originalValue by loadSettings.
	 */
	public String currentValue = "";
	/**
	 * Static, so the selected tab survives between dialogs and a new dialog reopens on it through
	 * selectTab.
	 */
	private static int activeTab;
	@NotNull2
	private final JPanel contentPanel;
	private JPanel interfacePanel;
	private PathChooserPanel projectPathChooser;
	private JLabel themeLabel, versionLabel;
	/**
	 * Starts as the theme current when the dialog is built, is replaced by refreshLookAndFeel
	 * after a list choice, and is written to the config on Apply when not null.
	 */
	private String themeName = ThemeManager.currentTheme;
	/**
	 * Holds the file watcher fetched in applyAndClose, or null when no app context or watcher
	 * exists.
	 */
	private StorageType watcher;
	private JRadioButton compactRadio, standardRadio, advancedRadio;
	
	@NotNull2
	private List<Callable<Boolean>> validators = new ArrayList<>();
	
	public void setSettings(PanelContext value) {
		this.settings = value;
	}
	
	public PanelContext getSettings() {
		return this.settings;
	}

	/**
	 * Uses JList.getNextMatch, which looks for the first entry starting with nodeText from index
	 * 0, ignoring case; a hit is selected, otherwise the selection is cleared, and any exception
	 * is only logged.
	 */
	public static void selectMatch(String nodeText) {
		try {
			int nextpos = PreferencesDialog.themeList.getNextMatch(nodeText,0, Position.Bias.Forward);
			try {
				if (nextpos != -1) {
					PreferencesDialog.themeList.setSelectedIndex(nextpos);
					return;
				}
			}
			catch (Exception ex) { throw wrapException(ex); }
			// Clearing fires listSelectionHandler, which sees index -1 and selects lastListIndex
			// again, so in practice the list falls back to the last accepted theme.
			PreferencesDialog.themeList.clearSelection();
		}
		catch (Exception e) {
			Log.logger.error(e);
		}
	}

	/**
	 * Re-checks the path fields, updates status labels and decides whether Apply may be enabled;
	 * it is called after edits, browse choices, state events and field population.
	 */
	public void refreshControls()
	{
		boolean validationPassed = true;
		// Skipped entirely until the constructor finishes, since fields and the config may not all
		// be set up yet.
		if (initialized){
			// Both the dialog and the main window show the wait cursor while validation runs; the
			// default cursor is restored at the end of the initialized branch.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.settings.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Log.trace(strings[157]);
			// The validation block is skipped while updating is set, for example when
			// refreshLanguage calls in; in that case only the Apply button state is recomputed
			// below.
			if (!this.updating){
				this.updating = true;
				/* DEFAULT GROUP */
				boolean validPath = statusField.getText().trim() != "";
				if (validPath){
					// A DeploymentSite registered in the ServiceLocator marks the status as valid
					// and shows its name and version; without one the status label and field turn
					// red and the sharing group below is not checked.
					DeploymentSite site = ServiceLocator.instance().find(DeploymentSite.class);
					JLabel iconLabel = new JLabel(),infoLabel = new JLabel();
					if (site != null) {
						validPath = true;
						iconLabel.setIcon(IconLoader3.loadIcon(strings[96], strings[5], 14));
						iconLabel.setToolTipText(SwingMessage.lookup(strings[179]));
						statusLabel.setText(site.getName() + strings[75] + site.getVersion());
						statusLabel.setToolTipText(null);
						statusField.setToolTipText(null);
						infoLabel.setVisible(true);
						infoLabel.setToolTipText(InfoToolTip.buildTooltipHtml(site));
					}
					else {
						iconLabel.setIcon(IconLoader3.loadIcon(strings[96], strings[0], 14));
						iconLabel.setToolTipText(SwingMessage.lookup(strings[56]));
						statusLabel.setForeground(Color.RED);
						statusLabel.setToolTipText(SwingMessage.lookup(strings[105]));
						statusField.setForeground(Color.RED);
						statusField.setToolTipText(SwingMessage.lookup(strings[105]));
						infoLabel.setVisible(false);
						validPath = false;
					}
				}
				/* END DEFAULT */
				boolean managedLibAvail = !this.defaultPathField.getText().trim().equals("");
				/* SHARING PATH */
				Boolean sharingVal = Boolean.valueOf(false);
				JLabel sharingLabel = new JLabel(), dataLabel = new JLabel();
				// With a site and a default path, the cache directory controls follow the enabled
				// checkbox, and a failed cache directory check blocks Apply whether or not the
				// user changed it.
				if (managedLibAvail && validPath) {
					if (enabledCheckBox.isSelected()){
						resetButton.setEnabled(true);
						cacheDirField.setEnabled(true);
						browseButton.setEnabled(true);
						sharingLabel.setVisible(true);
						// validateField signals a failed check by returning null, which is why
						// each null result is turned into validationPassed = false.
						sharingVal = PathChooserPanel.validateField(cacheDirField, sharingLabel,"","",false,false);
						if (sharingVal == null) validationPassed = false;
					}
					else {
						sharingLabel.setVisible(false);
						resetButton.setEnabled(false);
						cacheDirField.setEnabled(false);
						browseButton.setEnabled(false);
					}
					dataLabel.setVisible(true);
					// The sharing path is checked every time, but a failure blocks Apply only
					// after the user changed that path.
					sharingVal = PathChooserPanel.validateField(sharingPathField, dataLabel,"","", false, false);
					if (sharingPathChanged && sharingVal == null) validationPassed = false;
				}
				/* END SHARING PATH */
				/* DATA PATH */

				sharingVal = PathChooserPanel.validateField(dataPathField, dataStatusLabel,"","",false,false);
				// The data path is validated on every refresh; for example an invalid path loaded
				// from the config does not block Apply until dataPathChanged is set by typing or
				// browsing.
				if (dataPathChanged && sharingVal == null) validationPassed = false;
				/* END DATA PATH */
				/* CACHE PATH */
				sharingVal = PathChooserPanel.validateField(cachePathField, cacheStatusLabel,"","",true,false);
				if (cachePathChanged && sharingVal == null) validationPassed = false;
				/* END CACHE PATH */
				this.updating = false;
			}
			// Apply is disabled first and re-enabled only for an edited, valid state; for example
			// modified = true with a changed but invalid data path leaves it disabled.
			this.applyButton.setEnabled(false);
			if (modified && validationPassed)
				this.applyButton.setEnabled(true);
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			this.settings.getMainWindow().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	/**
	 * Stores the selected tab as the remembered activeTab, then gives the selected tab an icon
	 * from one prefix and every other tab an icon from another, at size 24.
	 */
	public void refreshTabIcons(){
		PreferencesDialog.activeTab = this.tabs.getSelectedIndex();
		String iconPrefix = "";
		for (int tabIndex=0; tabIndex < this.tabs.getTabCount(); tabIndex++){
			iconPrefix = (tabIndex != PreferencesDialog.activeTab ? strings[99] : strings[159]);
			PreferenceTab tab = PreferenceTab.forIndex(tabIndex);
			// Indexes that PreferenceTab.forIndex does not map keep their current icon.
			if (tab != null) {
				ImageIcon newIcon = IconLoader3.loadIcon(strings[96] + iconPrefix, tab.getIconName(), 24);
				this.tabs.setIconAt(tabIndex, newIcon);
			}
		}
		this.tabs.repaint();
	}
	
	/**
	 * Out-of-range indexes are ignored and the current tab is kept; for example index 7 with five
	 * tabs changes nothing, and the method returns this for chaining.
	 */
	@NotNull2
	public PreferencesDialog selectTab(int index){
		if ((index > -1) && (index < this.tabs.getTabCount())){
			PreferencesDialog.activeTab = index;
			this.tabs.setSelectedIndex(PreferencesDialog.activeTab);
		}
		return this;
	}
	
	/**
	 * Create the dialog.
	 */
	public PreferencesDialog(Window parent, @NotNull2 PanelContext settings) {
		
		// Application modality blocks input to all other windows of the application while the
		// dialog is shown.
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		// Flags are reset before any component exists so that listeners fired during construction
		// see a clean, unmodified state.
		this.escapeListener = event -> confirmClose();
		this.initialized = false;
		updating = false;
		dataPathChanged = false;
		cachePathChanged = false;
		sharingPathChanged = false;
		modified = false;
		/* WINDOW SETUP */
		this.addWindowListener(new WindowCloseListener(this));
		// Registers a ModelUpdateObserver on Settings for this dialog.
		Settings.addObserver(new ModelUpdateObserver(this));
		Container cp = this.getContentPane();
		cp.setLayout(new MigLayout("", strings[134], strings[121]));
		// The content panel and tabbed pane are created before the try block because both are
		// final fields that must be assigned on every path.
		this.contentPanel = this.createContentPanel();
		this.tabs = new JTabbedPane(SwingConstants.TOP);
		try
		{
			KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			// Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape reaches escapeListener
			// wherever focus is inside the dialog.
			this.getRootPane().registerKeyboardAction(this.escapeListener, ks, 2);
			// A null context throws here and the catch below only logs the message and stack
			// trace, so no tabs are added.
			this.settings = Objects.requireNonNull(settings, strings[36]);
			this.config = settings.getAppSettings();
			this.setSize(650, 720);
			this.setResizable(true);
			Log.logger.debug(strings[125]);
			this.contentPanel.add(this.tabs);
			this.tabs.setFocusable(false);
			this.tabs.addChangeListener(new VisibilityChangeListener(this));
			/* END WINDOW SETUP */
			String fontName = strings[35];
			// The button bar must exist before loadSettings, which disables applyButton.
			this.applyButton = this.createButtonBar(fontName);
			// Tabs are added in a fixed order, and refreshTabIcons and selectTab rely on tab
			// indexes matching PreferenceTab.forIndex.
			this.tabs.addTab(PreferenceTab.GENERAL.getTitle(), PreferenceTab.GENERAL.getIcon(), createGeneralTab(fontName), null);

			// The sharing tab must follow the general tab, since its path fields copy the border
			// of sharingPathField created there.
			this.tabs.addTab(PreferenceTab.SHARING.getTitle(), PreferenceTab.SHARING.getIcon(), createSharingTab(fontName), null);

			this.tabs.addTab(PreferenceTab.BINDINGS.getTitle(), PreferenceTab.BINDINGS.getIcon(), createValidatedTab(), null);

			this.tabs.addTab(PreferenceTab.INTERFACE.getTitle(), PreferenceTab.INTERFACE.getIcon(), createInterfaceTab(fontName), null);

			this.tabs.addTab(PreferenceTab.SYSTEM.getTitle(), PreferenceTab.SYSTEM.getIcon(), createSystemTab(), null);

			/* initialize and size window */
			loadSettings();

			populateFields();
			this.refreshLanguage();
			// initialized is set only after all fields are filled, and modified is cleared so that
			// events fired during construction are not treated as user edits.
			this.initialized = true;
			this.modified = false;
			// Reopens the tab that was active when a previous dialog was last used.
			this.selectTab(PreferencesDialog.activeTab);			
			this.setLocationRelativeTo(parent);
		} catch (Exception e) {
			Log.logger.error(SwingMessage.lookup(strings[23]) + e.getMessage());
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/**
	 * Adds a BorderLayout panel to the content pane under a table constraint; the tabbed pane is
	 * later placed inside it.
	 */
	private JPanel createContentPanel() {
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout(0,0));
		this.getContentPane().add(contentPanel, strings[145]);
		return contentPanel;
	}

	/**
	 * The OptionsPanel reports edits through markModified, and its trySave is registered as a
	 * validator, so saveSettings stops when that panel cannot save.
	 */
	private OptionsPanel createValidatedTab() {
        OptionsPanel bindings = new OptionsPanel(this.getSettings(), this::markModified);
		validators.add(bindings::trySave);
        return bindings;
	}
	
	/**
	 * Runs the validators in order and stops at the first that returns anything but Boolean.TRUE
	 * or throws; a null result therefore fails, and an empty list passes.
	 */
	public boolean checkValidators() {
		for (Callable<Boolean> v : validators) {
			try {
				if (!Boolean.TRUE.equals(v.call())) {
					return false;
				}
			} catch (Exception ex) {
				Log.logger.error(Log.stackTrace(ex));
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds the general tab: a bordered group with workspace, cache directory and sharing path
	 * fields, a status group with the deployment status and project path, a version group, and two
	 * option checkboxes.
	 */
	private JPanel createGeneralTab(String fontName) {
		JPanel generalTab = new JPanel();
		this.generalPanel = new JPanel();
		this.generalPanel.setPreferredSize(new Dimension(503, 90));
		JLabel pLabel = new JLabel(SwingMessage.lookup(strings[147]));
		pLabel.setOpaque(true);
		pLabel.setFont(pLabel.getFont().deriveFont((Font.BOLD | Font.ITALIC)));			
		generalTab.setLayout(new MigLayout("", strings[129], strings[82]));
		LabelBorder panelBorder = new LabelBorder(pLabel,this.generalPanel,BorderFactory.createEtchedBorder() );
		this.generalPanel.setBorder(panelBorder);
		generalTab.add(this.generalPanel, strings[175]);
		this.generalPanel.setLayout(new MigLayout("", strings[169], strings[132]));
		JLabel label6 = new JLabel(SwingMessage.lookup(strings[160]));
		label6.setToolTipText(SwingMessage.lookup(strings[111]));
		this.generalPanel.add(label6, strings[78]);
		label6.setFont(new Font(fontName, Font.ITALIC, 11));
		// The workspace field is disabled and not editable, so it only displays the path set in
		// populateFields.
		this.workspaceField = new JTextField();
		this.generalPanel.add(this.workspaceField, strings[142]);
		this.workspaceField.setEnabled(false);
		this.workspaceField.setEditable(false);
		this.workspaceField.setToolTipText(SwingMessage.lookup(strings[161]));
		this.workspaceField.setFont(new Font(fontName, Font.PLAIN, 11));
		this.workspaceField.setColumns(10);
		this.workspaceField.setBorder(BorderFactory.createCompoundBorder(this.workspaceField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));			
		this.enabledCheckBox = new JCheckBox(SwingMessage.lookup(strings[118]));
		this.enabledCheckBox.setEnabled(false);
		this.generalPanel.add(this.enabledCheckBox, strings[32]);
		// Ignored while updating so that programmatic setSelected calls do not mark the dialog
		// modified; a user click marks it and revalidates at once.
		this.enabledCheckBox.addActionListener(e -> {
			if (!PreferencesDialog.this.updating){
				PreferencesDialog.this.modified = true;
				PreferencesDialog.this.refreshControls();
			}
		});
		String nestedTip = SwingMessage.lookup(strings[166]);
		this.enabledCheckBox.setToolTipText(strings[136] + nestedTip + strings[61]);
		this.enabledCheckBox.setFont(new Font(fontName, Font.PLAIN, 11));
		// Starts disabled; refreshControls enables it together with its browse and reset buttons
		// when the enabled checkbox is selected.
		this.cacheDirField = new JTextField();
		this.cacheDirField.setToolTipText(SwingMessage.lookup(strings[31]));
		this.cacheDirField.addKeyListener(new CacheDirKeyListener(this));
		this.generalPanel.add(this.cacheDirField, strings[128]);
		this.cacheDirField.setEnabled(false);
		this.cacheDirField.setFont(new Font(fontName, Font.PLAIN, 11));
		this.cacheDirField.setColumns(10);
		this.cacheDirField.setBorder(BorderFactory.createCompoundBorder(this.cacheDirField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		this.browseButton = new JButton("");
		this.browseButton.setIcon(IconLoader3.loadIcon(strings[96], strings[97], 24));
		this.generalPanel.add(this.browseButton, strings[119]);
		// Opens a chooser at the current cache directory; on approval an existing selection is
		// used as is, otherwise its parent, so a typed new folder such as a missing dir under data
		// yields data itself.
		this.browseButton.addActionListener(e -> {
			File currDir = new File(PreferencesDialog.this.cacheDirField.getText());
			CustomFileChooser dlg = new CustomFileChooser();
			dlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			dlg.setCurrentDirectory(currDir.getAbsoluteFile());
			dlg.setSelectedFile(currDir.getAbsoluteFile());
			dlg.setDialogTitle(SwingMessage.lookup(strings[30]));
			dlg.setApproveButtonText(SwingMessage.lookup(strings[151]));
			int result = dlg.showOpenDialog(PreferencesDialog.this);
			currDir = null;
			PreferencesDialog.this.requestFocus();
			switch (result) {
				case JFileChooser.APPROVE_OPTION:
					if (dlg.getSelectedFile() != null) {
						File selectedDir = dlg.getSelectedFile().exists() ? dlg.getSelectedFile() : new File(dlg.getSelectedFile().getParent());
						// Marks the dialog modified but sets no path change flag and does not
						// revalidate; the next refreshControls call picks up the new text.
						PreferencesDialog.this.modified = true;
						PreferencesDialog.this.cacheDirField.setText(selectedDir.getAbsolutePath());
						PreferencesDialog.this.cacheDirField.setToolTipText(PreferencesDialog.this.cacheDirField.getText());
					}
					break;
			}
			// The chooser's children are removed after use and the reference dropped.
			dlg.removeAll();
			dlg = null;
		});
		this.browseButton.setEnabled(false);
		/* SHARING SETTINGS */
		this.sharingPathField = new JTextField();
		this.sharingPathField.addKeyListener(new SharingPathKeyListener(this));
		label6 = new JLabel(SwingMessage.lookup(strings[106]));
		this.generalPanel.add(label6, strings[15]);
		label6.setToolTipText(null);
		label6.setFont(new Font(fontName, Font.ITALIC, 11));
		this.generalPanel.add(this.sharingPathField, strings[90]);
		this.sharingPathField.setToolTipText(SwingMessage.lookup(strings[107]));
		this.sharingPathField.setFont(new Font(fontName, Font.PLAIN, 11));
		this.sharingPathField.setColumns(10);
		this.sharingPathField.setBorder(BorderFactory.createCompoundBorder(this.sharingPathField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		JLabel label7 = new JLabel("");
		label7.setIcon(IconLoader3.loadIcon(strings[96], strings[5], 14));
		label7.setHorizontalAlignment(SwingConstants.CENTER);
		label7.setFont(new Font(fontName, Font.PLAIN, 11));
		this.generalPanel.add(label7, strings[52]);
		JLabel label8 = new JLabel("");
		label8.setIcon(IconLoader3.loadIcon(strings[96], strings[5], 14));
		label8.setHorizontalAlignment(SwingConstants.CENTER);
		label8.setFont(new Font(fontName, Font.PLAIN, 11));
		this.generalPanel.add(label8, strings[137]);
		JLabel label9 = new JLabel("");
		label9.setIcon(IconLoader3.loadIcon(strings[96], strings[5], 14));
		label9.setHorizontalAlignment(SwingConstants.CENTER);
		label9.setFont(new Font(fontName, Font.PLAIN, 11));
		this.generalPanel.add(label9, strings[87]);
		JButton browseButton2 = new JButton();
		browseButton2.setIcon(IconLoader3.loadIcon(strings[96], strings[97], 24));
		browseButton2.setMaximumSize(new Dimension(30, 30));
		// The sharing browse button is usable only when the config does not lock the sharing path.
		browseButton2.setEnabled(!this.config.isSharingPathLocked());
		this.generalPanel.add(browseButton2, strings[6]);
		this.resetButton = new JButton(SwingMessage.lookup(strings[163]));
		this.generalPanel.add(this.resetButton, strings[173]);
		this.resetButton.setEnabled(false);
		// Same chooser flow as the cache browse button, but it also sets sharingPathChanged so a
		// failed check of the new path blocks Apply.
		browseButton2.addActionListener(e -> {
			File currDir = new File(sharingPathField.getText());
			CustomFileChooser dlg = new CustomFileChooser();
			dlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			dlg.setCurrentDirectory(currDir.getAbsoluteFile());
			dlg.setSelectedFile(currDir.getAbsoluteFile());
			dlg.setDialogTitle(SwingMessage.lookup(strings[59]));
			dlg.setApproveButtonText(SwingMessage.lookup(strings[65]));
			int result = dlg.showOpenDialog(PreferencesDialog.this);
			currDir = null;
			PreferencesDialog.this.requestFocus();
			switch (result) {
				case JFileChooser.APPROVE_OPTION:
					if (dlg.getSelectedFile() != null) {
						File selectedDir = dlg.getSelectedFile().exists() ? dlg.getSelectedFile() : new File(dlg.getSelectedFile().getParent());
						PreferencesDialog.this.modified = true;
						PreferencesDialog.this.sharingPathChanged = true;
						sharingPathField.setText(selectedDir.getAbsolutePath());
						PreferencesDialog.this.sharingPathField.setToolTipText(PreferencesDialog.this.sharingPathField.getText());
					}
					break;
			}
			dlg.removeAll();
			dlg = null;
		});
		/* END - SHARING SETTINGS */
		
		/* STATUS GROUP */
		JPanel statusPanel = new JPanel();
		statusPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		generalTab.add(statusPanel, strings[87]);
		statusPanel.setLayout(new MigLayout("", strings[22], strings[7]));
		JLabel myIcon = new JLabel("");
		statusPanel.add(myIcon, strings[76]);
		myIcon.setIcon(IconLoader3.loadIcon(strings[96], strings[178], 24));
		myIcon.setHorizontalAlignment(SwingConstants.CENTER);
		myIcon.setFont(new Font(fontName, Font.PLAIN, 11));
		this.statusLabel = new JLabel(strings[49]);
		statusPanel.add(this.statusLabel, strings[143]);
		this.statusLabel.setFont(new Font(fontName, Font.BOLD, 11));

		JLabel myIcon2 = new JLabel("");
		statusPanel.add(myIcon2, strings[130]);
		myIcon2.setIcon(IconLoader3.loadIcon(strings[96], strings[5], 14));
		myIcon2.setHorizontalAlignment(SwingConstants.CENTER);
		myIcon2.setFont(new Font(fontName, Font.PLAIN, 11));
		this.statusField = new JTextField("");
		statusPanel.add(this.statusField, strings[174]);
		this.statusField.setEnabled(false);
		this.statusField.setEditable(false);
		this.statusField.setFont(new Font(fontName, Font.PLAIN, 11));
		this.statusField.setColumns(10);
		this.statusField.setBorder(BorderFactory.createCompoundBorder(this.statusField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		// The project path chooser is built from the configured project location with the profile
		// default, then disabled recursively so it only displays the path.
		ColorScale profile = ServiceLocator.instance().getProfile();
		String loadTip = Message.format(strings[44], new Object[0]);
		this.projectPathChooser = new PathChooserPanel(this, this.config.getProjectLocation(), profile.getDefaultLocation(), loadTip,"",strings[11], true, true, false);
		statusPanel.add(this.projectPathChooser, strings[104]);
		UiStyles.setEnabledRecursive(projectPathChooser, false);
		

		/* END STATUS GROUP */
		/* VERSION GROUP */
		JPanel vPanel = new JPanel();
		vPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		generalTab.add(vPanel, strings[145]);
		vPanel.setLayout(new MigLayout("", strings[89], strings[127]));
		this.versionLabel = new JLabel("");
		vPanel.add(this.versionLabel, strings[25]);
		this.versionLabel.setFont(new Font(fontName, Font.PLAIN, 11));	
		JLabel label11 = new JLabel(SwingMessage.lookup(strings[155]));
		vPanel.add(label11, strings[68]);
		label11.setFont(new Font(fontName, Font.PLAIN, 11));
		// Read-only; its text is filled from config.getDefaultPath() and decides in
		// refreshControls whether the sharing group is checked.
		this.defaultPathField = new JTextField();
		vPanel.add(this.defaultPathField, strings[3]);
		this.defaultPathField.setEditable(false);
		this.defaultPathField.setToolTipText(SwingMessage.lookup(strings[109]));
		this.defaultPathField.setFont(new Font(fontName, Font.BOLD, 14));
		this.defaultPathField.setColumns(10);
		// A disabled, empty, non-editable field placed in the version group.
		JTextField debuggingStatus = new JTextField();
		vPanel.add(debuggingStatus, strings[165]);
		debuggingStatus.setEditable(false);
		debuggingStatus.setEnabled(false);
		debuggingStatus.setColumns(10);
		/* END VERSION GROUP */
		JPanel optionsPanel = new JPanel();
		optionsPanel.setBorder(
				new TitledBorder(UIManager.getBorder(strings[53]), SwingMessage.lookup(strings[74]), TitledBorder.LEADING,
						TitledBorder.TOP, null));
		optionsPanel.setLayout(new MigLayout(strings[126], strings[158], strings[20]));
		// Both option checkboxes start disabled and unchecked; a click only calls markModified,
		// and saveSettings copies their states to the app context.
		this.firstOptionCheckBox = new JCheckBox(SwingMessage.lookup(strings[88]));
		this.firstOptionCheckBox.setEnabled(false);
		this.firstOptionCheckBox.addActionListener(e -> PreferencesDialog.this.markModified());
		optionsPanel.add(this.firstOptionCheckBox, strings[47]);
		
		this.secondOptionCheckBox = new JCheckBox(SwingMessage.lookup(strings[16]));
		this.secondOptionCheckBox.setEnabled(false);
		this.secondOptionCheckBox.addActionListener(e -> PreferencesDialog.this.markModified());
		this.secondOptionCheckBox.setSelected(false);
		optionsPanel.add(this.secondOptionCheckBox, strings[12]);
		
		
		generalTab.add(optionsPanel, strings[85]);
		
		return generalTab;
	}
	
	
	/**
	 * Builds the second tab with a data path group, a sharing checkbox and text, and a cache path
	 * group whose browse buttons respect the config lock flags.
	 */
	private Component createSharingTab(String fontName) {
		JPanel sharingPanel = new JPanel();
		sharingPanel.setLayout(new MigLayout("", strings[69], strings[139]));
		JPanel panel2 = new JPanel();
		panel2.setPreferredSize(new Dimension(503, 90));
		panel2.setBounds(3, 339, 581, 119);
		JLabel pLabel = new JLabel(SwingMessage.lookup(strings[84]));
		pLabel.setOpaque(true);
		pLabel.setFont(pLabel.getFont().deriveFont((Font.BOLD | Font.ITALIC)));
		panel2.setBorder(new LabelBorder(pLabel, panel2,BorderFactory.createEtchedBorder()));
		sharingPanel.add(panel2, strings[93]);
		panel2.setLayout(new MigLayout(strings[170], strings[80], strings[83]));
		this.dataLabel = new JLabel(SwingMessage.lookup(strings[124]));
		this.dataLabel.setToolTipText(null);
		this.dataLabel.setFont(new Font(fontName, Font.ITALIC, 11));
		panel2.add(this.dataLabel, strings[98]);
		this.dataStatusLabel = new JLabel("");
		this.dataStatusLabel.setIcon(IconLoader3.loadIcon(strings[144], strings[19], 14));
		this.dataStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.dataStatusLabel.setFont(new Font(fontName, Font.PLAIN, 11));			
		panel2.add(this.dataStatusLabel, strings[81]);
		this.dataPathField = new JTextField();
		this.dataPathField.addKeyListener(new DataPathKeyListener(this));
		this.dataPathField.setFont(new Font(fontName, Font.PLAIN, 11));
		this.dataPathField.setColumns(10);
		// Reuses sharingPathField's border, so createGeneralTab must run before this method or the
		// field would still be null.
		this.dataPathField.setBorder(BorderFactory.createCompoundBorder(this.sharingPathField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		panel2.add(this.dataPathField, strings[150]);
		JButton datasetButton = new JButton("");
		panel2.add(datasetButton, strings[70]);
		datasetButton.setMaximumSize(new Dimension(30, 30));
		datasetButton.setIcon(IconLoader3.loadIcon(strings[96], strings[94], 24));
		datasetButton.setEnabled(!this.config.isDataPathLocked());
		// Closes the context's popups before opening the chooser; unlike the general-tab browse
		// buttons it sets dataPathChanged and revalidates immediately after a choice.
		datasetButton.addActionListener(e -> {
			PreferencesDialog.this.settings.getContext().closePopups();
			File currDir = new File(PreferencesDialog.this.dataPathField.getText());
			CustomFileChooser dlg = new CustomFileChooser();
			dlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			dlg.setCurrentDirectory(currDir.getAbsoluteFile());
			dlg.setSelectedFile(currDir.getAbsoluteFile());
			dlg.setDialogTitle(SwingMessage.lookup(strings[17]));
			dlg.setApproveButtonText(SwingMessage.lookup(strings[41]));
			currDir = null;
			int result = dlg.showOpenDialog(PreferencesDialog.this);
			PreferencesDialog.this.requestFocus();
			switch (result) {
				case JFileChooser.APPROVE_OPTION:
					if (dlg.getSelectedFile() != null) {
						// A missing selection falls back to its parent folder, so the field always
						// receives an absolute path.
						File selectedDir = dlg.getSelectedFile().exists() ? dlg.getSelectedFile() : new File(dlg.getSelectedFile().getParent());
						PreferencesDialog.this.dataPathField.setText(selectedDir.getAbsolutePath());
						PreferencesDialog.this.modified = true;
						PreferencesDialog.this.dataPathChanged = true;
						PreferencesDialog.this.refreshControls();
					}
					break;
			}
			dlg.removeAll();
			dlg = null;
		});
		JPanel panel4 = new JPanel();
		panel2.add(panel4, strings[29]);
		panel4.setLayout(new MigLayout(strings[126], strings[57], strings[100]));
		this.sharingCheckBox = new JCheckBox(SwingMessage.lookup(strings[38]));
		this.sharingCheckBox.setEnabled(false);
		panel4.add(this.sharingCheckBox, strings[8]);
		this.secondaryLabel = new JLabel(SwingMessage.lookup(strings[116]));
		panel4.add(this.secondaryLabel, strings[24]);
		// The key listener reports edits of the sharing text; loadSettings fills the field,
		// falling back to the default path when no sharing text is stored.
		this.sharingTextField = new JTextField();
		this.sharingTextField.addKeyListener(new SharingTextKeyListener(this));
		panel4.add(this.sharingTextField, strings[77]);
		this.sharingTextField.setColumns(10);
		/* **************************** CACHE SETTINGS */
		JPanel panel3 = new JPanel();
		panel3.setPreferredSize(new Dimension(503, 90));
		panel3.setBounds(3, 339, 581, 119);
		pLabel = new JLabel(SwingMessage.lookup(strings[33]));
		pLabel.setOpaque(true);
		pLabel.setFont(pLabel.getFont().deriveFont((Font.BOLD | Font.ITALIC)));
		panel3.setBorder(new LabelBorder(pLabel,panel3,BorderFactory.createEtchedBorder() ));
		sharingPanel.add(panel3, strings[112]);
		panel3.setLayout(new MigLayout(strings[126], strings[122], strings[86]));
		this.cacheLabel = new JLabel(SwingMessage.lookup(strings[58]));
		this.cacheLabel.setToolTipText(null);
		this.cacheLabel.setFont(new Font(fontName, Font.ITALIC, 11));
		panel3.add(this.cacheLabel, strings[21]);
		this.cacheStatusLabel = new JLabel("");
		this.cacheStatusLabel.setIcon(IconLoader3.loadIcon(strings[96], strings[5], 14));
		this.cacheStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.cacheStatusLabel.setFont(new Font(fontName, Font.PLAIN, 11));
		panel3.add(this.cacheStatusLabel, strings[45]);
		this.cachePathField = new JTextField();
		this.cachePathField.addKeyListener(new CachePathKeyListener(this));
		this.cachePathField.setFont(new Font(fontName, Font.PLAIN, 11));
		this.cachePathField.setColumns(10);
		this.cachePathField.setBorder(BorderFactory.createCompoundBorder(this.sharingPathField.getBorder(),BorderFactory.createEmptyBorder(0,5,0,0)));
		panel3.add(this.cachePathField, strings[165]);
		// Add a button
		JButton cacheButton = new JButton("");
		panel3.add(cacheButton, strings[115]);
		cacheButton.setMaximumSize(new Dimension(30, 30));
		cacheButton.setIcon(IconLoader3.loadIcon(strings[96], strings[97], 24));
		// The cache browse button is disabled when the config locks the cache path.
		cacheButton.setEnabled(!this.config.isCachePathLocked());
		AppContext2.getInstance();
		// The read-only secondary path row is added only when the file watcher has a validation
		// process; otherwise secondaryPathField stays null.
		if (AppContext2.getFileWatcher().getValidationProcess() != null){
			panel3.add(new JLabel(SwingMessage.lookup(strings[117])), strings[101]);
			this.secondaryPathField = new JTextField();
			this.secondaryPathField.setEditable(false);
			this.secondaryPathField.setText(AppContext2.getFileWatcher().getValidationProcess().getFirstPath().toString());
			panel3.add(this.secondaryPathField, strings[172]);
			this.secondaryPathField.setColumns(10);
		}
		// Unlike the other choosers, this one is constructed with the current cache path; a choice
		// sets cachePathChanged and revalidates at once.
		cacheButton.addActionListener(e -> {
			PreferencesDialog.this.settings.getContext().closePopups();
			File currDir = new File(PreferencesDialog.this.cachePathField.getText());
			CustomFileChooser dlg = new CustomFileChooser(currDir.getAbsoluteFile());
			dlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			dlg.setCurrentDirectory(currDir.getAbsoluteFile());
			dlg.setSelectedFile(currDir.getAbsoluteFile());
			dlg.setDialogTitle(SwingMessage.lookup(strings[2]));
			dlg.setApproveButtonText(SwingMessage.lookup(strings[46]));
			currDir = null;
			int result = dlg.showOpenDialog(PreferencesDialog.this);
			PreferencesDialog.this.requestFocus();
			switch (result) {
				case JFileChooser.APPROVE_OPTION:
					if (dlg.getSelectedFile() != null) {
						File selectedDir = dlg.getSelectedFile().exists() ? dlg.getSelectedFile() : new File(dlg.getSelectedFile().getParent());
						PreferencesDialog.this.cachePathField.setText(selectedDir.getAbsolutePath());
						PreferencesDialog.this.modified = true;
						PreferencesDialog.this.cachePathChanged = true;
						PreferencesDialog.this.refreshControls();
					}
					break;
			}
			dlg.removeAll();
			dlg = null;
		});
		return sharingPanel;
	}
	
	/**
	 * Builds the interface tab with the language selector, theme list, tooltip checkboxes and the
	 * three display-mode radio buttons.
	 */
	private Component createInterfaceTab(String fontName) {
		JPanel panel = new JPanel();
		// Ignores intermediate adjusting events; a real change marks the dialog modified unless
		// updating, and a cleared selection is replaced by lastListIndex.
		this.listSelectionHandler = e -> {
			if (!e.getValueIsAdjusting()) {
				if (!PreferencesDialog.this.updating) {
					modified = true;
				}
				int currSelectedIndex = PreferencesDialog.themeList.getSelectedIndex();
				if (currSelectedIndex != -1) {
					// Only a new index triggers work; for example with lastListIndex 0 and a pick
					// of 3, the index becomes 3 and refreshLookAndFeel applies theme 3 after the
					// event finishes through invokeLater.
					if (!(PreferencesDialog.this.lastListIndex == PreferencesDialog.themeList.getSelectedIndex())) {
						PreferencesDialog.this.markModified();
						PreferencesDialog.this.lastListIndex = PreferencesDialog.themeList.getSelectedIndex();
						SwingUtilities.invokeLater(PreferencesDialog.this::refreshLookAndFeel);
					}
				}
				else PreferencesDialog.themeList.setSelectedIndex(PreferencesDialog.this.lastListIndex);
			}
		};
		panel.setLayout(new MigLayout("", strings[92], strings[148]));
		this.interfacePanel = new JPanel();
		panel.add(this.interfacePanel, strings[145]);
		this.interfacePanel.setLayout(new MigLayout("", strings[95], strings[4]));
		JLabel langLabel = new JLabel(SwingMessage.lookup(strings[48]));
		this.interfacePanel.add(langLabel, strings[50]);
		this.languageSelector = new GroupedComboBox();
		this.interfacePanel.add(this.languageSelector, strings[14]);
		// After construction, a selection applies the new locale both to SwingMessage and Settings
		// at once, shows an information message, marks the dialog modified and re-syncs the
		// selector through refreshLanguage.
		this.languageSelector.addActionListener(e -> {
			if (PreferencesDialog.this.initialized) {
				String code = PreferencesDialog.this.languageSelector.getSelectedCode();
				PreferencesDialog.this.currentValue = code;
				Locale locale = new Locale(code);
				SwingMessage.applyLocale(locale);
				Settings.setLocale(locale);
				JOptionPane.showMessageDialog(PreferencesDialog.this,
						SwingMessage.lookup(strings[114]),
						SwingMessage.lookup(strings[63]),
						JOptionPane.INFORMATION_MESSAGE);
				PreferencesDialog.this.markModified();
				PreferencesDialog.this.refreshLanguage();
			}
		});
		JLabel themeLabel2 = new JLabel(SwingMessage.lookup(strings[131]));
		this.interfacePanel.add(themeLabel2, strings[120]);
		// The list is built from ThemeManager.themeLabels and index 0 is selected before the
		// listener is attached, so that initial selection fires no handler.
		PreferencesDialog.themeList = new JList<>(ThemeManager.themeLabels);
		this.interfacePanel.add(PreferencesDialog.themeList, strings[149]);
		PreferencesDialog.themeList.setFont(new Font(fontName, Font.PLAIN, 12));
		PreferencesDialog.themeList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		PreferencesDialog.themeList.setSelectedIndex(0);
		// Mode 0 is ListSelectionModel.SINGLE_SELECTION, so at most one theme can be chosen.
		PreferencesDialog.themeList.setSelectionMode(0);
		PreferencesDialog.themeList.addListSelectionListener(this.listSelectionHandler);
		this.tipCheckBox = new JCheckBox(SwingMessage.lookup(strings[103]));
		this.tipCheckBox.setEnabled(false);
		this.interfacePanel.add(this.tipCheckBox, strings[71]);
		this.tipCheckBox.setSelected(true);
		// Toggling this checkbox switches tooltips for the whole application through the shared
		// ToolTipManager straight away, not on Apply.
		final JCheckBox tipVisibleCheckBox= new JCheckBox(SwingMessage.lookup(strings[91]));
		this.interfacePanel.add(tipVisibleCheckBox, strings[138]);
	    tipVisibleCheckBox.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
	    	markModified();
	        ToolTipManager.sharedInstance().setEnabled(tipVisibleCheckBox.isSelected());
	      }
	    });
	    tipVisibleCheckBox.setSelected(true);
	    // Add a button Group for the inteface look
	    this.themeLabel = new JLabel(SwingMessage.lookup(strings[152]));
	    this.interfacePanel.add(this.themeLabel, strings[176]);
	    // The group keeps exactly one mode selected; all three buttons route their actions to
	    // onModeChanged.
	    ButtonGroup group = new ButtonGroup();
	    this.compactRadio = new JRadioButton(SwingMessage.lookup(strings[55]));
	    this.interfacePanel.add(this.compactRadio, strings[13]);
	    this.standardRadio = new JRadioButton(SwingMessage.lookup(strings[153]));
	    this.interfacePanel.add(this.standardRadio, strings[164]);
	    this.advancedRadio = new JRadioButton(SwingMessage.lookup(strings[133]));
	    this.interfacePanel.add(this.advancedRadio, strings[102]);
	    group.add(this.compactRadio);
	    group.add(this.standardRadio);
	    group.add(this.advancedRadio);
	    this.compactRadio.addActionListener(this::onModeChanged);
	    this.standardRadio.addActionListener(this::onModeChanged);
	    this.advancedRadio.addActionListener(this::onModeChanged);
	    // The initial radio mirrors the stored display mode: 16 selects compact, 48 selects
	    // advanced, and any other value selects standard; setSelected fires no action event, so
	    // onModeChanged does not run here.
	    if (this.settings.getDisplayMode() == 16) {
	     this.compactRadio.setSelected(true);
	     return panel;
	    }
	    if (this.settings.getDisplayMode() == 48) {
	     this.advancedRadio.setSelected(true);
	     return panel;
	    }
	    this.standardRadio.setSelected(true);
		
		return panel;		
	}
	/**
	 * Creates the bottom bar, adds it to the content pane and returns Apply so the constructor can
	 * store it.
	 */
	private JButton createButtonBar(String fontName) {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setBounds(0, 513, 589, 37);
		JButton applyButtonx = new JButton(SwingMessage.lookup(strings[62]));
		applyButtonx.setIcon(IconLoader3.loadIcon(strings[96], strings[5], 24));
		applyButtonx.setFont(new Font(fontName, Font.BOLD, 11));
		// Apply saves and closes through applyAndClose(true); Cancel goes through confirmClose so
		// unsaved edits prompt a question.
		applyButtonx.addActionListener(e -> applyAndClose(true));
		JButton cancelButton = new JButton(SwingMessage.lookup(strings[167]));
		cancelButton.addActionListener(e -> {
			
			PreferencesDialog.this.confirmClose();
		});
		buttonPanel.setLayout(new MigLayout("", strings[51], strings[67]));
		cancelButton.setIcon(IconLoader3.loadIcon(strings[96], strings[37], 24));
		cancelButton.setActionCommand(strings[72]);
		buttonPanel.add(cancelButton, strings[145]);
		applyButtonx.setActionCommand(strings[110]);
		buttonPanel.add(applyButtonx, strings[171]);
		// Making Apply the default button lets Enter in the dialog trigger a save.
		this.getRootPane().setDefaultButton(applyButtonx);
		this.getContentPane().add(buttonPanel, strings[87]);
		return applyButtonx;
	}
	
	/**
	 * Builds a system tab of read-only controls: a selected radio, a disabled radio, three
	 * disabled empty text fields, a disabled checkbox and a SettingsPanel4.
	 */
	private JPanel createSystemTab() {
		JPanel specsPanel = new JPanel();
		specsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[108]),
                SwingMessage.lookup(strings[34]),
                TitledBorder.LEADING,
                TitledBorder.TOP, null));
		specsPanel.setLayout(new LayoutBuilder().columns(strings[141]).rows(strings[10]).build());
		JRadioButton closeRadio, fullRadio;
		JTextField sysLabel;
		closeRadio = new JRadioButton(SwingMessage.lookup(strings[79]));
		closeRadio.setSelected(true);
		specsPanel.add(closeRadio, strings[27]);
		fullRadio = new JRadioButton(SwingMessage.lookup(strings[162]));
		fullRadio.setEnabled(false);
		specsPanel.add(fullRadio, strings[40]);
		final JLabel profileLabel = new JLabel(
		SwingMessage.lookup(strings[28]));
		specsPanel.add(profileLabel, strings[39]);
		specsPanel.add(new JLabel(strings[9]), strings[123]);
		sysLabel = new JTextField();
		sysLabel.setEnabled(false);
		sysLabel.setText("");
		sysLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		sysLabel.setColumns(10);
		specsPanel.add(sysLabel, strings[1]);
		specsPanel.add(new JLabel(strings[177]), strings[146]);
		sysLabel = new JTextField();
		sysLabel.setEnabled(false);
		sysLabel.setText("");
		sysLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		sysLabel.setColumns(10);
		specsPanel.add(sysLabel, strings[64]);
		specsPanel.add(new JLabel(strings[73]), strings[43]);
		sysLabel = new JTextField();
		sysLabel.setEnabled(false);
		sysLabel.setText("");
		sysLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		sysLabel.setColumns(10);
		specsPanel.add(sysLabel, strings[154]);
		final JCheckBox checkBox = new JCheckBox(
		SwingMessage.lookup(strings[26]));
		checkBox.setEnabled(false);
		specsPanel.add(checkBox, strings[168]);
		final SettingsPanel4 specs = new SettingsPanel4();
		specsPanel.add(specs, strings[156]);
		return specsPanel;
		
	}
	
	/**
	 * Maps the selected radio to display mode 48, 16 or 32 and returns at once when the mode
	 * already matches; for example choosing compact while the mode is 32 stores 16 and continues.
	 */
	public void onModeChanged(ActionEvent e) {		
		if (this.advancedRadio.isSelected()) 
			if (this.settings.getDisplayMode() != 48) this.settings.setDisplayMode(48);
			else return;
		else if (this.compactRadio.isSelected()) 
			if (this.settings.getDisplayMode() != 16) this.settings.setDisplayMode(16);
			else return;
		else if (this.settings.getDisplayMode() != 32) this.settings.setDisplayMode(32);
		else return;
		// Persists the new mode, re-lays out the main window, switches the look and feel to
		// themeNames[8] and back to the previous override, then refreshes styles and the component
		// tree.
		AppSettings.setDisplayMode(this.settings.getDisplayMode());
		this.settings.updateLayout();
		this.settings.updateComponents();
		String previous = ThemeManager.getThemeOverride();
		ThemeManager.setLookAndFeelByName(ThemeManager.themeNames[8]);
		ThemeManager.setLookAndFeelByName(previous);
		settings.updateStyles();
		SwingUtilities.updateComponentTreeUI(this.settings.getMainWindow());
		this.markModified();
	}
	
	/**
	 * Unregisters the dialog from the app context before the window resources are released.
	 */
	@Override
	public void dispose() {
		this.settings.getContext().unregisterDialog(this);
		super.dispose();
	}
	
	@Override
	public void setVisible(boolean b) {
		if (b)
			this.settings.getContext().registerDialog(this);
		else
			this.settings.getContext().unregisterDialog(this);
		super.setVisible(b);
	}
	
	/**
	 * Does nothing while fields are being filled programmatically; otherwise records the edit and
	 * enables Apply when it exists.
	 */
	public void markModified() {
		if (this.updating) return;
		this.modified = true;
		if (this.applyButton != null) this.applyButton.setEnabled(true);
	}
	
	/**
	 * Resets the edit flags and refills the general and sharing fields from the config with
	 * updating set, so none of the writes count as edits; errors are only logged and
	 * populateFields still runs.
	 */
	public void loadSettings() {
		this.updating = true;
		try {
			ColorScale profile = ServiceLocator.instance().getProfile();
			try {
				this.modified = false;
				this.dataPathChanged = false;
				this.sharingPathChanged = false;
				this.applyButton.setEnabled(false);
				// The original language is captured only when still empty, so a reload after
				// Cancel keeps the value from the first load or the last save.
				if (this.originalValue.isEmpty()) this.originalValue = AppSettings.getLanguage();
			}
			catch (Exception e) { throw wrapException(e); }
			this.currentValue = this.originalValue;
			this.cacheDirField.setText(this.config.getCacheDir(profile));
			this.cacheDirField.setToolTipText(this.cacheDirField.getText());
			this.enabledCheckBox.setSelected(this.config.isCacheDirEnabled());
			this.sharingPathField.setText(this.config.getSharingPath(profile).toString());
			this.sharingPathField.setToolTipText(this.sharingPathField.getText());
			Config2 profileConfig = AppContext3.getConfig();
			this.projectPathChooser.setPathFromString(profileConfig.getProjectPath().toString());
			String sharingTextKey = this.config.getSharingText();
			// An empty stored sharing text falls back to the default path.
			if (sharingTextKey.equals("")) sharingTextKey = this.config.getDefaultPath();
			this.sharingTextField.setText(sharingTextKey);
			this.firstOptionCheckBox.setSelected(false);
			this.secondOptionCheckBox.setSelected(false);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
		// populateFields clears updating and revalidates, ending the quiet period started above.
		populateFields();
	}
	
	/**
	 * Returns false without writing when a validator fails; otherwise creates missing directories,
	 * writes the fields to the config, collects error lines in errors and shows them in one error
	 * dialog before returning false.
	 */
	private boolean saveSettings()
	{
		try {
			try { if (!checkValidators()) return false; }
			catch (Exception e) { throw wrapException(e); }
			String errorTitle = Message.format(strings[18], new Object[0]), errors = "";
			File dirToCreate = new File(this.cacheDirField.getText());
			if (!dirToCreate.exists()) {
				// Only an exception from mkdirs is recorded as an error; its boolean result is not
				// checked.
				try { dirToCreate.mkdirs(); }
				catch (Exception err) {
					errors += "\n" + errorTitle + dirToCreate.getAbsolutePath();
					Log.logger.error(errors);
				}
			}
			dirToCreate = new File(this.sharingPathField.getText());
			if (!dirToCreate.exists()) {
				try { dirToCreate.mkdirs(); }
				catch (Exception err) {
					errors += "\n" + errorTitle + dirToCreate.getAbsolutePath();
					Log.logger.error(errors);
				}
			}
			dirToCreate = new File(this.sharingPathField.getText());
			if (!dirToCreate.exists()) {
				try { dirToCreate.mkdirs(); }
				catch (Exception err) {
					errors += "\n" + errorTitle + dirToCreate.getAbsolutePath();
					Log.logger.error(errors);
				}
			}
			File targetDir;
			try {
				this.config.setCacheDir(this.cacheDirField.getText());
				this.config.setCacheDirEnabled(String.valueOf(this.enabledCheckBox.isSelected()));
				if (!this.config.isSharingPathLocked())
					this.config.setSharingPath(this.sharingPathField.getText());
			}
			catch (Exception e) { throw wrapException(e); }
			// The data path is written only when it differs from the stored one ignoring case, so
			// a field holding the stored path in other letter case is treated as unchanged.
			if (!this.dataPathField.getText().equalsIgnoreCase(this.config.getDataPath().toString())){
				targetDir = new File(this.dataPathField.getText());
				// A missing data directory is created before the path is written; if creation
				// throws, the path is not stored and an error line is added.
				if (!targetDir.exists()) {
					try {
						targetDir.mkdirs();
						this.config.setDataPath(this.dataPathField.getText());
					} catch (Exception err) {
						errors += "\n" + errorTitle + "\n" + targetDir.getAbsolutePath();
						Log.logger.error(errors);
					}
				}
				else {
					try { this.config.setDataPath(this.dataPathField.getText()); }
					catch (Exception e) { throw wrapException(e); }
				}
			}
			try {
				this.config.setSharingEnabled(String.valueOf(this.sharingCheckBox.isSelected()));
				if (!this.config.isSharingTextLocked())
					this.config.setSharingText(this.sharingTextField.getText());
			}
			catch (Exception e) { throw wrapException(e); }
			// The cache path must already exist: a missing folder adds an error and is not
			// written, unlike the data path, which is created.
			if (!this.cachePathField.getText().equalsIgnoreCase(this.config.getCachePath().toString())){
				targetDir = new File(this.cachePathField.getText());
				if (!targetDir.exists()) {
					errors += "\n" + Message.format(strings[66], new Object[]{}) ;
					errors += "\n" + targetDir.getAbsolutePath();
					Log.logger.error(errors);
				}
				else {
					try { this.config.setCachePath(this.cachePathField.getText()); }
					catch (Exception e) { throw wrapException(e); }
				}
			}
			AppContext4 appContext = getSettings().getContext();
			try {
				appContext.setFirstOption(this.firstOptionCheckBox.isSelected()); 
				appContext.setSecondOption(this.secondOptionCheckBox.isSelected());
				// The saved language becomes the new baseline for later comparisons in
				// applyAndClose.
				this.originalValue = AppSettings.getLanguage();
				if (errors.isEmpty()) {
					return true;
				}
			}
			catch (Exception e) { throw wrapException(e); }
			// Reached only when errors is non-empty, so the user sees every collected problem at
			// once and the dialog stays open.
			JOptionPane.showMessageDialog(this, errors, strings[60], JOptionPane.ERROR_MESSAGE);
			return false;
		}
		catch (Throwable undeclared) { throw rethrow(undeclared); }
	}
	
	/**
	 * With save, a failed saveSettings keeps the dialog open; otherwise language, theme and view
	 * values are applied and the config saved; without save, the context and fields are reloaded;
	 * both paths end by closing the dialog.
	 */
	private void applyAndClose(boolean save){
		if (save) {
			if (!saveSettings()) {
				this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				return;
			}
			// The language is written only when the selector chose a code different from the saved
			// baseline.
			if (!this.currentValue.equals(this.originalValue)) AppSettings.setLanguage(this.currentValue);
			if (this.themeName != null) this.config.setTheme(this.themeName);
			// PathResolver receives scale, level and speed from the manual and speed settings
			// first, then position, extent, scale, speed and offset from the context in that
			// order.
			PathResolver.setScale(ManualSettings.getScale());
			PathResolver.setLevel((int) ManualSettings.getLevel());
			PathResolver.setSpeed(SpeedSettings.getSpeed());
		    PathResolver.setPosition(this.settings.viewPosition);
		    PathResolver.setExtent(this.settings.viewExtent);
		    PathResolver.setScale(this.settings.viewScale);
		    PathResolver.setSpeed(this.settings.viewSpeed);
		    PathResolver.setPosition(this.settings.viewOffset);
			ColorScale profile = ServiceLocator.instance().getProfile();
			// Read after saveSettings, so this is the cache path as currently stored in the
			// config; the watcher, when present, is told to watch it as the cache storage.
			File oldcachedir = this.config.getCachePath().toFile();
			AppContext2 context = AppContext2.getInstance();
			this.watcher = null;
			if (context != null) this.watcher = AppContext2.getFileWatcher();
			if (this.watcher != null) this.watcher.watch(StorageType.CACHE, oldcachedir);
			// The config is saved first and the profile applied afterwards, so the profile sees
			// the values just written.
			this.config.save();
			this.config.applyProfile(profile);
		}
		else {
			this.settings.reloadSettings(); // Re-sync settings when save is canceled
			this.loadSettings();
		}
		// Cleared before dispose so no unsaved-changes state remains for the closed dialog.
		this.modified = false;
		this.dispose();
		
	}

	/**
	 * The choice starts as 1, JOptionPane.NO_OPTION, so an unmodified dialog closes as if the user
	 * declined to save, which reloads the settings and disposes.
	 */
	final void confirmClose() {
		int choice = 1;
		if (this.modified) {
			 choice = JOptionPane.showConfirmDialog(this, SwingMessage.lookup(strings[135]), SwingMessage.lookup(strings[54]),JOptionPane.YES_NO_CANCEL_OPTION);
		}
		switch (choice) {
            // Yes saves and closes, No reloads and closes, Cancel keeps the dialog open, and
            // closing the question dialog (CLOSED_OPTION, -1) does nothing.
            case JOptionPane.YES_OPTION:
            	applyAndClose(true);
            	break;
            case JOptionPane.NO_OPTION:
            	applyAndClose(false);
            	break;
            case JOptionPane.CANCEL_OPTION:
                this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                break;
            default:
                break;
		}
	}
	
	
	/**
	 * Switches to themeNames[8], then to the theme at lastListIndex, records the resulting
	 * override as themeName, and refreshes the main window and every displayable window before
	 * re-packing the dialog.
	 */
	public void refreshLookAndFeel(){
		try {
			ThemeManager.setLookAndFeelByName(ThemeManager.themeNames[8]);
			ThemeManager.setLookAndFeelByIndex(this.lastListIndex);
			this.themeName = ThemeManager.getThemeOverride();
			this.settings.updateLayout();
			this.settings.updateComponents();
			this.settings.updateStyles();
			SwingUtilities.updateComponentTreeUI(this.settings.getMainWindow());
			for(Window wind :Window.getWindows()){ 
				if (wind.isDisplayable())
					SwingUtilities.updateComponentTreeUI(wind);
			}
			this.pack();
			this.markModified();
		}
		catch (Exception e){
			Log.logger.debug(Log.stackTrace(e));
		}
	}
	
	/**
	 * getCellBounds returns null for -1 or an out-of-range index, in which case nothing is
	 * scrolled.
	 */
	public void scrollToLeadItem(JList<?> list) {
		int index = list.getLeadSelectionIndex();
		Rectangle cellBounds = list.getCellBounds(index, index);
		if (cellBounds != null) {
			list.scrollRectToVisible(cellBounds);
		}
	}
	
	/**
	 * Any state event counts as an edit and triggers a full revalidation.
	 */
	@Override
	public void onStateChanged(StateEvent evt) {
		this.modified = true;
		this.refreshControls();
	}
	
	/**
	 * Sets title and version text, copies every path, flag and sharing value from the config,
	 * enables each path field only when its lock flag is off, then ends updating and revalidates.
	 */
	private void populateFields() {
		this.setTitle(SwingMessage.lookup(strings[113]));
		this.versionLabel.setText(SwingMessage.lookup(strings[140]));
		ColorScale profile = ServiceLocator.instance().getProfile();
		this.defaultPathField.setText(this.config.getDefaultPath());
		this.workspaceField.setText(this.config.getWorkspacePath(profile, false).toString());
		this.cacheDirField.setText(this.config.getCacheDir(profile));
		this.enabledCheckBox.setSelected(this.config.isCacheDirEnabled());
		this.sharingPathField.setText(this.config.getSharingPath(profile).toString());
		// Lock flags disable the matching field so the user cannot edit values the config fixes.
		this.sharingPathField.setEnabled(!this.config.isSharingPathLocked());
		this.dataPathField.setText(this.config.getDataPath().toString());
		this.dataPathField.setEnabled(!this.config.isDataPathLocked());
		this.dataPathField.setToolTipText(this.dataPathField.getText());
		this.sharingCheckBox.setSelected(this.config.isSharingEnabled());
		this.sharingTextField.setText(this.config.getSharingText());
		this.sharingTextField.setEnabled(!this.config.isSharingTextLocked());
		this.cachePathField.setText(this.config.getCachePath().toString());
		this.cachePathField.setEnabled(!this.config.isCachePathLocked());
		this.cachePathField.setToolTipText(this.cachePathField.getText());
		this.updating = false;
		this.refreshControls();
	}
	/**
	 * Selects the current SwingMessage language in the selector while updating is set, using a
	 * fallback code from the table when the locale has no language; refreshControls then only
	 * recomputes the Apply state.
	 */
	private void refreshLanguage()
	{
		this.updating = true;
		String settingsKey = SwingMessage.getLocale().getLanguage();
		if (settingsKey.equals("")) 
			settingsKey = strings[42];
		this.languageSelector.selectByCode(settingsKey);
		this.refreshControls();
		this.updating = false;
	}
	
	/**
	 * Since the dialog is application-modal, setVisible blocks here until it is hidden; toFront
	 * runs after that call returns.
	 */
	public void showDialog() {
		this.setVisible(true);
		this.toFront();
	}

	@Override
	public boolean matches(KeyEvent evt) {
		return true;
	}


	/**
	 * Returns its argument unchanged, so throw wrapException(e) rethrows the same exception
	 * object.
	 */
	private static Exception wrapException(Exception e) {return e;}

	/**
	 * The cast to T is erased at run time, so the original throwable, even a checked one,
	 * propagates unchanged; the RuntimeException return type lets callers write throw rethrow(x).
	 */
	private static <T extends Throwable>RuntimeException rethrow(Throwable exception) throws T { throw (T) exception; }

	/**
	 * Holds 180 strings filled once by the static initializer and read by index for every label,
	 * layout constraint, icon name and log message in the dialog.
	 */
	private static final String strings[];

	static {
		// Reads the data in two blocks: the first with key 21 and a first chunk length of 11, the
		// second with key 117 and length 9; each chunk becomes one interned table entry.
		String decoded[] = new String[180];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 11;
		int offset = -1;
		int key = 21;
		boolean lastBlock = false;
		while (true) {
			// offset starts at -1 and is stepped past the length character before each read; for
			// example the first chunk covers characters 0 to 10, character 11 gives the next
			// length, and that chunk starts at 12.
			offset++;
			char chars[] = data.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			// each character is XORed with the block key and a seven-step mask
			do {
				int mask;
				// The mask repeats every seven positions, so positions 0 and 7 of a chunk use the
				// same value.
				switch (pos % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 61;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 66;
					break;
				case 5:
					mask = 50;
					break;
				default:
					mask = 42;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			// Entries are stored in reading order, so the table index of a string equals the
			// number of chunks read before it.
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			// While characters remain, the character right after the chunk supplies the length of
			// the next chunk.
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			// After the second block is consumed the loop ends; otherwise the state is reset for
			// it.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 9;
			offset = -1;
			key = 117;
			lastBlock = true;
		}
		// Assigned once after both blocks are read, so every later lookup sees the complete table.
		strings = decoded;
	}
	
}
