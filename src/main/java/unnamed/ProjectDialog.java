/*
 * Runs a modal Swing dialog where the user picks or drops a project location, enters a name and
 * chooses between creating a new project folder or reusing an existing one; on confirm it records
 * the choice in the shared ExecutionContext and AppSettings. The constructor builds every widget,
 * then sets ready, which gates most listeners, and applies the locale; because the dialog is
 * modal, setVisible(true) blocks until it closes. Callers then read getProject, getTypedPath and
 * the public saved flag. Every change to the profile combo runs refreshState, which loads the
 * path, validates the name, recomputes the target folders and enables the confirm button. Several
 * helpers read FileResolver.currentPool(): when it is non-null a matching branch ends early, and
 * when it is null the fallback branch after it also runs and overrides the first result.
 */
package unnamed;

import annotations.NotNull2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;

import javafx.stage.FileChooser;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import net.miginfocom.swing.MigLayout;

/**
 * Project creation and selection dialog.
 */
public class ProjectDialog extends JDialog implements StateListener {
  /**
   * Base folder passed to IconLoader3 for every toolbar and status icon, taken from the decoded
   * string table.
   */
  private static final String ICON_BASE;
  /**
   * Font family used by all labels, fields and buttons except the name label, also taken from the
   * decoded table.
   */
  private static final String FONT_NAME;
  private static final long serialVersionUID = 1L;
  private final AppSettings config;
  private final ExecutionContext store;
  /** Selected / working project. May be null while editing. */
  private DeploymentSite project = null;
  /**
   * Normalized project name from the name field, written by validateName and submit and cleared by
   * the cancel button.
   */
  private String typedPath = "";
  private String displayName = "";
  /**
   * Folder picked through the browse-folder chooser or restored from a stored entry; when blank,
   * getChosenFolder falls back to the configured default folder.
   */
  private String extraPath;
  /**
   * Set true only by a successful submit, so a caller can tell a confirmed close from a cancelled
   * one.
   */
  public boolean saved = false;
  /**
   * Random identifier drawn once per dialog in the constructor and exposed through getSessionId.
   */
  private UUID sessionId = null;
  /**
   * Stays false until all widgets exist; listeners and updaters test it so events fired while the
   * dialog is being built, or while the combo is reordered, have no effect.
   */
  private boolean ready = false;
  // Widgets
  private final JPanel contentPanel = new JPanel();
  private JButton confirmButton;
  private JButton cancelButton;
  private JComboBox<StoredEntry> profileCombo;
  private JTextField nameField;
  private JTextField pathField;
  private JTextField folderField;
  private JRadioButton createRadio;
  private JRadioButton existingRadio;
  private JLabel pathLabel;
  private JLabel statusLabel;
  private JLabel nameStatusLabel;
  private JLabel createIconLabel;
  private JLabel openIconLabel;
  private JLabel infoLabel;
  private JLabel versionLabel;
  private JLabel nameLabel;
  private JButton browseFolderButton;
  private GroupedComboBox languageSelector;
  private String language = "";
  public String locale = "";
  /**
   * Bound to Escape; it only hides the dialog and leaves project, typedPath and saved as they are,
   * unlike the cancel button.
   */
  ActionListener cancelListener = event -> setVisible(false);
  private final ButtonGroup optionGroup = new ButtonGroup();
  private JPanel createPanel;
  private JPanel existingPanel;
  private JPanel profilePanel;
  private JLabel headerLabel;
  private JButton browseButton;
  private JButton openButton;
  /**
   * False when the dialog opens on a given project (combo and browse buttons disabled), true when
   * it starts empty.
   */
  private boolean editable;
  private boolean expertMode;
  /**
   * Decoded text table indexed by position; it holds layout constraints, icon names and message
   * keys used throughout the dialog.
   */
  private static final String[] strings;

  // Decodes the string table from its two length-prefixed segments
  static {
    // Both segments write into one 120-slot array, and the second starts at the slot count
    // returned by the first.
    String[] decoded = new String[120];
    int count = decodeSegment("", 17, 75, decoded, 0);
    decodeSegment("", 14, 33, decoded, count);
    strings = decoded;
    ICON_BASE = decoded[107];
    FONT_NAME = decoded[16];
  }

  /**
   * Splits data into chunks: the first chunk has length firstLength and each later chunk has its
   * length stored in the single char before it. Every char is XORed with key ^ mask, where the
   * mask cycles every 7 positions, so index 7 uses the same mask as index 0. Each decoded chunk
   * fills the next target slot, and the method returns the slot after the last one written.
   */
  private static int decodeSegment(String data, int firstLength, int key, String[] target, int offset) {
    int chunkLength = firstLength;
    int position = 0;
    while (true) {
      char[] chars = data.substring(position, position + chunkLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 41;
            break;
          case 1:
            mask = 32;
            break;
          case 2:
            mask = 31;
            break;
          case 3:
            mask = 122;
            break;
          case 4:
            mask = 55;
            break;
          case 5:
            mask = 43;
            break;
          default:
            mask = 82;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
      }
      // Interning makes equal decoded texts share one String instance.
      target[offset++] = new String(chars).intern();
      position += chunkLength;
      // Stops once the position reaches the end of data, so the last chunk must end exactly at the
      // data length.
      if (position >= data.length()) {
        return offset;
      }
      // Each following chunk is preceded by its length
      chunkLength = data.charAt(position);
      position++;
    }
  }

  public DeploymentSite getProject() { return project; }
  public String getTypedPath() { return typedPath; }
  public UUID getSessionId() { return sessionId; }

