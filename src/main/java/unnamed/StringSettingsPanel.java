package unnamed;

import java.awt.Color;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/***********************************************************************************************************************
 *
 * STRING SETTINGS PANEL
 *
 **********************************************************************************************************************/

public class StringSettingsPanel {

//- VARIABLES ----------------------------------------------------------------------------------------------------------


  // ==== STRING UTILITY VALUES AND METHODS ==============================================

  public static final String nameKeyPrefix, titleKeyPrefix, columnKeyPrefix, widthKeyPrefix, heightKeyPrefix;
  protected static final String[] defaultHeaders;
  public static final int defaultHeight = 18;
  public static Color successColor;



  // ==== SWING OBJECTS ==================================================================

  /**
   * The parent panel onto which the settings panel is rendered.
   */
  protected javax.swing.JPanel parentPanel;

  /**
   * The Swing object housing multiple panels of settings.
   */
  protected javax.swing.JTabbedPane tabbedPane  = null;
  private   javax.swing.JPanel      currentPanel = null;



  // ==== INITIALIZE STRING VALUES =======================================================

  private static final String[] stringTable;

  static {
    String[] st = new String[25];

    // Two encoded blocks hold length-prefixed parts; each part is decoded with a position-dependent mask.
    int count = 0;
    String encoded = "";
    int length = encoded.length();
    char partLength = 17;
    int pos = -1;
    int mask = 24;
    boolean secondBlock = false;
    for (;;) {
      char[] ca = encoded.substring(++pos, pos + partLength).toCharArray();
      int k = 0;
      do {
        int salt;
        switch (k % 7) {
          case 0:  salt = 124; break;
          case 1:  salt = 43;  break;
          case 2:  salt = 105; break;
          case 3:  salt = 95;  break;
          case 4:  salt = 47;  break;
          case 5:  salt = 86;  break;
          default: salt = 54;  break;
        }
        ca[k] = (char) (ca[k] ^ (mask ^ salt));
        k++;
      } while (k < ca.length);
      st[count++] = new String(ca).intern();

      if ((pos += partLength) < length) { partLength = encoded.charAt(pos); continue; }
      if (secondBlock) { break; }

      encoded = "";
      length = encoded.length();
      partLength = 9;
      pos = -1;
      mask = 64;
      secondBlock = true;
    }
    stringTable = st;

    nameKeyPrefix   = stringTable[1];
    titleKeyPrefix  = stringTable[10];
    widthKeyPrefix  = stringTable[8];
    columnKeyPrefix = stringTable[5];
    successColor = new Color(0f, 0.5f, 0f);
    defaultHeaders = new String[] { stringTable[9], stringTable[20], stringTable[6] };
    heightKeyPrefix = stringTable[4];
  }



  // ==== CONSTRUCTOR ====================================================================


  /**
   * Creates a settings panel that renders its tabs onto the given parent panel.
   *
   * @param parentPanel the parent panel
   */
  public StringSettingsPanel(JPanel parentPanel) {
    this.parentPanel = parentPanel;
  }

  /**
   * Builds a panel holding a search panel above a scrollable table and adds it as a new tab.
   *
   * @param model      The source of the table's data and of the tab's title, icon and tooltip.
   * @param idSet      The settings.
   * @param innerTable The table to show.
   *
   * @return The panel that was added as a tab.
   */
  public JPanel buildTablePanel(ModelSource model, PropertyMap idSet, ReadOnlyTreeTable innerTable) {

    final String id = model.getId();
    model.setTable(innerTable);

    // Bind the table to the model's data.
    innerTable.setTreeTableModel(new FilteredTreeTableModel(model.createModel(false), defaultHeaders));

    final boolean p = ReadOnlyTreeTable.getState() != 0;

    innerTable.setAutoCreateRowSorter(true);
    innerTable.setHorizontalScrollEnabled(true);
    innerTable.setSelectionListener(null);

    String[] columns = defaultHeaders;
    final String title = getTitle(idSet, id);
    if (title != null) { columns = title.split(""); }

    // Configure the filter properties.
    final SearchFilterPanel         searchPanel = new SearchFilterPanel(model.getDataModel(), columns);
    searchPanel.addFilterListener(innerTable);

    // Configure a layout and show the SearchPanel
    final LayoutBuilder layoutBuilder = new LayoutBuilder(
        stringTable[16], stringTable[14], stringTable[24]);
    final javax.swing.JPanel primaryTIPanel = new javax.swing.JPanel(layoutBuilder.createLayout());
    primaryTIPanel.add(searchPanel,     stringTable[22]);
    primaryTIPanel.add(new JScrollPane(innerTable),
        stringTable[18]);

    // Place the panel on a new tab.
    final String tabName = model.getDescription();
    final Icon tabIcon = model.getIcon();
    final String tabTooltip = model.getTitle();
    addTab(primaryTIPanel, tabName, tabIcon, tabTooltip);

    if (p) {
      ObservableNode.setPool(new ObservableNode[1]);
    }
    return primaryTIPanel;
  }

  public void addTab(JPanel panel, String title, Icon icon, String description) {

    if (this.tabbedPane == null) {
      this.tabbedPane = new javax.swing.JTabbedPane();
      this.parentPanel.add(this.tabbedPane);
    }

    this.currentPanel = panel;
    this.tabbedPane.addTab(title, icon, panel, description);
  }

  /**
   * Creates an empty panel and adds it as a new tab.
   *
   * @param dataBehavior the source of the tab's title and tooltip
   *
   * @return the panel onto which the tab's contents should be placed
   */
  public JPanel createTabPanel(AbstractDataBehavior dataBehavior) {

    JPanel panel = new JPanel(new java.awt.BorderLayout());

    addTab(panel, dataBehavior.getDescription(), null, dataBehavior.getTitle());

    return panel;
  }

