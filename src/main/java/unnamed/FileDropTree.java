package unnamed;

import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

/**
 * Drop tree implementation.
 * <br/><br/>
 */
public class FileDropTree extends DraggableTreeTable implements Element4, ModelListener3, ActionListener { // interface realization

  /**
   * Lookup strings.
   */
  public static final String[] lookupStrings = new String[] { "v{\u0004pvrw#u<v" };

  private AppContext4 model = null;

  /**
   * Model getter.
   */
  public AppContext4 getAppModel() {
    return model;
  }

  /**
   * Constructor.
   *
   * @param model non-null model
   */
  public FileDropTree(AppContext4 model, FilteredTreeTableModel nb, TreeCellRenderer nr, int padding) {
    super(nb, nr, padding);
    this.model = model;
    if (model != null) {
      model.getElementRegistry().addListener(this);
    }
  }

  @Override
  public boolean isDraggable() {
    if (!super.isDraggable()) {
      return false;
    }
    boolean draggable = false;
    NodeData selected = getSelectedNode().getRecord();
    Wrappable value = selected.getWrappable();
    if (value instanceof LayerNode) {
      LayerNode layer = (LayerNode) value;
      String filePath = layer.getFilePath();
      if (filePath != null && new File(filePath).exists()) {
        draggable = true;
      }
    }
    return draggable;
  }

  @Override
  public void drop(DropTargetDropEvent e) { // implements DropTargetListener
    e.rejectDrop();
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
  public void onEventStart(Visitor2 l) {
    if (getUpdating()) return;
  }

  @Override
  public void onEventEnd(Visitor2 l) {
    if (getUpdating()) return;
  }

  @Override
  public void onEventRepaint(Visitor2 l) {
    if (getUpdating()) return;
    repaint();
  }

  @Override
  public void valueChanged(TreeSelectionEvent e) { // implements TreeSelectionListener
    selectedPath = e.getNewLeadSelectionPath();
    if (selectedPath == null) {
      selectedNode = null;
      return;
    }
    selectedNode = (ColumnValueNode) selectedPath.getLastPathComponent();
    NodeData data = selectedNode.getRecord();
    Wrappable value = data.getWrappable();
    if (value == null) return;

    // notify every registered element about the selected layer
    if (value instanceof LayerNode) {
      setUpdating(true);
      Visitor2 summarizer = new Visitor2(value, null);
      java.util.List<Element4> elements = model.getElementRegistry().getElements();
      for (Element4 element: elements) {
        element.onEventStart(summarizer);
      }
      setUpdating(false);
    }
  }

  @Override
  public void keyPressed(KeyEvent keyPressed) { // implements KeyListener
    int keyCode = keyPressed.getKeyCode();
    switch(keyCode) {
    default:
    }
  }

  @Override
  public void keyReleased(KeyEvent keyReleased) { // implements KeyListener
  }

  @Override
  public void keyTyped(KeyEvent keyTyped) { // implements KeyListener
  }

  @Override
  public void actionPerformed(ActionEvent eventPerformed) { // implements ActionListener
  }

  @Override
  protected void prepareChange() {
    if (AppContext3.getCurrent() != null) {
      AppContext3.getCurrent().saveState();
    }
  }
}