  /**
   * Records config and store and picks edit mode from whether a project was passed. It chooses the
   * initial display name, then builds the layout and finally shows the dialog. Because the dialog
   * is modal, the constructor returns only after it has been hidden or disposed.
   */
  public ProjectDialog(AppSettings config, ExecutionContext store, DeploymentSite project) {
    // The dialog starts toolkit-modal with no owner, and its modality is switched to
    // application-modal further down before it is shown.
    super(null, ModalityType.TOOLKIT_MODAL);
    final ObservableNode[] pool = FileResolver.currentPool();

    this.config = config;
    this.store = store;
    // Expert mode changes the window icon, the titles and the confirm text, and it decides whether
    // the open button exists.
    this.expertMode = (Boolean) AppContext4.getValue(AppContext4::isExpert, false);

    // With a project given, the dialog is read-only. If no pool exists, a five-slot pool is
    // installed and control falls through to editable = true, so the dialog then stays editable.
    editability: {
      if (project != null) {
        this.project = project;
        this.editable = false;
        if (pool != null) {
          break editability;
        }
        ObservableNode.setPool(new ObservableNode[5]);
      }
      editable = true;
    }
    // Key code 27 is Escape, and condition 2 is WHEN_IN_FOCUSED_WINDOW, so Escape works whichever
    // child has focus.
    KeyStroke escape = KeyStroke.getKeyStroke(27, 0);
    rootPane.registerKeyboardAction(cancelListener, escape, 2);
    setResizable(false);
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    String iconName = expertMode ? strings[47] : strings[67];

    setIconImage(toolkit.getImage(ResourceLocator2.getBaseResource(iconName)));
    // Display name priority in edit mode is: current project "name + separator + folder", then the
    // first stored entry, then a localized placeholder. Each step ends the block only when a pool
    // is present; otherwise later steps overwrite it, ending with this.project's own name.
    displayNameSet: {
      if (editable) {
        List<StoredEntry> items = store.getSortedItems();
        Project current = AppContext5.getContext().getCurrentProject();
        if (current != null) {
          displayName = current.getName() + strings[6] + current.getFolder();
          if (pool != null) {
            break displayNameSet;
          }
        }
        if (!CollectionUtils.isEmpty(items)) {
          StoredEntry entry = items.get(0);
          displayName = entry.getName() + strings[6] + entry.getLocation();
          if (pool != null) {
            break displayNameSet;
          }
        }
        displayName = SwingMessage.lookup(strings[70]);
        if (pool != null) {
          break displayNameSet;
        }
      }
      displayName = this.project.getName() + strings[6] + this.project.getFolder();
    }
    sessionId = UUID.randomUUID();
    setModalityType(ModalityType.APPLICATION_MODAL);
    String title = expertMode ? SwingMessage.lookup(strings[21]) : SwingMessage.lookup(strings[112]);
    setTitle(title);
    setBounds(100, 100, 747, 439);

    // Center the dialog on the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers using the 747x439 size set just above; on a 1920x1080 screen, x = (1920 - 747) / 2 =
    // 586 and y = (1080 - 439) / 2 = 320.
    setLocation((screenSize.width - getWidth()) / 2, (screenSize.height - getHeight()) / 2);

    // Build the main layout
    getContentPane().setLayout(new BorderLayout());
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    getContentPane().add(contentPanel, strings[99]);
    contentPanel.setLayout(new MigLayout("", strings[13], strings[3]));

    // The order matters: buildToolbar uses displayName for pathLabel and loads the combo,
    // buildOptionsPanel creates the fields that refreshState reads, and buildButtons creates the
    // confirm button that every updater toggles.
    buildHeader();
    buildToolbar();
    buildOptionsPanel();
    buildButtons();
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    // ready is raised only after every widget exists. Combo selection events fired during
    // loadProfiles are therefore ignored, and the first real refresh happens inside
    // updateLanguage.
    ready = true;
    updateVisibility();
    updateLanguage();
    languageSelector.selectByCode(language);
    // Blocks here until the user confirms or cancels, because the dialog is modal.
    setVisible(true);
  }

  /**
   * Opens in editable mode with no preset project.
   */
  public ProjectDialog(AppSettings config, ExecutionContext store) {
    this(config, store, null);
  }

  /* ---- Header: logo + identity + version ---- */
  private void buildHeader() {
    JPanel header = new JPanel();
    contentPanel.add(header, strings[0]);
    // Header row holds the centered logo, an italic 9-point edition label filled in later by
    // updateLanguage, and a right-aligned italic version label.
    header.setLayout(new MigLayout(SwingMessage.lookup(strings[49]), strings[30], strings[106]));
    JLabel logoLabel = new JLabel("");
    logoLabel.setHorizontalAlignment(0);
    logoLabel.setIcon(ResourceLocator2.getIcon(true));
    header.add(logoLabel, strings[7]);
    headerLabel = new JLabel("");
    headerLabel.setFont(new Font(FONT_NAME, 2, 9));
    headerLabel.setHorizontalAlignment(2);
    header.add(headerLabel, strings[92]);
    versionLabel = new JLabel("");
    // Version text joins a prefix, the version string and the build date; the tooltip adds the
    // build info and is replaced in updateLanguage.
    versionLabel.setText(strings[54]
            + VersionInfo2.getVersionString() + " " + VersionInfo2.getBuildDate() + " ");
    versionLabel.setToolTipText(SwingMessage.lookup(strings[42]) + config.getBuildInfo());
    versionLabel.setFont(new Font(FONT_NAME, 2, 9));
    versionLabel.setHorizontalAlignment(4);
    header.add(versionLabel, strings[111]);
  }