  /**
   * Replaces the tabbed pane with the current panel when it holds at most one tab.
   */
  public void collapseTabs() {

    if (this.getCurrentPanel() == null) { return; }

    if (this.tabbedPane != null && this.tabbedPane.getTabCount() <= 1) {
      this.parentPanel.remove(this.tabbedPane);
      this.tabbedPane.removeTabAt(0);
      this.tabbedPane = null;
      this.parentPanel.add(this.getCurrentPanel());
    }
  }

  public static PropertyMap copyPrefixedSettings(PropertyMap from, PropertyMap to,
                                                    String fromId) {

    fromId = CollectionUtils.isEmpty(fromId) ? "" : "" + fromId;
    final String fKey = stringTable[10] + fromId,
                 nKey = stringTable[0]  + fromId,
                 cKey = stringTable[5]  + fromId,
                 wKey = stringTable[8]  + fromId;

    if (to == null) { to = new PropertyMap(); }

    if (from.hasKey(fKey)) { to.setValue(fKey, ((String) from.getValue(fKey)).split("")); }
    if (from.hasKey(cKey)) {
      final String value = (String) from.getValue(cKey);
      if (value != null) { to.setValue(cKey, ConfigParser.parseSections(value)); }
    }
    if (from.hasKey(wKey)) { to.setValue(wKey, ConfigParser.parseDocument((String) from.getValue(wKey))); }
    if (from.hasKey(nKey)) { to.setValue((String) from.getValue(nKey), fromId); }

    return to;
  }

  public static String[] getStringArray(PropertyMap idSet, String id) {

    if (idSet == null) { return null; }

    id = CollectionUtils.isEmpty(id) ? "" : "" + id;
    final String nameKey = stringTable[19] + id;

    String[] title = (String[]) idSet.getValue(nameKey);
    if (title == null) { title = (String[]) idSet.getValue(stringTable[21]); }

    return title;
  }

  public static List<PropertyMap> getDbList(PropertyMap idSet, String id) {

    if (idSet == null) { return null; }

    id = CollectionUtils.isEmpty(id) ? "" : "" + id;
    final String nameKey = stringTable[17] + id;

    List<PropertyMap> title = (List<PropertyMap>) idSet.getValue(nameKey);
    if (title == null) { title = (List<PropertyMap>) idSet.getValue(stringTable[13]); }

    return title;
  }

  public static PropertyMap getDb(PropertyMap idSet, String id) {
    if (idSet == null) { return null; }

    id = CollectionUtils.isEmpty(id) ? "" : "" + id;
    final String nameKey = stringTable[11] + id;

    PropertyMap title = (PropertyMap) idSet.getValue(nameKey);
    if (title == null) { title = (PropertyMap) idSet.getValue(stringTable[15]); }

    return title;
  }

  public static String getTitle(PropertyMap idSet, String id) {
    id = CollectionUtils.isEmpty(id) ? "" : "" + id;
    return (String) idSet.getValue(stringTable[2] + id);
  }

  public static int getIntSetting(PropertyMap idSet, String id) {
    if (idSet == null) { return defaultHeight; }

    id = CollectionUtils.isEmpty(id) ? "" : "" + id;

    final String nameKey = stringTable[23] + id;
    return idSet.hasKey(nameKey) ? Integer.parseInt((String) idSet.getValue(nameKey)) : 18;
  }

  /**
   * @param idSet The settings map.
   * @param id    The index code.
   *
   * @return FALSE only when the setting exists and matches the inactive value.  Default TRUE.
   */
  public static boolean isActive(PropertyMap idSet, String id) {

    if (idSet == null) { return true; }

    id = CollectionUtils.isEmpty(id) ? "" : "" + id;
    String nameKey = stringTable[7] + id;

    return !idSet.hasKey(nameKey) || !((String) idSet.getValue(nameKey)).equalsIgnoreCase(stringTable[3]);
  }

  public static String getLabel(PropertyMap idSet, String id) {

    if (idSet == null) { return null; }

    id = CollectionUtils.isEmpty(id) ? "" : "" + id;
    final String nameKey = stringTable[12] + id;

    return (String) idSet.getValue(nameKey);
  }


  /**
   * Adds a tab showing the section of the behavior: the list of its items that the listener keeps, which is told of
   * the behavior's changes from now on.
   */
  public JPanel addSection(BehaviorBase behavior, PropertyMap properties, java.util.EventListener listener) {
    behavior.addListener(listener);
    JPanel panel = new JPanel(new java.awt.BorderLayout());
    if (listener instanceof SectionListener) {
      panel.add(new JScrollPane(new javax.swing.JList<>(((SectionListener) listener).getModel())));
    }
    addTab(panel, behavior.getDescription(), null, behavior.getTitle());
    return panel;
  }

  /** Ends the adding of sections: a single one stands without tabs. */
  public void build() {
    collapseTabs();
  }

  /** What shows the sections: the tabs, or the single section. */
  public java.awt.Component getComponent() {
    return getActiveComponent();
  }

  /** The tabs of the sections; null before a section is added. */
  public javax.swing.JTabbedPane getRoot() {
    return this.tabbedPane;
  }

  public JPanel getCurrentPanel() {
    return this.currentPanel;
  }

  public java.awt.Component getActiveComponent() {
    return this.tabbedPane != null ? this.tabbedPane : this.currentPanel;
  }
}
