package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import geometry.Point3;

import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.text.html.HTMLDocument;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Shows a catalog node either in a {@link MapEditor} editor or as HTML source in a {@link HyperlinkPane}.
 * <p>Changes reported for the node currently shown in the editor clear the editor's view.</p> */
public class NodeHtmlEditor implements TaggedValueListener {

  private boolean dirty = false;
  @Nullable
  private ExportableTable node;
  @NotNull2
  private AppContext4 model;

  /** Sets the dirty flag of this editor. */
  public void setDirty(boolean state) {
    this.dirty = state;
  }

  /** Returns the dirty flag of this editor. */
  public boolean isDirty() { return this.dirty; }

  @NotNull2
  public AppContext4 getModel() { return model; }

  @Nullable
  public ExportableTable getNode() { return node; }

  private void onNodeChanged(Observable observable, Object o) {
    editor.load(node, null, null);
  }

  @Nullable
  public JComponent getView() { return view; }
  @NotNull2
  public String getPageUrlText() { return pageUrl == null ? "" : pageUrl.toString(); }

  protected void setPageUrl(@Nullable URL url) { this.pageUrl = url; }

  public boolean isEditorView() { return view instanceof MapEditor; }
  public boolean isPageView() { return view instanceof HyperlinkPane; }

  @NotNull2
  public MapEditor getEditor() { return editor; }

  @NotNull2
  public HyperlinkPane getHtmlPane() { return htmlPane; }

  public void reloadPage() { loadSource(true); }

  /** Creates the editor for the given page URL and model. */
  public NodeHtmlEditor(@Nullable URL url, @NotNull2 AppContext4 model) {
    String[] strings_ = strings;
    this.model = Objects.requireNonNull(model, strings_[13]);
    this.pageUrl = url;

    // create the markup viewer
    htmlPane = new HyperlinkPane(this);
    htmlPane.setDoubleBuffered(true);
    // create the markup editor
    editor = new MapEditor(model, SyncMode.AUTOMATIC, "");
    editor.setTitle(strings_[0]);
    editor.setLabel(strings_[17]);
    model.registerListener(editor);
    // configure the new dataset for editing
    model.addDataset(editor);
    editor.getCamera().resetView();
    editor.setEditable(true);
    editor.setMinimumSize(new Dimension(20, 20));

  }

  public void showNode(@Nullable Project project, @Nullable ExportableTable domNode, @Nullable Point3 objCoordinate) {
    if (project == null) {
      Log.logger.warn(strings[26]);
      return;
    }
    if (node == domNode) {
      if (objCoordinate != null) getEditor().setCenter(objCoordinate, (Project) null, 0.0); // focus on coordinates
      return;
    }
    if (node != null) node.removeObserver(SettingKey.IMAGE_PATH, nodeObserver);
    node = AppContext5.canOpen(project, domNode) ? domNode : null;
    // fall back to the catalog root if the given node cannot be opened
    if (node == null) {
      ExportableTable root = project.getCatalog().getRoot();
      // use the root's only child if it has exactly one
      if (root.getChildren().size() == 1) root = (ExportableTable) root.getChildren().get(0);
      node = root;
    }
    if (node == null) {
      Log.logger.error(strings[1]);
    }
    else if (node.isExportable()) {
      editor.load(node, objCoordinate, null);
      this.view = editor;
      getEditor().setMode(-1);
    }
    // otherwise show the node's source file as HTML
    else {
      loadSource(false);
    }
    if (node != null) node.addObserver(SettingKey.IMAGE_PATH, nodeObserver);
  }

  /** Load the source file of the current node into the html viewer and make it the active view. Returns {@code true} if successful. */
  private boolean loadSource(boolean refresh) {
    if (node == null || CollectionUtils.isBlank(node.getSource())) return false; // no node, or its file reference is undefined
    boolean ok;
    ok = loadFile(node.getBaseDir().resolve(node.getSource()), refresh);
    if (!ok) node = null;
    return ok;
  }

