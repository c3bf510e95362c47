package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Column tree implementation.
 * <br/><br/>
 */
public class ColumnTreeTable extends DraggableTreeTable implements RowListener, ModelListener3, ActionListener, KeyHandler { // interface realization

  // -- constants

  private static final String[] keys = new String[] { "%1n\tA!yFOcGMoy|vaUvz`ag", "dW+>n>irh:oY5", "\u007f\u0016J\bV_Kuhx_", "p\u001A\u000f\r\u0004 {r`\\", "3K*69:{a" };
  private static final String title = keys[4];

  private GroupTreeModel treeModel = null;

  private boolean adjusting = false;

  private int columnIndex = -1;

  @Override
  public void setUpdating(boolean adjusting) {
    this.adjusting = adjusting;
  }

  @Override
  public boolean getUpdating() {
    return adjusting;
  }

  public int getColumnIndex() {
    return columnIndex;
  }

  /**
   * Constructor.
   *
   * @param treeModel the group model
   */
  public ColumnTreeTable(GroupTreeModel treeModel, FilteredTreeTableModel nb, PropertyMap m, boolean resolved, int requiresSSL, PropertyMap path, PropertyMap groupPath, List<PropertyMap> valueNames, PropertyMap valueHierarchy) {
    super(nb, m, resolved, requiresSSL, path, groupPath, valueNames, valueHierarchy);
    this.treeModel = null;
    adjusting = false;
    columnIndex = -1;
    String[] groupKeys = nb.getKeys();
    for (int i = 0; i < groupKeys.length; i++) {
      String currentKey = groupKeys[i];
      boolean equal = currentKey.equals(keys[0]);
      if (equal) {
        columnIndex = i;
      }
    }
    this.treeModel = treeModel;
    int idep = getColumnIndex();
    if (idep != -1) {
      TreeProgressCellRenderer renderer = new TreeProgressCellRenderer(this);
      try {
        getColumnModel().getColumn(idep).setCellRenderer(renderer);
      } catch(Exception e) {
        Log.Log.debug(Log.describe(e));
      }
    }
  }

  @Override
  public void onRowRemoved(RowEvent task) {
    if (getUpdating()) return;
    reloadGroup(treeModel.getRootGroup(), true, true);
    TreeSelectionModel selectionModel = getTreeSelectionModel();
    TreePath[] selections = selectionModel.getSelectionPaths();
    selectionModel.removeSelectionPaths(selections);
  }

  @Override
  public void onRowRepaint(RowEvent task) {
    if (getUpdating()) return;
    repaint();
  }

  @Override
  public void onRowSelected(RowEvent task) {
    if (getUpdating()) return;
    NodeData data = task.getData();
    Node2 n = (Node2) data.getAttribute(keys[2]);
    if (n == null) return;
    reloadGroup(treeModel.getRootGroup(), true, true);
    FilteredTreeTableModel nb = getNodeModel();
    TreeSelectionModel selectionModel = getTreeSelectionModel();
    TreePath[] selections = selectionModel.getSelectionPaths();

    // select page in tree
    selectionModel.removeSelectionPaths(selections);
    ColumnValueNode valueNode = nb.findNode(n, null);
    if (valueNode != null) {
      TreeTableNode[] nodePath = nb.getPathToRoot(valueNode);
      TreePath treePath = new TreePath(nodePath);
      selectionModel.addSelectionPath(treePath);
    }
  }

  @Override
  public void onRowDeselected(RowEvent task) {
    if (getUpdating()) return;
    NodeData data = task.getData();
    Node2 n = (Node2) data.getAttribute(keys[3]);
    if (n == null) return;
    reloadGroup(treeModel.getRootGroup(), true, true);
    TreeSelectionModel selectionModel = getTreeSelectionModel();
    TreePath[] selections = selectionModel.getSelectionPaths();
    selectionModel.removeSelectionPaths(selections);
  }

  @Override
  public void onRowChanged(RowEvent task) {
    if (getUpdating()) return;
    repaint();
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) { // implements TreeSelectionListener
    Registry[] args = MainWindow2.getSessionArgs();
    selectedPath = e.getNewLeadSelectionPath();
    if (selectedPath == null) {
      selectedNode = null;
      return;
    }
    selectedNode = (ColumnValueNode) selectedPath.getLastPathComponent();
    NodeData data = selectedNode.getRecord();
    Wrappable value = data.getWrappable();
    if (value == null) return;

    if (value instanceof ItemActions) {
      ItemActions cell = (ItemActions) value;
      Node2 node = cell.getElement();
      setUpdating(true);
      AppContext3 current = AppContext3.getCurrent();
      current.select(node);
      setUpdating(false);
      if (args == null) return;
    }
    setUpdating(true);

    AppContext3 current = AppContext3.getCurrent();
    current.saveState();
    setUpdating(false);
  }

  @Override
  public void keyPressed(KeyEvent event) { // implements KeyListener
  }

  @Override
  public void keyReleased(KeyEvent event) { // implements KeyListener
  }

  @Override
  public void keyTyped(KeyEvent event) { // implements KeyListener
  }

  @Override
  public void actionPerformed(ActionEvent e) { // implements ActionListener
  }

  @Override
  protected void prepareChange() {
    if (AppContext3.getCurrent() != null) {
      AppContext3.getCurrent().saveState();
    }
  }

  @Override
  protected Runnable getReloadTask() {
    return new Runnable() {
      @Override
      public void run() {
      }
    };
  }

  @Override
  public void mousePressed(MouseEvent e) {
    ColumnValueNode prevNode = selectedNode;
    super.mousePressed(e);
    if (SwingUtilities.isLeftMouseButton(e) && prevNode == selectedNode) {
      int columnIndex = getSelectedColumn();
      if (columnIndex > -1 && columnIndex < getColumnCount() - 1) {
        String columnName = (String) (getColumnModel()).getColumn(columnIndex).getHeaderValue();
        String status = Message.format(keys[1], new Object[0]);
        boolean updatePiority = columnName.equals(status);
        if (updatePiority) {
          NodeData data = (NodeData) (selectedNode.getUserObject());
          PageMenu widgetModel = data.getValue() instanceof PageMenu ? (PageMenu) data.getValue() : null;
          Node2 node = widgetModel != null ? widgetModel.getPage() : null;
          if (node != null) {
            node.setLastUpdate(new Date(), false);
            node.setHidden(false);
            repaint();
          }
        }
      }
    }
  }

  @Override
  public void onEvent(ChangeEvent2 event) {
    ViewEventType eventType = event.getType();
    switch(eventType) {
    case SELECTION_CHANGED:
      ContentView.handle(event, this, null, null);
      break;
    default:
    }
  }
}
