/*
 * Keeps the app model's selection in step with this tree. A tree selection of a page node is
 * passed to the model. Item removals trigger a repaint, state is saved before changes, and
 * selection-changed view events go to ContentView. The updating flag is raised around the model
 * call, so removal callbacks arriving meanwhile return early.
 */
package unnamed;

import annotations.NotNull2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

/**
 * Navigation tree implementation.
 * <br/><br/>
 */
public class NavigationTree extends DraggableTreeTable implements ItemChangeListener, ModelListener3, ActionListener, KeyHandler { // interface realization

  /**
   * The single entry is handed to ContentView.handle for selection-changed events.
   */
  private static final String[] lookupStrings = new String[] { "9z\\G\u007fkro" };

  @NotNull2
  private final AppContext4 model;

  /**
   * Model getter.
   *
   * @return the model
   */
  public AppContext4 getAppModel() {
    return model;
  }

  /**
   * Constructor.
   *
   * @param model non-null model
   */
  public NavigationTree(@NotNull2 AppContext4 model, FilteredTreeTableModel nb, TreeCellRenderer nr, int padding) {
    super(nb, nr, padding);
    this.model = model;
  }

  @Override
  public void onAdded(ItemChangeEvent p) {
  }

  @Override
  public void onRemoved(ItemChangeEvent p) {
    // True while valueChanged is pushing a selection into the model, so removals reported during
    // that call skip the repaint.
    if (getUpdating()) return;
    repaint();
  }

  @Override
  public void onChanged(ItemChangeEvent p) {
  }

  @Override
  protected Runnable getReloadTask() {
    return new Runnable() {
      @Override
      public void run() {
      }
    };
  }

  /**
   * Item selection change handler.
   */
  @Override
  public void valueChanged(TreeSelectionEvent e) { // implements TreeSelectionListener
    // The lead path is the newest selected path; when it is null the selected node is cleared and
    // the model is not touched.
    selectedPath = e.getNewLeadSelectionPath();
    if (selectedPath == null) {
      selectedNode = null;
      return;
    }
    selectedNode = (ColumnValueNode) selectedPath.getLastPathComponent();
    NodeData data = selectedNode.getRecord();
    Wrappable value = data.getWrappable();
    if (value == null) return;
    // The flag is cleared again below whether or not the value was a page node.
    setUpdating(true);

    // Only page nodes reach the model; any other wrapped value only updates selectedPath and
    // selectedNode.
    if (value instanceof PageNode) {
      PageNode node = (PageNode) value;
      model.select(node);
    }
    setUpdating(false);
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
  public void prepareChange() {
    // When no current context exists, nothing is saved.
    if (AppContext3.getCurrent() != null) {
      AppContext3.getCurrent().saveState();
    }
  }

  @Override
  public void onEvent(ChangeEvent2 event) {
    ViewEventType eventType = event.getType();
    switch(eventType) {
    case SELECTION_CHANGED:
      // A one-element list holding 3202 goes with the event to ContentView.handle.
      List<Integer> exitStatuses = new ArrayList<>();
      exitStatuses.add(Integer.valueOf(3202));
      ContentView.handle(event, this, exitStatuses, NavigationTree.lookupStrings[0]);
      break;
    default:
    }
  }
}