  /** Loads the given file into the {@link HTMLDocument} of the html viewer. Returns {@code true} if successful. */
  private boolean loadFile(Path filePath, boolean refresh) {
    refresh: {
      view = htmlPane;
      File f = filePath.toFile();
      if (!f.exists() || f.isDirectory()) break refresh;
      try {
        URI uri = f.toURI();
        if (refresh && (uri.equals(htmlPane.getPage().toURI()))) {
          // clear a property of the current document before the same page is read again
          HTMLDocument htmlDoc = (HTMLDocument) htmlPane.getDocument();
          htmlDoc.putProperty(strings[23], null);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(f), strings[12]))) {
          htmlPane.read(reader, uri.toURL());
          htmlPane.setSelectedIndex(-1);
          htmlPane.revalidate();
          return true;
        } catch (IOException e) {
          Log.logger.error(Log.stackTrace(e));
          return false;
        }
      }
      catch (Exception ex) {
        Log.logger.error(Log.stackTrace(ex));
      }
    }
    return false;
  }

  @Override
  public void onRename(TaggedValue event) { refreshIfCurrent((ExportableTable) event.getOwner()); }

  @Override
  public void onMove(TaggedValue event) {
    refreshIfCurrent((ExportableTable) event.getOwner());
  }

  @Override
  public void onCreate(TaggedValue event) {}

  @Override
  public void onDestroy(TaggedValue event) {}

  @Override
  public void onAdd(TaggedValue event) {}

  @Override
  public void onRemove(TaggedValue event) {
    refreshIfCurrent((ExportableTable) event.getOwner());
  }

  @Override
  public void onOpen(TaggedValue event) {}

  @Override
  public void onClose(TaggedValue event) {}

  @Override
  public void onCollapse(TaggedValue event) {
    refreshIfCurrent((ExportableTable) event.getOwner());
  }

  @Override
  public void onExpand(TaggedValue event) {
    refreshIfCurrent((ExportableTable) event.getOwner());
  }

  @Override
  public void onSelect(TaggedValue event) {}

  @Override
  public void onDeselect(TaggedValue event) {}

  @Override
  public void onUpdate(TaggedValue event) {}

  @Override
  public void onRefresh(TaggedValue event) {}

  @Override
  public void onShow(TaggedValue event) {}

  @Override
  public void onHide(TaggedValue event) {}

  @Override
  public void onLoad(TaggedValue event) {}

  @Override
  public void onSave(TaggedValue event) {}

  @Override
  public void onLock(TaggedValue event) {}

  @Override
  public void onUnlock(TaggedValue event) {}

  /** Clears the editor's view if it shows the given node. */
  private void refreshIfCurrent(ExportableTable event) {
    if (editor == null) {
      return;
    }
    if (editor.getNode() == event) {
      this.editor.clearView();
    }
  }

  public boolean openNode(@Nullable ExportableTable nodeToOpen, Point3 objectLocation,
                          Project project, boolean validate) {
    ExportableTable newNode = resolveNode(nodeToOpen); // use the catalog root if no node is given
    if (newNode == null) {
      Log.logger.error(strings[7]);
      return false;
    }
    ResourceRequest request = new ResourceRequest(this, newNode, newNode.getIdentifier(), validate, objectLocation, project);
    getModel().dispatch(EventType.APPLY_NODE_IN_SITE_LEVEL_VIEW_PANEL, request);
    return true;
  }

  /** Returns the given node, or if it is null, the catalog root of the current project;
   * returns null if there is no current project or catalog root. */
  @Nullable
  public static ExportableTable resolveNode(@Nullable ExportableTable eventNode) {
    if (eventNode != null) return eventNode;
    Project project = AppContext5.getRegistry().getCurrentProject();
    if (project == null) {
      Log.logger.info(strings[2]);
      return null;
    }
    Catalog catalog = project.getCatalog();
    if (catalog == null || catalog.getRoot() == null) {
      Log.logger.error(strings[14]);
      return null;
    }
    ExportableTable node = catalog.getRoot();
    return FeatureFlags.TOUCH_SCREEN.isEnabled() ? node.getTouchNode() : node;
  }

  public void refreshView() {
    if (getView() == null) return;
    getView().revalidate();
    getView().repaint();
  }

  public void applyXml(Element xml) {
    if (xml == null) return;
    String mode = XmlUtil.getChildText(xml, strings[6]);
    String dirty = XmlUtil.getChildText(xml, strings[28]);
    new PropertyMap().put(strings[9], this);
    // restore the node for this page
    ExportableTable node = AppContext5.getRegistry().findNode(xml);
    if (node != null) {
      openNode(node, null, null, true);
      // restore the center and zoom of the dataset editor
      if (strings[5].equals(mode)) if (getEditor() instanceof MapEditor) {
        float zoom = Float.parseFloat(XmlUtil.getChildText(xml, strings[18]));
        String text = XmlUtil.getChildText(xml, strings[3]);
        String[] split = text.split(" ");
        double worldX = Double.parseDouble(split[0].trim());
        double worldY = Double.parseDouble(split[1].trim());
        double worldZ = Double.parseDouble(split[2].trim());
        Point3 center  = new Point3(worldX, worldY, worldZ);
        getEditor().setCenterZoom(center, null, zoom);
      }
    }
    // reopen the stored file in the model
    String text = XmlUtil.getChildText(xml, NodeHtmlEditor.strings[15]);
    if (text != null) {
      model.openFile(text, true);
    }
    setDirty(dirty.equals(NodeHtmlEditor.strings[8]));
  }

  public void writeXml(Document document, Element context) {
    String[] strings_ = strings;
    Element dom = document.createElement(strings_[11]);
    context.appendChild(dom);
    ExportableTable node = getNode();
    AppContext5.getRegistry().writeNode(dom, node);
    write(document, dom, strings_[25], isDirty() ? strings_[24] : NodeHtmlEditor.strings[20]);
    String text;
    if (getView() instanceof MapEditor) {
      text = strings_[4];
    }
    else text = NodeHtmlEditor.strings[19];
    write(document, dom, strings_[21], text);
    if (getView() instanceof MapEditor) {
      MapEditor editor = (MapEditor) getView();
      float zoom = Math.round(editor.getZoom()*1000.0)/1000.0f;
      Point3 center = editor.getCamera().getCenter(null);
      float centerX = Math.round(center.x*1000.0)/1000.0f;
      float centerY = Math.round(center.y*1000.0)/1000.0f;
      float centerZ = Math.round(center.z*1000.0)/1000.0f;
      write(document, dom, strings_[22], String.valueOf(zoom));
      write(document, dom, strings_[27], String.valueOf(centerX) + ' ' + centerY + ' ' + centerZ);
    }
    String title = model.getTitle();
    if (title != null && !title.equals("")) {
      write(document, dom, NodeHtmlEditor.strings[16], String.valueOf(title));
    }
  }

  /** Appends a child element with the given name and text to the parent element. */
  private static void write(Document document, Element parent, String name, String text) {
    Element element = document.createElement(name);
    element.appendChild(document.createTextNode(text));
    parent.appendChild(element);
  }

  /** Returns the display title of the current node. */
  @NotNull2
  public String getDisplayTitle() {
    ExportableTable node = getNode();
    if (node != null) {
      String name = node.getName();
      if (AppContext5.isDebugMode()) {
        Project proj = AppContext5.projectOf(node);
        return String.format(strings[10], proj.getDisplayName(), name);
      }
      return name;
    }
    return "";
  }
  
  // == Fields ==

  /** The URL of the page shown by this editor. */
  @Nullable
  private URL pageUrl = null;

  /**
   * The {@link HyperlinkPane} component that displays the HTML source of a node.
   */
  @NotNull2
  private HyperlinkPane htmlPane = null;

  /** The {@link MapEditor} editor that displays exportable nodes. */
  @NotNull2
  private MapEditor editor = null;

  /** The currently active view. */
  @Nullable
  private JComponent view = null;


  private Observer nodeObserver = this::onNodeChanged;
  private static ObservableNode[] guardArray = null;

  public static void setGuardArray(ObservableNode[] guardArray) {
    NodeHtmlEditor.guardArray = guardArray;
  }
  public static ObservableNode[] getGuardArray() {
    return NodeHtmlEditor.guardArray;
  }

  // Encrypted string pool
  private static final String[] strings;

  static {
    String[] strings_ = new String[29];
    int strIndex = 0;
    setGuardArray((ObservableNode[])null);
    String encrypted = "";
    int encryptedLength = encrypted.length();
    char chunkLength = 15;
    int position = -1;
    int key = 47;
    boolean secondPart = false;

    while (true) {
      position++;
      char[] chars = encrypted.substring(position, position + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        chars[charIndex] = (char) (chars[charIndex] ^ (key ^ (charIndex % 7 == 0 ? 119 : (charIndex % 7 == 1 ? 53 : (charIndex % 7 == 2 ? 1 : (charIndex % 7 == 3 ? 51 : (charIndex % 7 == 4 ? 40 : (charIndex % 7 == 5 ? 127 : 18))))))));
        charIndex++;
      } while (charIndex < chars.length);

      strings_[strIndex++] = (new String(chars)).intern();
      position += chunkLength;
      if (position < encryptedLength) {
        chunkLength = encrypted.charAt(position);
        continue;
      }
      if (secondPart) {
        break;
      }
      // the pool is stored in two parts, each with its own first chunk length and key
      secondPart = true;
      encrypted = "";
      encryptedLength = encrypted.length();
      chunkLength = 11;
      position = -1;
      key = 4;
    }

    strings = strings_;
  }
}