  /* ---- Main toolbar: browse/open/status ---- */
  private void buildToolbar() {
    // Toolbar row: info icon (shown only when a project loads), path label, status icon, profile
    // combo, browse button and, in expert mode, an open button.
    profilePanel = new JPanel();
    contentPanel.add(profilePanel, strings[97]);
    profilePanel.setLayout(new MigLayout("", strings[26], strings[4]));
    infoLabel = new JLabel("");
    profilePanel.add(infoLabel, strings[82]);
    infoLabel.addMouseListener(new KeyPressHoverAdapter(this));
    infoLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[110], 16));
    // pathLabel starts with the display name chosen in the constructor and is later rewritten by
    // updateStatus.
    pathLabel = new JLabel(strings[48] + displayName);
    profilePanel.add(pathLabel, strings[60]);
    pathLabel.setAlignmentX(4.0F);
    pathLabel.setHorizontalTextPosition(10);
    pathLabel.setFont(new Font(FONT_NAME, 1, 12));
    statusLabel = new JLabel("");
    profilePanel.add(statusLabel, strings[17]);
    statusLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[57], 12));
    buildProfileCombo();
    browseButton = new JButton("", IconLoader3.loadIcon(ICON_BASE, strings[53], 16));
    browseButton.addActionListener(event -> browseProject());
    profilePanel.add(browseButton, strings[89]);
    // The browse button works only in edit mode, matching the combo's enabled state.
    browseButton.setEnabled(editable);
    if (!expertMode) {
      return;
    }
    // openButton exists only in expert mode and is placed on the panel only when the MSCREATOR
    // feature flag is on, so updateLanguage must check it for null. A false result from
    // openExistingProject, including a cancelled chooser, shows the error dialog.
    openButton = new JButton("", IconLoader3.loadIcon(ICON_BASE, strings[63], 16));
    openButton.addActionListener(event -> {
      if (!openExistingProject()) {
        showError();
      }
    });
    openButton.setEnabled(editable);
    if (!FeatureFlags.MSCREATOR.isEnabled()) {
      return;
    }
    profilePanel.add(openButton, strings[108]);
  }

  /**
   * Logs the localized message and shows it in a modal dialog with message type 0, ERROR_MESSAGE.
   */
  private void showError() {
    String msg = SwingMessage.lookup(strings[91]);
    Log.logger.error(msg);
    JOptionPane.showMessageDialog(this, msg, strings[12], 0);
  }

  /* ---- Options panel: name, create/existing, folder ---- */
  private void buildOptionsPanel() {
    // Options area: name row and language selector, then a "create" sub-panel (radio, status icon,
    // computed project path) and an "existing" sub-panel (radio, icon, folder path, browse-folder
    // button), plus the name status icon.
    JPanel optionsPanel = new JPanel();
    optionsPanel.setBorder(new EtchedBorder(1, null, null));
    contentPanel.add(optionsPanel, strings[25]);
    optionsPanel.setLayout(new MigLayout("", strings[39], strings[23]));
    buildNameRow(optionsPanel);
    addLanguageSelector(optionsPanel);
    createPanel = new JPanel();
    optionsPanel.add(createPanel, strings[87]);
    createPanel.setLayout(new MigLayout(strings[71], strings[118], strings[90]));
    createRadio = new JRadioButton(SwingMessage.lookup(strings[95]));
    createPanel.add(createRadio, strings[69]);
    optionGroup.add(createRadio);
    // Selecting create enables the project path field and re-runs the control update with
    // valid=true, so the target folder check runs right away.
    createRadio.addActionListener(event -> {
      pathField.setEnabled(createRadio.isSelected());
      updateControls(true);
    });
    createRadio.setFont(new Font(FONT_NAME, 2, 11));
    createRadio.setVerticalAlignment(1);
    // This text replaces the one given in the constructor and is replaced again by updateLanguage.
    createRadio.setText(SwingMessage.lookup(strings[22]));
    createIconLabel = new JLabel("");
    createPanel.add(createIconLabel, strings[76]);
    createIconLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[57], 12));
    pathField = new JTextField("");
    styleField(pathField, strings[85]);
    createPanel.add(pathField, strings[80]);
    existingPanel = new JPanel();
    optionsPanel.add(existingPanel, strings[27]);
    existingPanel.setLayout(new MigLayout(strings[62], strings[105], strings[45]));
    existingRadio = new JRadioButton(SwingMessage.lookup(strings[84]));
    existingPanel.add(existingRadio, strings[20]);
    existingRadio.addActionListener(event -> {
      folderField.setEnabled(existingRadio.isSelected());
      updateControls(true);
    });
    // Reusing an existing folder is the initial choice; both radios share optionGroup, so only one
    // is ever selected.
    existingRadio.setSelected(true);
    optionGroup.add(existingRadio);
    existingRadio.setFont(new Font(FONT_NAME, 2, 11));
    existingRadio.setVerticalAlignment(1);
    openIconLabel = new JLabel("");
    openIconLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[57], 12));
    existingPanel.add(openIconLabel, strings[17]);
    folderField = new JTextField("");
    styleField(folderField, strings[18]);
    existingPanel.add(folderField, strings[101]);
    browseFolderButton = new JButton("");
    browseFolderButton.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[51], 16));
    existingPanel.add(browseFolderButton, strings[36]);
    browseFolderButton.setToolTipText(SwingMessage.lookup(strings[100]));
    // Opens a directory-only chooser (mode 1) starting at the shown folder. A result of 0 is taken
    // as approval. The chosen absolute path becomes extraPath, which getFolderPath prefers over
    // the default folder, and the fields are then recomputed.
    browseFolderButton.addActionListener(event -> {
      String currentPath = folderField.getText();
      File currentFile = new File(currentPath);
      CustomFileChooser chooser = new CustomFileChooser(currentFile);
      chooser.setDialogTitle(SwingMessage.lookup(strings[58]));
      chooser.setFileSelectionMode(1);
      chooser.setAcceptAllFileFilterUsed(false);
      int result = chooser.showOpenDialog(this);
      File selected = null;
      if (result == 0) {
        selected = chooser.getSelectedFile();
      }
      if (selected == null) {
        return;
      }
      extraPath = selected.getAbsolutePath();
      refreshPathFields();
      updateControls(true);
    });
    nameStatusLabel = new JLabel("");
    nameStatusLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[57], 12));
    optionsPanel.add(nameStatusLabel, strings[72]);
  }

  /* ---- Name input row ---- */
  private void buildNameRow(JPanel parent) {
    // Builds the centered, bold name field; its key listener holds the dialog so that typing can
    // trigger revalidation.
    nameField = new JTextField("");
    final ObservableNode[] pool = FileResolver.currentPool();
    nameField.setHorizontalAlignment(0);
    nameField.setToolTipText(SwingMessage.lookup(strings[98]));
    nameField.addKeyListener(new ProjectNameKeyListener(this));
    nameLabel = new JLabel(SwingMessage.lookup(strings[117]));
    nameLabel.setFont(new Font(strings[15], 1, 12));
    parent.add(nameLabel, strings[2]);
    authorText: {
      // A non-empty stored author is shown read-only. Without a pool, control falls through and
      // the field is reset to the configured default path and made editable again.
      if (!store.getAuthor().equals("")) {
        nameField.setText(store.getAuthor());
        nameField.setEditable(false);
        if (pool != null) {
          break authorText;
        }
      }
      nameField.setText(config.getDefaultPath());
      nameField.setEditable(true);
    }
    nameField.setFont(new Font(FONT_NAME, 1, 14));
    nameField.setColumns(10);
    parent.add(nameField, strings[66]);
  }

  /* ---- Language selector ---- */
  private void addLanguageSelector(JPanel parent) {
    // Changing the language after construction applies the locale globally, stores it in Settings
    // and relabels the whole dialog. The ready check blocks this during setup.
    languageSelector = new GroupedComboBox();
    languageSelector.setVisible(true);
    languageSelector.addActionListener(event -> {
      if (ready) {
        locale = languageSelector.getSelectedCode();
        Locale selectedLocale = new Locale(locale);
        SwingMessage.applyLocale(selectedLocale);
        Settings.setLocale(selectedLocale);
        updateLanguage();
      }
    });
    parent.add(languageSelector, strings[11]);
  }

  /**
   * Makes a read-only, borderless, transparent field in plain 11-point type, so the computed paths
   * look like labels but can still be selected.
   */
  private void styleField(JTextField field, String tooltipKey) {
    field.setEditable(false);
    field.setBorder(null);
    field.setBackground(null);
    field.setOpaque(false);
    field.setFont(new Font(FONT_NAME, 0, 11));
    field.setColumns(10);
    field.setToolTipText(SwingMessage.lookup(tooltipKey));
  }

  /* ---- Button row ---- */
  private void buildButtons() {
    // 創建按鈕所在的面板。
    JPanel p = new JPanel();
    // 將按鈕面板的佈局設定為 FlowLayout。
    // 並設置置中對齊（CENTER）。
    p.setLayout(new FlowLayout(1));

    // 將面板 p 新增到 JDialog 的內容窗格中。
    // 並指定其在 BorderLayout 中的位置。
    getContentPane().add(p, strings[94]);
    // 創建取消按鈕。
    cancelButton = new JButton(SwingMessage.lookup(strings[44]), IconLoader3.loadIcon(strings[65],
            strings[96], 12));
    // Clears the results before closing, so a caller reading getProject or saved after the modal
    // call sees no selection.
    cancelButton.addActionListener(event -> {
        typedPath = "";
        project = null;
        saved = false;
        setVisible(false);
        dispose();
    });
    // 設置取消按鈕的字體。
    cancelButton.setFont(new Font(FONT_NAME, 0, 14));
    // 設置取消按鈕的命令字串。
    // 用來標識按鈕的行為。
    cancelButton.setActionCommand(strings[68]);
    // 將取消按鈕新增到面板。
    p.add(cancelButton);
    // Initial confirm text depends on expert mode; updateLabelState and updateLanguage later
    // overwrite it.
    String confirmText = expertMode ? SwingMessage.lookup(strings[56]) : SwingMessage.lookup(strings[61]);
    // 建立OK按鈕。
    confirmButton = new JButton(confirmText, IconLoader3.loadIcon(ICON_BASE, strings[52], 12));
    // Confirm starts disabled and is enabled only by refreshState or updateControls once both the
    // name and the path check pass.
    confirmButton.addActionListener(event -> submit());
    // 設置確定按鈕的字體。
    confirmButton.setFont(new Font(FONT_NAME, 1, 14));
    // 確定按鈕「OK」初始時為禁用狀態。
    confirmButton.setEnabled(false);
    // 設置確定按鈕的命令字串。
    // 用來標識該按鈕的行為。
    confirmButton.setActionCommand(strings[104]);
    // 將確定按鈕新增到面板。
    p.add(confirmButton);
    //將該JButton設定為預設按鈕。
    getRootPane().setDefaultButton(confirmButton);

  }

  /* ---- Profile combo editor ---- */
  private void buildProfileCombo() {
    // The combo follows edit mode: read-only dialogs show a disabled, non-editable combo holding
    // just the given project's entry.
    profileCombo = new JComboBox<>();
    profileCombo.setEditable(editable);
    profileCombo.setEnabled(editable);
    profilePanel.add(profileCombo, strings[34]);
    loadProfiles();
  }

  /**
   * Fills the combo model. In edit mode it wires the renderer, the editor, the refresh listener
   * and drop targets on both the panel and the combo, then copies the store's sorted entries.
   * Without a pool it also appends the entry for this.project. In read-only mode only that entry
   * is added. The first entry is then selected.
   */
  private void loadProfiles() {
    final ObservableNode[] pool = FileResolver.currentPool();
    Vector<StoredEntry> entries = new Vector<>();
    List<StoredEntry> active;
    StoredEntry existing;
    boolean addExisting = !editable;
    if (editable) {
      profileCombo.setRenderer(new BasicComboBoxRenderer());
      profileCombo.setEditor(new ComboItemEditor());
      profileCombo.addActionListener(event -> refreshState());
      new DropHandler(profilePanel, (DropCallback) this::loadProjectText);
      new DropHandler(profileCombo, (DropCallback) this::loadProjectText);
      active = store.getSortedItems();
      if (active != null) {
        Iterator<StoredEntry> iterator = active.iterator();
        // Reading the first element outside the loop calls next() without hasNext(), so it expects
        // a non-empty list; the loop adds the rest in the same order.
        if (pool == null) {
          entries.add(iterator.next());
        }
        while (iterator.hasNext()) {
          entries.add(iterator.next());
        }
        if (pool == null) {
          addExisting = true;
        }
      }
    }
    if (addExisting) {
      existing = store.findOrCreateItem(config, this.project);
      if (existing != null) {
        entries.add(existing);
      }
    }
    // The model wraps the vector; selecting index 0 fires the refresh listener, which still does
    // nothing because ready is false during construction.
    DefaultComboBoxModel<StoredEntry> model = new DefaultComboBoxModel<>(entries);
    profileCombo.setModel(model);
    if (!entries.isEmpty()) {
      profileCombo.setSelectedIndex(0);
    }
  }

  /**
   * Blank text from a drop is ignored; anything else is treated as a filesystem path.
   */
  private void loadProjectText(String path) {
    if (CollectionUtils.isBlank(path)) {
      return;
    }
    Path pPath = Paths.get(path);
    loadProject(pPath);
  }

  /**
   * Replaces the working project with one built from the path and makes sure a stored entry exists
   * for it, with the root path updated. For a known entry it restores the saved folder and radio
   * choice, then moves the entry to the top of the combo and selects it.
   */
  private void loadProject(Path path) {
    this.project = DeploymentSite.forPath(path, false);
    // isNew must be computed before findOrCreateItem, because that call creates the entry and a
    // later lookup would always find it.
    boolean isNew = store.findItem(config.getName(), this.project) == null;
    StoredEntry stored = store.findOrCreateItem(config, this.project);
    stored.setRootPath(this.project.getRootPath());
    // The radios are set from the stored expert flag: true means create, false means reuse the
    // existing folder.
    if (!isNew) {
      extraPath = stored.getFolder();
      createRadio.setSelected(stored.isExpert());
      boolean isExisting = !stored.isExpert();
      existingRadio.setSelected(isExisting);
    }
    // Suppress combo listeners while the entry is moved to the top
    ready = false;
    // Clearing ready stops the combo's listener from running refreshState halfway through the
    // remove/insert. The finally block restores ready even if the model throws.
    try {
      profileCombo.removeItem(stored);
      profileCombo.insertItemAt(stored, 0);
    } finally {
      ready = true;
    }
    profileCombo.setSelectedIndex(0);
  }

  /**
   * Returns false when the chooser is cancelled or when the chosen file has no DeploymentSite
   * folderPath value; otherwise it resolves and loads the project file.
   */
  private boolean openExistingProject() {
    Path startPath = resolvePath();
    File chosen = FileDialogs.select(ChooserMode.OPEN_ONE, startPath.toFile(), new Message(strings[55]));
    if (chosen == null) {
      return false;
    }
    if (Config2.getValue(chosen.toPath(), DeploymentSite.class, DeploymentSite.folderPath) == null) {
      return false;
    }
    loadProjectFile(FileResolver.resolveProjectFile(chosen, false));
    return true;
  }

  /**
   * A null file, as from a failed resolve, leaves the state unchanged. Otherwise the parent folder
   * is written into the combo editor so resolvePath sees it, the project is loaded from that
   * folder, and its descriptor is created if needed before the path fields are refreshed.
   */
  private void loadProjectFile(File file) {
    if (file == null) {
      return;
    }
    this.project = DeploymentSite.forPath(file.toPath(), true);
    Path rootPath = file.toPath().getParent();
    profileCombo.getEditor().setItem(rootPath.toString());
    loadProject(rootPath);
    this.project.ensureDescriptor();
    refreshPathFields();
  }

  /**
   * Starts the file chooser at the current resolved path with a single extension filter. A
   * directory choice is turned into the project file inside it, and the method returns false only
   * when nothing was picked.
   */
  private boolean browseProject() {
    Path startPath = resolvePath();
    List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
    FileChooser.ExtensionFilter textFilter = new FileChooser.ExtensionFilter(
            SwingMessage.lookup(strings[103]), new String[]{strings[83]});
    filters.add(textFilter);
    FileSelection result = FileDialogs.selectWithFilters(ChooserMode.OPEN_ONE, startPath.toFile(), "", filters, null, new Message(strings[10]));
    if (!result.hasFiles()) {
      return false;
    }
    File chosen = result.getFirstFile();
    if (chosen.isDirectory()) {
      chosen = FileResolver.resolveProjectFile(chosen, false);
    }
    loadProjectFile(chosen);
    return true;
  }

  /**
   * True only for a non-empty path that is an existing directory whose resolved project file
   * exists.
   */
  private boolean isProjectDirectory(Path path) {
    if (!CollectionUtils.isEmptyPath(path)) {
      File dir = path.toFile();
      if (dir.isDirectory()) {
        File projectFile = FileResolver.resolveProjectFile(dir, false);
        if (projectFile != null && projectFile.exists()) {
          return true;
        }
        return false;
      }
    }
    return false;
  }

  /**
   * Loads the resolved path when it is a project directory; refreshState uses the boolean as the
   * "project valid" input.
   */
  private boolean tryOpenPath() {
    Path path = resolvePath();
    if (isProjectDirectory(path)) {
      loadProject(path);
      this.project.ensureDescriptor();
      refreshPathFields();
      return true;
    }
    return false;
  }

  /**
   * Prefers the text typed in the combo editor, then the selected entry's root path, then
   * EMPTY_PATH, so callers never get null.
   */
  @NotNull2 private Path resolvePath() {
    StoredEntry selected = getSelectedProfile();
    Object editorValue = profileCombo.getEditor().getItem();
    Path path = Paths.get(editorValue.toString());
    if (!CollectionUtils.isEmptyPath(path)) {
      return path;
    }
    if (selected != null) {
      return selected.getRootPath();
    }
    return Environment.EMPTY_PATH;
  }

  /**
   * Returns null when the selection is typed text rather than a StoredEntry.
   */
  private StoredEntry getSelectedProfile() {
    StoredEntry selected = null;
    Object item = profileCombo.getSelectedItem();
    if (item instanceof StoredEntry) {
      selected = (StoredEntry)item;
    }
    return selected;
  }

  /**
   * Sets the status icon, the path label and the combo colors from the load result. Success shows
   * "name + separator + folder" in black and reveals the info tooltip. Failure shows a red
   * placeholder and hides the info icon. Without a pool a success also falls through into the
   * failure branch.
   */
  private void updateStatus(boolean loaded) {
    final ObservableNode[] pool = FileResolver.currentPool();

    String statusMsg;
    Color color;
    status: {
      if (loaded) {
        statusMsg = SwingMessage.lookup(strings[31]);
        color = Color.BLACK;
        statusLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[57], 12));
        displayName = project.getName() + strings[59] + project.getFolder();
        infoLabel.setVisible(true);
        infoLabel.setToolTipText(InfoToolTip.buildTooltipHtml(project));
        if (pool != null) {
          break status;
        }
      }
      statusMsg = SwingMessage.lookup(strings[19]);
      color = Color.RED;
      statusLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[14], 12));
      displayName = SwingMessage.lookup(strings[88]);
      infoLabel.setVisible(false);
    }
    statusLabel.setToolTipText(statusMsg);
    pathLabel.setForeground(color);
    pathLabel.setText(displayName);
    pathLabel.setToolTipText(statusMsg);
    profileCombo.setForeground(color);
    profileCombo.setToolTipText(statusMsg);
  }

  /**
   * Does nothing before setup ends. It locks the name field when the config says so, sets the
   * create radio from config.isExisting, and hides the relevant sub-panel in advanced mode.
   */
  private void updateVisibility() {
    final ObservableNode[] pool = FileResolver.currentPool();

    if (!ready) {
      return;
    }
    nameField.setEditable(!config.isLocked());
    boolean isExisting = config.isExisting(project);
    createRadio.setSelected(isExisting);
    // When isExisting is true and a pool exists, only the existing panel's visibility changes;
    // otherwise the create panel's visibility is set too.
    if (isExisting) {
      existingPanel.setVisible(!config.isAdvanced());
      if (pool != null) {
        return;
      }
    }
    createPanel.setVisible(!config.isAdvanced());
  }

  /**
   * Full refresh after a combo change: it syncs field enablement with the radios, tries to load
   * the path, updates status, recomputes paths and validates the name. Confirm is enabled only if
   * the project loaded, the name is valid and the target folder check passes.
   */
  private void refreshState() {
    if (ready) {
      pathField.setEnabled(createRadio.isSelected());
      folderField.setEnabled(existingRadio.isSelected());
      browseFolderButton.setEnabled(existingRadio.isSelected());
      boolean projectValid = tryOpenPath();
      updateStatus(projectValid);
      refreshPathFields();
      boolean nameValid = validateName();
      // updateControls runs with the combined validity so that the radios and icons follow the
      // same result as the confirm button.
      boolean controlsEnabled = updateControls(projectValid && nameValid);
      confirmButton.setEnabled(projectValid && nameValid && controlsEnabled);
    }
  }

  /**
   * Lighter recheck without loading a project: a valid name plus a resolved path that is a project
   * directory enables the controls.
   */
  final void onStateChangedInternal() {
    boolean nameValid = validateName();
    boolean enabled;
    if (nameValid) {
      Path projectPath = resolvePath();
      enabled = isProjectDirectory(projectPath);
    } else {
      enabled = false;
    }
    updateControls(enabled);
  }

  /**
   * Returns false and changes nothing until ready. With valid input it enables both radios, shows
   * the icon for the selected mode, checks the target folder and mirrors the result on confirm.
   * Invalid input, or a missing pool, reaches the tail that disables every option control and
   * confirm.
   */
  private boolean updateControls(boolean valid) {
    final ObservableNode[] pool = FileResolver.currentPool();
    boolean result = false;
    if (!ready) {
      return result;
    }
    pathField.setEnabled(createRadio.isSelected());
    folderField.setEnabled(existingRadio.isSelected());
    browseFolderButton.setEnabled(existingRadio.isSelected());
    if (valid) {
      createRadio.setEnabled(true);
      existingRadio.setEnabled(true);
      boolean isNew = createRadio.isSelected();
      createIconLabel.setVisible(isNew);
      openIconLabel.setVisible(!isNew);
      updateExistingControls(!isNew);
      if (isNew) {
        // In create mode the project path is checked; otherwise the existing-folder path is
        // checked against the open icon.
        result = updateLabelState(isNew, createIconLabel);
        if (pool != null) {
          confirmButton.setEnabled(result);
          return result;
        }
      }
      result = updateLabelState(isNew, openIconLabel);
      if (pool != null) {
        confirmButton.setEnabled(result);
        return result;
      }
    }
    result = false;
    createRadio.setEnabled(false);
    pathField.setEnabled(false);
    createIconLabel.setVisible(false);
    existingRadio.setEnabled(false);
    folderField.setEnabled(false);
    browseFolderButton.setEnabled(false);
    openIconLabel.setVisible(false);
    confirmButton.setEnabled(result);
    return result;
  }

  /**
   * enabled=true means existing-folder mode, so the create side is disabled. Without a pool, or
   * when enabled is false, the existing side's field, button and icon are disabled as well.
   */
  private void updateExistingControls(boolean enabled) {
    final ObservableNode[] pool = FileResolver.currentPool();
    if (enabled) {
      pathField.setEnabled(false);
      createIconLabel.setVisible(false);
      if (pool != null) {
        return;
      }
    }
    folderField.setEnabled(false);
    browseFolderButton.setEnabled(false);
    openIconLabel.setVisible(false);
  }

  /**
   * Checks the target folder for the chosen mode. An existing folder gets an OK icon and counts as
   * usable only if writable; a missing folder counts as usable because submit creates it. Without
   * a pool the existing case falls through and becomes usable regardless. An unusable result gets
   * the warning icon and tooltip. The confirm text and icon are updated along the way.
   */
  private boolean updateLabelState(boolean isNew, JLabel label) {
    boolean available = false;
    final ObservableNode[] pool = FileResolver.currentPool();
    File dir2;
    if (isNew) {
      dir2 = getProjectPath().toFile();
    } else {
      dir2 = getFolderPath().toFile();
    }
    check: {
      if (dir2 == null) {
        break check;
      }
      confirmButton.setText(expertMode ? SwingMessage.lookup(strings[24]) : SwingMessage.lookup(strings[93]));
      if (dir2.exists()) {
        label.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[57], 12));
        label.setToolTipText(SwingMessage.lookup(strings[40]));
        confirmButton.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[57], 12));
        available = dir2.canWrite();
        if (pool != null) {
          break check;
        }
      }
      label.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[32], 12));
      label.setToolTipText(SwingMessage.lookup(strings[114]));
      confirmButton.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[50], 12));
      available = true;
    }
    // Applies only when the folder exists but canWrite() returned false, since every other path
    // sets available to true.
    if (!available) {
      label.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[8], 12));
      label.setToolTipText(SwingMessage.lookup(strings[35]));
    }
    return available;
  }

  /**
   * A blank name gets the error icon; only when a pool exists does it return false there.
   * Otherwise the name is normalized and written back to config and to the field, the uniqueness
   * status icon is set and the path fields are refreshed, and the method returns true.
   */
  private boolean validateName() {
    final ObservableNode[] pool = FileResolver.currentPool();
    // 获取项目名称文本框中的文字。
    String rawName = nameField.getText();
    if (rawName.trim().equals("")) {
      nameStatusLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[14], 12));
      nameStatusLabel.setToolTipText(SwingMessage.lookup(strings[113]));
      if (pool != null) {
        return false;
      }
    }
    // Normalizing before setName means the config, the field text and both computed paths all use
    // the same form; for example, surrounding whitespace typed by the user does not reach the
    // folder names.
    typedPath = PathResolver.normalize(rawName);
    config.setName(typedPath);
    nameField.setText(typedPath);
    status: {
      // Shows the OK icon only when a project is loaded and the store reports it as unique for the
      // config's locales; otherwise, or with no pool, the alternate icon and message are shown.
      if (project != null && ExecutionContext.isUnique(config.getLocale(), config.getFormatLocale(), project)) {
        nameStatusLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[57], 12));
        nameStatusLabel.setToolTipText(SwingMessage.lookup(strings[75]) + typedPath + SwingMessage.lookup(strings[73]));
        if (pool != null) {
          break status;
        }
      }
      nameStatusLabel.setIcon(IconLoader3.loadIcon(ICON_BASE, strings[50], 12));
      nameStatusLabel.setToolTipText(SwingMessage.lookup(strings[43]) + typedPath + SwingMessage.lookup(strings[29]));
    }
    refreshPathFields();
    return true;
  }

  /**
   * Both fields are derived from project, config and extraPath, so this must run after any of them
   * changes.
   */
  private void refreshPathFields() {
    folderField.setText(getFolderPath().toString());
    pathField.setText(getProjectPath().toString());
  }

  /**
   * No project gives EMPTY_PATH, and only with a pool does it return there. Otherwise the folder
   * is resolved from the project's root path.
   */
  private Path getProjectPath() {
    final ObservableNode[] pool = FileResolver.currentPool();
    Path p;
    if (project == null) {
      p = Environment.EMPTY_PATH;
      if (pool != null) {
        return p;
      }
    }
    p = config.resolveFolder(project, false, project.getRootPath().toString());
    return p;
  }

  /**
   * Resolves the folder from extraPath when it is set, or else from the configured default folder.
   */
  private Path getFolderPath() {
    String folder = getChosenFolder();
    return config.resolveFolder(project, false, folder);
  }

  private String getChosenFolder() {
    if (!CollectionUtils.isBlank(extraPath)) {
      return extraPath;
    }
    return config.getDefaultFolder();
  }

  /**
   * Reads the dialog's own locale, using a fallback code when its language is empty, then
   * re-applies every localized title, label and tooltip. The edition label comes from the current
   * license, or a default label when there is none. It ends with refreshState, so the status texts
   * are rebuilt in the new language too.
   */
  private void updateLanguage() {
    final ObservableNode[] pool = FileResolver.currentPool();
    language = getLocale().getLanguage();
    if (language.equals("")) {
      language = strings[109];
    }
    locale = language;
    String title = expertMode ? SwingMessage.lookup(strings[38]) : SwingMessage.lookup(strings[46]);
    setTitle(title);
    String headerTitle = SwingMessage.lookup(strings[33]);
    LicenseManager2 currentLicense = config.getCurrent();
    header: {
      if (currentLicense != null) {
        EdfMode edition = currentLicense.getEdition();
        // The header message is a format pattern with one slot, filled with the edition label
        // followed by a space.
        headerTitle = String.format(headerTitle, Message.format(edition.getLabel(), new Object[0]) + " ");
        if (pool != null) {
          break header;
        }
      }
      headerTitle = String.format(headerTitle, Message.format(strings[102], new Object[0]) + " ");
    }
    headerLabel.setText(headerTitle);
    versionLabel.setToolTipText(SwingMessage.lookup(strings[37]) + config.getBuildInfo());
    browseButton.setToolTipText(SwingMessage.lookup(strings[41]));
    if (openButton != null) {
      openButton.setToolTipText(SwingMessage.lookup(strings[119]));
    }
    nameField.setToolTipText(SwingMessage.lookup(strings[28]));
    nameLabel.setText(SwingMessage.lookup(strings[74]));
    pathField.setToolTipText(SwingMessage.lookup(strings[79]));
    browseFolderButton.setToolTipText(SwingMessage.lookup(strings[86]));
    folderField.setToolTipText(SwingMessage.lookup(strings[1]));
    cancelButton.setText(SwingMessage.lookup(strings[81]));
    confirmButton.setText(SwingMessage.lookup(strings[116]));
    createRadio.setText(SwingMessage.lookup(strings[77]));
    existingRadio.setText(SwingMessage.lookup(strings[9]));
    refreshState();
  }

  /**
   * Applies a chosen locale, prepares the config and stores the trimmed name as author. It picks
   * the target folder from the selected radio and creates it if missing. If the folder is
   * non-empty and overwriting is allowed, it asks for confirmation first. A non-empty target then
   * updates the stored entry, marks saved and closes the dialog.
   */
  private void submit() {
    final ObservableNode[] pool = FileResolver.currentPool();
    try {
      if (!locale.equals("")) {
        AppSettings.applyLocale(locale);
      }
      config.prepare();
      typedPath = nameField.getText().trim();
      store.setAuthor(typedPath);
      Path targetPath;
      if (createRadio.isSelected()) {
        targetPath = getProjectPath();
      } else {
        targetPath = getFolderPath();
      }
      File target = targetPath.toFile();
      check: {
        // A missing folder is created; with a pool present the emptiness and overwrite checks are
        // skipped for it.
        if (!target.exists()) {
          target.mkdirs();
          if (pool != null) {
            break check;
          }
        }
        // An empty folder needs no confirmation, so its content is never at risk.
        if (target.list().length <= 0) {
          break check;
        }
        if (!config.isOverwriteAllowed()) {
          break check;
        }
        String warning = SwingMessage.lookup(strings[64]) + "\n" + targetPath
                + "\n" + SwingMessage.lookup(strings[5]);
        System.out.println(warning);
        // Option type 2 is OK_CANCEL; a return of 2 (Cancel) clears the target, so nothing is
        // saved and the dialog stays open for another try.
        if (JOptionPane.showConfirmDialog(this, warning, SwingMessage.lookup(strings[115]), 2) == 2) {
          targetPath = Environment.EMPTY_PATH;
        }
      }
      if (!CollectionUtils.isEmptyPath(targetPath)) {
        store.setAuthor(typedPath);
        // The entry records the target path and whether create mode was used, which loadProject
        // later reads back to restore the radios.
        StoredEntry entry = store.findOrCreateItem(config, this.project);
        entry.setTargetPath(targetPath);
        entry.setExpert(createRadio.isSelected());
        folder: {
          if (createRadio.isSelected()) {
            // Create mode records a fixed last-path value; existing mode records the chosen folder
            // and also stores it on the entry. Without a pool, create mode falls through and both
            // are written.
            config.setLastPath(strings[78]);
            if (pool != null) {
              break folder;
            }
          }
          String chosen = getChosenFolder();
          config.setLastPath(chosen);
          entry.setFolder(chosen);
        }
        saved = true;
        setVisible(false);
        dispose();
      }
    } catch (HeadlessException e) {
      setVisible(false);
      Log.logger.debug(Log.describe(e));
      System.exit(-1);
    }
  }

  /**
   * State events delivered through StateListener are ignored; updates come from the widget
   * listeners and onStateChangedInternal.
   */
  @Override
  public void onStateChanged(StateEvent event) {
  }
}
