package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import geometry.Transform;
import geometry.Vector3;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javafx.stage.FileChooser;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ImportFilesDialog extends FileChooserDialog
  implements KeyFilter
{

  private AppSettings settings;
  private AppContext2 controller;
  @Nullable
  public DialogState progressDialog = null;

  @Nullable
  TaskQueueWorker importWorker = null;
  private JButton importButton;
  private JButton cancelButton;
  private JTextField pathField;
  private JLabel countLabel;
  private JCheckBox convertCheckBox;
  private JCheckBox duplicateCheckBox;
  private JCheckBox includeCheckBox;
  @Nullable
  private JCheckBox rememberCheckBox;
  private JComboBox<LengthUnit> unitCombo;
  private JComboBox<Channel> systemCombo;
  private JCheckBox alwaysCheckBox;
  private JPanel unitsPanel;
  private JPanel optionsPanel;
  ActionListener escapeListener;
  private boolean anyValid;
  private Vector3 origin;
  private Vector3 translation;
  private static final boolean debugMode = false;
  public static final DataElement userFileType;
  private static final long serialVersionUID = 1L;
  private static FileCategory2 lastState;
  private static boolean importEnabled;

  @Nullable
  protected static File lastDirectory;
  @Nullable
  protected static FileChooser.ExtensionFilter lastFilter;

  private static volatile int[] ordinalCache;

  public static void show(Window frame, AppContext2 controller, AppSettings settings)
  {
    ImportFilesDialog dialog = new ImportFilesDialog(frame, controller, settings);
    dialog.setup(true, true);
  }

  public ImportFilesDialog(Window owner, AppContext2 controller, AppSettings settings)
  {
    super(owner, controller);
    this.unitsPanel = null;
    this.optionsPanel = null;
    this.escapeListener = event -> this.dispose();
    this.anyValid = false;
    this.setDefaultCloseOperation(2);
    this.setResizable(true);
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(ResourceLocator2.getBaseResource(ImportFilesDialog.strings[8])));
    this.setTitle(SwingMessage.lookup(ImportFilesDialog.strings[19]));
    this.settings = settings;
    this.controller = controller;
    this.origin = new Vector3(0.0, 0.0, 0.0);
    this.translation = new Vector3(0.0, 0.0, 0.0);
    KeyStroke stroke = KeyStroke.getKeyStroke(27, 0);
    this.rootPane.registerKeyboardAction(this.escapeListener, stroke, 2);
    this.getContentPane().setLayout(new MigLayout(ImportFilesDialog.strings[48], ImportFilesDialog.strings[37], ImportFilesDialog.strings[57]));
    this.buildLayout();
    this.controller.register(this);
  }

  public void buildLayout()
  {
    this.buildPathPanel();
    this.buildUnitsPanel();
    this.buildOptionsPanel();
    this.buildButtonPanel();
    this.pack();
  }

  protected Set<ExportFormat> detectFileTypes()
  {
    Set<ExportFormat> set = new HashSet<ExportFormat>();
    for (File file : this.getSelectedFiles()) {
      for (ExportFormat value : ExportFormat.values()) {
        if (value.matchesFile(file)) {
          set.add(value);
        }
      }
    }

    return set;
  }

  private void buildPathPanel()
  {
    if (this.countLabel != null) {
      return;
    }
    JPanel panel = new JPanel();
    panel.setBorder(null);
    this.getContentPane().add(panel, ImportFilesDialog.strings[71]);
    panel.setLayout(new MigLayout("", ImportFilesDialog.strings[45], ImportFilesDialog.strings[10]));
    this.countLabel = new JLabel();
    panel.add(this.countLabel, ImportFilesDialog.strings[30]);
    this.pathField = new JTextField();
    this.pathField.addKeyListener(new Loader2(this));
    panel.add(this.pathField, ImportFilesDialog.strings[35]);
    this.pathField.setEditable(false);
    JButton picker = new JButton();
    picker.addActionListener(e -> this.showCentered(this, false));
    picker.setIcon(IconLoader3.loadIcon(ImportFilesDialog.strings[60], ImportFilesDialog.strings[14], 16));
    picker.setMaximumSize(new Dimension(30, 30));
    picker.setFocusPainted(false);
    panel.add(picker, ImportFilesDialog.strings[70]);
    panel.revalidate();
  }

  private void buildUnitsPanel()
  {
    if (this.unitsPanel != null) {
      return;
    }
    this.unitsPanel = new JPanel();
    this.getContentPane().add(this.unitsPanel, ImportFilesDialog.strings[5]);
    this.unitsPanel.setLayout(new MigLayout("", ImportFilesDialog.strings[33], ImportFilesDialog.strings[18]));
    JLabel unitsLabel = new JLabel(SwingMessage.lookup(ImportFilesDialog.strings[44]));
    this.unitsPanel.add(unitsLabel, ImportFilesDialog.strings[54]);
    this.unitCombo = new JComboBox();
    this.unitCombo.setModel(new DefaultComboBoxModel(LengthUnit.values()));
    this.unitCombo.setSelectedItem(LengthUnit.METRE);
    this.unitsPanel.add(this.unitCombo, ImportFilesDialog.strings[58]);
    JLabel systemLabel = new JLabel(Message.format(ImportFilesDialog.strings[51]));
    this.unitsPanel.add(systemLabel, ImportFilesDialog.strings[1]);
    systemLabel.setToolTipText(Message.format(ImportFilesDialog.strings[9]));
    this.updateSystemCombo((Boolean)null);
    this.unitsPanel.add(this.systemCombo, ImportFilesDialog.strings[13]);
  }

  private void updateSystemCombo(Boolean forceEnabled)
  {
    Channel[] systems = !Boolean.TRUE.equals(forceEnabled) ? new Channel[0] : new Channel[]{userFileType};

    if (this.systemCombo == null) {
      this.systemCombo = forceEnabled == null ? new JComboBox() : createSystemCombo(systems);
    } else {
      fillSystemCombo(this.systemCombo, systems);
    }

    this.systemCombo.setSelectedItem(systems.length == 0 ? AppContext3.instance().getDefaultChannel() : systems[0]);
  }

  /** Whether the chosen files are all of one format, the one with the extension. */
  protected boolean isSingleType(FileExtension extension)
  {
    Set<ExportFormat> set = this.detectFileTypes();
    return set.size() == 1 && extension.equals(set.iterator().next().getExtension());
  }

  protected boolean isSingleType(ExportFormat format)
  {
    Set<ExportFormat> set = this.detectFileTypes();
    return set.size() == 1 && set.contains(format);
  }

  private void showImportDialog()
  {
    JFrame frame = AppContext4.getInstance().getFrame();
    Config2 config = AppContext3.getConfig();
    TransformDialog dialog = new TransformDialog(frame, null, AppContext3.getInstance(), ImportMode.IMPORT);
    dialog.writePosition(this.origin);
    dialog.writeSize(this.translation);
    dialog.setSourceFormat((Channel)this.systemCombo.getSelectedItem());
    dialog.setXUnit((LengthUnit)this.unitCombo.getSelectedItem());
    dialog.setVisible(true);
    if (dialog.getState() != 2) {
      this.origin = dialog.readPosition();
      this.translation = dialog.readSize();
      this.systemCombo.setSelectedItem(dialog.getSourceFormat());
      this.unitCombo.setSelectedItem(dialog.getXUnit());
    }
  }

  public Vector3 getOrigin()
  {
    return this.origin;
  }

  public Vector3 getTranslation()
  {
    return this.translation;
  }

  public static JComboBox<Channel> createDefaultSystemCombo()
  {
    Channel[] systems = new Channel[0];
    return createSystemCombo(systems);
  }

  public static JComboBox<Channel> createSystemCombo(Channel[] customOptions)
  {
    JComboBox<Channel> combo = new JComboBox<Channel>();
    fillSystemCombo(combo, customOptions);
    return combo;
  }

  public static Channel[] resolveSystems(Channel[] customOptions)
  {
    Channel[] channels = AppContext3.listChannels(true);
    return customOptions == null ? channels : CollectionUtils.concat(customOptions, channels);
  }

  public static void fillSystemCombo(JComboBox<Channel> combo, Channel[] customOptions)
  {
    combo.setRenderer(new HighlightRenderer());
    Channel[] systems = resolveSystems(customOptions);
    combo.setModel(new DefaultComboBoxModel(systems));
  }

  private void buildOptionsPanel()
  {
    if (this.optionsPanel == null) {
      this.optionsPanel = new JPanel();
    } else {
      this.optionsPanel.removeAll();
    }

    this.getContentPane().add(this.optionsPanel, ImportFilesDialog.strings[56]);
    this.optionsPanel.setLayout(new MigLayout(ImportFilesDialog.strings[75], ImportFilesDialog.strings[11], ""));
    this.convertCheckBox = new JCheckBox(SwingMessage.lookup(ImportFilesDialog.strings[0]));
    this.optionsPanel.add(this.convertCheckBox);
    this.alwaysCheckBox = new JCheckBox(SwingMessage.lookup(ImportFilesDialog.strings[39]));
    this.alwaysCheckBox.setSelected(true);
    this.alwaysCheckBox.setEnabled(false);
    this.optionsPanel.add(this.alwaysCheckBox);
    this.duplicateCheckBox = new JCheckBox(SwingMessage.lookup(ImportFilesDialog.strings[21]));
    this.optionsPanel.add(this.duplicateCheckBox);
    this.duplicateCheckBox.setSelected(true);
    this.duplicateCheckBox.setEnabled(importEnabled);
    this.includeCheckBox = new JCheckBox(SwingMessage.lookup(ImportFilesDialog.strings[17]));
    this.includeCheckBox.setSelected(true);
    this.optionsPanel.add(this.includeCheckBox);
    if (this.isSingleType(FileExporter.pathZ)) {
      this.rememberCheckBox = new JCheckBox(SwingMessage.lookup(ImportFilesDialog.strings[52]));
      this.rememberCheckBox.addActionListener(e -> Preferences2.rememberSelection = this.rememberCheckBox.isSelected());
      this.rememberCheckBox.setToolTipText(SwingMessage.lookup(ImportFilesDialog.strings[29]));
      this.optionsPanel.add(this.rememberCheckBox);
    }
  }

  private void buildButtonPanel()
  {
    if (this.cancelButton != null) {
      return;
    }
    JPanel panel = new JPanel();
    panel.setBorder(null);
    this.getContentPane().add(panel, ImportFilesDialog.strings[68]);
    panel.setLayout(new MigLayout("", ImportFilesDialog.strings[26], ImportFilesDialog.strings[23]));
    this.cancelButton = new JButton(SwingMessage.lookup(ImportFilesDialog.strings[3]));
    Icon cancelIcon = IconLoader3.loadIcon(ImportFilesDialog.strings[12], ImportFilesDialog.strings[76], 12);
    this.cancelButton.setIcon(cancelIcon);
    panel.add(this.cancelButton, ImportFilesDialog.strings[41]);
    this.cancelButton.addActionListener(e -> this.dispose());
    this.cancelButton.setActionCommand(ImportFilesDialog.strings[38]);
    this.importButton = new JButton(SwingMessage.lookup(ImportFilesDialog.strings[31]));
    Icon importIcon = IconLoader3.loadIcon(ImportFilesDialog.strings[49], ImportFilesDialog.strings[78], 16);
    this.importButton.setIcon(importIcon);
    panel.add(this.importButton, ImportFilesDialog.strings[22]);
    this.importButton.addActionListener(e -> this.runImport());
    this.importButton.setActionCommand(ImportFilesDialog.strings[50]);
    this.getRootPane().setDefaultButton(this.importButton);
  }

  final void updateImportButton()
  {
    String path = this.pathField.getText().trim();
    String[] paths = this.pathField.getText().trim().split(java.util.regex.Pattern.quote(ImportFilesDialog.strings[36]));
    if (paths != null && paths.length > 0) {
      path = paths[0];
    }

    boolean enabled = new File(path).exists();
    this.importButton.setEnabled(enabled);
  }

  public void setup(boolean showDialog, boolean clearPaths)
  {
    if (clearPaths) {
      this.pathField.setText("");
    }

    if (showDialog) {
      this.showCentered(this.getParent(), true);
    }

  }

  private void showCentered(Component reference, boolean multipleSelection)
  {
    ColorScale project = AppContext5.current().getProject();
    JFrame frame = this.controller.getFrame();
    frame.setCursor(Cursor.getDefaultCursor());
    if (reference == null) {
      reference = frame;
    }

    lastDirectory = FileChooserDialog.resolveFile(lastDirectory, this.settings, project);
    if (!this.showDialog()) {
      this.dispose();
    } else {
      this.buildLayout();
      this.updateSummary();
      this.setLocationRelativeTo(reference);
      this.setVisible(true);
    }
  }

  public void updateSummary()
  {
    this.duplicateCheckBox.setEnabled(false);
    this.includeCheckBox.setEnabled(false);
    this.convertCheckBox.setEnabled(false);
    StringBuilder summary = new StringBuilder();
    boolean recursive = true;
    boolean expanded = true;
    boolean includeEnabled = true;
    boolean visible = true;
    boolean filterFiles = true;
    for (File file : this.getSelectedFiles()) {
      FileExtension ext = new FileExtension(file);
      Object filter = DataType.GROUP.resolve(ext);
      if (filter instanceof GroupFilter) {
        GroupFilter group = (GroupFilter)filter;
        expanded = group.isExpanded();
        if (filterFiles) {
          filterFiles = group.acceptsFile(file);
        }

        recursive = group.isRecursive();
        visible = group.isVisible();
      }

      summary.append(file.getPath());
      summary.append(ImportFilesDialog.strings[36]);
    }

    this.convertCheckBox.setEnabled(expanded);
    this.duplicateCheckBox.setVisible(visible);
    this.duplicateCheckBox.setEnabled(visible);
    this.includeCheckBox.setEnabled(includeEnabled);
    this.pathField.setText(summary.toString());
    this.updateSystemCombo(filterFiles);
    int count = this.getSelectedFiles().size();
    this.countLabel.setText(SwingMessage.lookup(count == 1 ? ImportFilesDialog.strings[59] : ImportFilesDialog.strings[15]));
    this.importButton.setText(String.format(SwingMessage.lookup(count == 1 ? ImportFilesDialog.strings[55] : ImportFilesDialog.strings[2]), count));
    this.anyValid = this.hasValidFiles();
    if (this.anyValid) {
      this.includeCheckBox.setSelected(false);
      this.includeCheckBox.setEnabled(false);
    } else {
      this.includeCheckBox.setSelected(true);
      this.includeCheckBox.setEnabled(true);
    }

    EnabledUtil.setEnabledRecursive(this.unitsPanel, recursive);
    if (this.rememberCheckBox != null) {
      this.rememberCheckBox.setSelected(Preferences2.rememberSelection);
    }

    this.importButton.requestFocus();
    this.importButton.setEnabled(true);
  }

  private boolean hasValidFiles()
  {
    String path = this.pathField.getText().trim();
    String[] paths = path.split(java.util.regex.Pattern.quote(ImportFilesDialog.strings[36]));
    int validPaths = 0;
    for (String entryPath : paths) {
      String tmppath = entryPath.trim();
      FileExtension ext = new FileExtension(tmppath);
      if (FileExporter.isSpecialShape(ext)) {
        try {
          boolean isvalid = FileValidator.isValid(tmppath);
          if (isvalid) {
            ++validPaths;
          }
        } catch (IOException ex) {
          Log.logger.error(new StringBuilder(ImportFilesDialog.strings[72]).append(tmppath).append(ImportFilesDialog.strings[77]).append(ex.getMessage()).toString());
        }
      }
    }

    return validPaths > 0;
  }


  public void onImportFinished(PropertyMap properties)
  {
    this.progressDialog.setVisible(false);
    Log.logger.info(ImportFilesDialog.strings[32]);
  }

  private void runImport()
  {
    this.controller.register((Object) this);
    Thread.yield();
    this.importButton.setEnabled(false);
    this.cancelButton.setEnabled(false);
    SwingUtilities.invokeLater(() -> this.importButton.setText(ImportFilesDialog.strings[4]));
    Thread.yield();
    String path = this.pathField.getText().trim();
    String[] paths = path.split(java.util.regex.Pattern.quote(ImportFilesDialog.strings[36]));
    ColorScale proj = AppContext3.current();
    Counter2 cnt = proj.getCounter();
    Group2 imported = cnt.getGroup(FileCategory.ImportedFiles);
    Group2 root = cnt.getRootGroup();
    List<ImportTask> entries = new ArrayList<ImportTask>();
    JFrame frame = this.controller.getFrame();
    this.progressDialog = new DialogState(frame, Dialog.ModalityType.APPLICATION_MODAL, ImportFilesDialog.strings[27], true, true, ImportFilesDialog.strings[20]);
    this.progressDialog.setLocationRelativeTo(this.controller.getFrame());
    int fileCount = paths.length;
    int numImported = 0;
    this.importWorker = new TaskQueueWorker(null, this, this.progressDialog.getProgressBar(), this.progressDialog.getStatusLabel());
    ListItem info = (ListItem) ItemFactory.create(ImportFilesDialog.strings[47], ImportFilesDialog.strings[7], (Float) 0.0F);
    this.importWorker.setDelegate(info);
    List<Document2> tasks = this.importWorker.getQueue();
    boolean hidden = !this.includeCheckBox.isEnabled() || !this.includeCheckBox.isSelected();
    Group2 group = hidden ? root : imported;
    Settings3 selection = group.getLegacyDirectory();

    for (String entryPath : paths) {
      String tmppath = entryPath.trim();
      ++numImported;
      ImportTask entry = this.createImportEntry(proj, entries, hidden, selection, tmppath);
      tasks.add(entry);
      Log.logger.info(ImportFilesDialog.strings[34], tmppath);
    }

    if (!entries.isEmpty() || !tasks.isEmpty()) {
      if (!this.importWorker.getQueue().isEmpty()) {
        info.setTitle(new StringBuilder(ImportFilesDialog.strings[64]).append(this.importWorker.getQueue().size()).append(ImportFilesDialog.strings[66]).toString());
        this.progressDialog.setMessage(new StringBuilder(ImportFilesDialog.strings[16]).append(this.importWorker.getQueue().size()).append(ImportFilesDialog.strings[53]).toString());
        info.setProgress((float) (int) ((float) numImported * 100.0F / (float) fileCount));
        this.importWorker.execute();
        this.progressDialog.setVisible(true);
      }
    } else {
      Log.logger.error(ImportFilesDialog.strings[80]);
    }

    this.showImportSummary(entries);
    this.importButton.setEnabled(true);
    this.cancelButton.setEnabled(true);
    this.dispose();
  }

  public ImportTask createImportEntry(ColorScale proj, List<ImportTask> entries, boolean hidden, Settings3 selection, String tmppath)
  {
    String base = (new File(tmppath)).getName();
    ImportTask entry = new ImportTask(this.controller, new File(tmppath));
    entry.setHidden(hidden);
    entry.setVisible(false);
    entry.applySettingsFlags(false, false, false);
    entry.setFinished(false);
    entry.setStrict(true);
    entry.setSilent(true);
    entry.setTrimmed(!hidden);
    entry.setModified(true);
    entry.setSelection(selection);
    entry.setAutoSave(false);
    entry.setAutoBackup(false);
    entry.setReadOnly(this.duplicateCheckBox.isSelected());
    GroupFilter strf = (GroupFilter)entry.getFormat();
    this.getProgress().report(new StringBuilder(ImportFilesDialog.strings[46]).append(strf.getDescriptor().getName()).toString());
    if (strf instanceof ExportFormat) {
      ExportFormat fmt = (ExportFormat)strf;
      this.dispatchByType(entries, base, entry, fmt);
    }

    double selectedFactor = this.getSelectedUnitFactor();
    Channel system = (Channel)this.systemCombo.getSelectedItem();
    Transform result = ExportHelper.buildResult(strf, entry.getFile().toPath(), system, selectedFactor, proj);
    if (!FileExporter.isSpecialKind(strf) && !this.convertCheckBox.isSelected()) {
      result = TransformUtil.combine(new Transform[]{result, TransformUtil2.rotationE});
    }

    entry.setListener(result);
    return entry;
  }

  @Nullable
  public ListItem getProgress()
  {
    return this.importWorker == null ? null : this.importWorker.getDelegate();
  }

  private void dispatchByType(List<ImportTask> entries, String base, ImportTask entry, ExportFormat fmt)
  {
    switch (getOrdinalMap()[fmt.ordinal()]) {
      case 2:
        this.checkNameCase(entry);
        break;
      case 3:
        if (this.duplicateCheckBox.isSelected() && importEnabled) {
          entry.setUserData(Boolean.TRUE);
        }
        break;
      case 7:
        this.showFileInfo(base, entry);
        entries.add(entry);
        break;
      default:
        break;
    }

  }

  private void checkNameCase(ImportTask entry)
  {
    String fileName = entry.getFile().getName();
    FileEntry3 validated = ProjectValidation.fromPath(entry.getFile().toPath());
    String canonical = validated != null ? validated.getCanonicalName() : fileName.toLowerCase();
    boolean refresh = !canonical.equalsIgnoreCase(fileName);
    entry.setAutoRefresh(refresh);
  }

  private void showFileInfo(String base, ImportTask entry)
  {
    // Runs once the entry's file is loaded.
    Consumer<Group2> fileCounter = (group) -> {
      int[] count = new int[]{0};
      group.forEach((fc) -> {
        if (fc instanceof Axis && fc instanceof LineFeature) {
          ++count[0];
        }

      });
      Log.logger.debug(String.format(ImportFilesDialog.strings[42], count[0], base, count));
      String summary = String.format(ImportFilesDialog.strings[24], ImportFilesDialog.strings[40], ImportFilesDialog.strings[79]);
      CopyableMessageDialog infoDialog = new CopyableMessageDialog(this, ImportFilesDialog.strings[63], summary, entry.getDocumentInfo().dumpEntries());
      infoDialog.setVisible(true);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      infoDialog.setLocation(screenSize.width / 2 - infoDialog.getSize().width / 2, screenSize.height / 2 - infoDialog.getSize().height / 2);
    };
    entry.addLoadListener(fileCounter);
  }

  private void showImportSummary(List<ImportTask> entries)
  {
    int numFiles = entries.size();
    if (numFiles > 0) {
      String fileList = "";
      int totalRows = 0;
      int totalCols = 0;
      int totalCoords = 0;

      for (ImportTask entry : entries) {
        totalRows += entry.getBufferHeight();
        totalCols += entry.getBufferWidth();
        fileList = fileList + "\n" + SwingMessage.lookup(ImportFilesDialog.strings[67]) + entry.getFile().getAbsolutePath() + ImportFilesDialog.strings[65];
        fileList = fileList + entry.getDocumentInfo().dumpEntries() + ImportFilesDialog.strings[43];
        fileList = fileList + ImportFilesDialog.strings[73];
        List<?> headers = entry.getDocumentInfo().getValues(SectionFile2.headerSecond);
        if (!CollectionUtils.isEmpty(headers)) {
          totalCoords += headers.size();
        }
      }

      Message fileLabel;
      if (numFiles == 1) {
        String filepath = (entries.get(0)).getFile().getName();
        fileLabel = new Message(ImportFilesDialog.strings[61], filepath);
      } else {
        fileLabel = new Message(ImportFilesDialog.strings[74]);
      }

      String msgTag = totalCoords > 0 ? ImportFilesDialog.strings[62] : ImportFilesDialog.strings[28];
      Message message = new Message(msgTag, numFiles, fileLabel, totalRows, totalCols, totalCoords);
      Message msgKey = new Message(ImportFilesDialog.strings[25]);
      this.controller.post(this, msgKey, message, fileList);
    }
  }

  private double getSelectedUnitFactor()
  {
    LengthUnit selectedUnit = (LengthUnit)this.unitCombo.getSelectedItem();
    return selectedUnit.getFactor();
  }

  @Override
  public void dispose()
  {
    this.controller.unregister((Object) this);
    this.controller.unregister(this);
    super.dispose();
  }

  @Override
  public boolean matches(KeyEvent event)
  {
    return true;
  }

  protected boolean anyFileMatches(@NotNull2 ContentType type)
  {
    for (File file : this.getSelectedFiles()) {
      if (type.accepts(file)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public List<FileChooser.ExtensionFilter> getExtensionFilters()
  {
    return DataType.GROUP.getFilters(false, false);
  }

  @Override
  public ChooserMode getInitialDirectory()
  {
    return ChooserMode.OPEN_MULTIPLE;
  }

  @Override
  public File getDefaultFile()
  {
    return lastDirectory;
  }

  @Override
  public boolean isAcceptable(File selected)
  {
    lastDirectory = selected;
    return true;
  }

  @Override
  public FileChooser.ExtensionFilter getSelectedFilter()
  {
    return lastFilter;
  }

  @Override
  protected boolean isAcceptable(FileChooser.ExtensionFilter filter)
  {
    lastFilter = filter;
    return true;
  }

  @Override
  protected Message getOptions()
  {
    return new Message(ImportFilesDialog.strings[69]);
  }

  // Lazily built lookup from ExportFormat ordinals to the switch cases used above.
  static int[] getOrdinalMap()
  {
    int[] map = ordinalCache;
    if (map != null) {
      return map;
    }

    map = new int[ExportFormat.values().length];
    try { map[ExportFormat.ATT.ordinal()] = 10; } catch (NoSuchFieldError e) {}

    try { map[ExportFormat.CSV.ordinal()] = 5; } catch (NoSuchFieldError e) {}

    try { map[ExportFormat.DATAL.ordinal()] = 9; } catch (NoSuchFieldError e) {}

    try { map[ExportFormat.EDF_DIPDE.ordinal()] = 6; } catch (NoSuchFieldError e) {}

    try { map[ExportFormat.MSZ.ordinal()] = 2; } catch (NoSuchFieldError e) {}

    try { map[ExportFormat.OBJ.ordinal()] = 3; } catch (NoSuchFieldError e) {}

    try { map[ExportFormat.PDMSRF.ordinal()] = 8; } catch (NoSuchFieldError e) {}

    try { map[ExportFormat.RVM.ordinal()] = 7; } catch (NoSuchFieldError e) {}

    try { map[ExportFormat.VSZ.ordinal()] = 1; } catch (NoSuchFieldError e) {}

    try { map[ExportFormat.XML.ordinal()] = 4; } catch (NoSuchFieldError e) {}

    ordinalCache = map;
    return map;
  }

  private static final String[] strings;

  // Decodes the packed string table, then sets up the remaining static state.
  static {
    String[] decoded = new String[81];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char partLength = '\u001e';
    int offset = -1;
    int key = 3;
    boolean secondTable = false;
    while (true) {
      offset++;
      char[] chars = packed.substring(offset, offset + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 27;
            break;
          case 1:
            mask = 88;
            break;
          case 2:
            mask = 114;
            break;
          case 3:
            mask = 112;
            break;
          case 4:
            mask = 109;
            break;
          case 5:
            mask = 109;
            break;
          default:
            mask = 23;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();
      if ((offset += partLength) < packedLength) {
        partLength = packed.charAt(offset);
        continue;
      }
      if (secondTable) {
        break;
      }
      packed = "";
      packedLength = "".length();
      partLength = '\u0002';
      offset = -1;
      key = 59;
      secondTable = true;
    }

    strings = decoded;
    userFileType = new DataElement(null, null, Address.USER_DEFINED, strings[6], null);
    importEnabled = true;
    lastState = null;
    lastDirectory = null;
    lastFilter = null;
  }
}
