/*
 * Holds a tree of TreeEntry nodes under one root, together with a value, a property bag and a list
 * of ValueListener callbacks. setEntries rebuilds the whole tree from RotationFixer records. Each
 * record becomes a node that is linked under the node named by its parent name, or under the root
 * when it has none. findNode searches through the root. findEntry and findEntryNamed scan the list
 * given to setEntries, which starts as null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class NodeTree {

  private ObjectProperties state = new ObjectProperties();

  public ObjectProperties getState() {
    return state;
  }
  private String name;
  private TreeEntry root;
  /**
   * Stays null until setEntries is called.
   */
  private ArrayList<RotationFixer> entries = null;
  private Object value;
  private final EventListenerList listeners = new EventListenerList();

  public String getName() {
    return name;
  }

  public TreeEntry getRoot() {
    return root;
  }

  public Object getValue() {
    return value;
  }

  /**
   * Duplicates are checked by identity, so adding the same listener twice keeps a single
   * registration, unlike a plain EventListenerList add.
   */
  public void addListener(final ValueListener l) {
    for (final ValueListener l2 : listeners.getListeners(ValueListener.class)) {
      if (l2 == l) {
        return;
      }
    }
    listeners.add(ValueListener.class, l);
  }

  public void removeListener(final ValueListener l) {
    listeners.remove(ValueListener.class, l);
  }

  public ValueListener[] getListeners() {
    return listeners.getListeners(ValueListener.class);
  }

  public NodeTree(final Object value) {
    this.value = value;
    // The tree always has a root owned by this tree, even before any entries are set.
    root = new TreeEntry(this);
  }

  /**
   * The root itself is tested first; otherwise the search goes to root.findChild, whose result,
   * possibly null, is returned as is.
   */
  public TreeEntry findNode(final String path) {
    if (root.matchesName(path)) {
      return root;
    }
    return root.findChild(path);
  }

  public BoundingVolume getView() {
    return root.createBounds(true);
  }

  /**
   * Linear scan that returns the first record whose type equals the argument, or null if none
   * matches.
   */
  public RotationFixer findEntry(final String type) {
    for (final RotationFixer l : entries) {
      if (l.type.equals(type)) {
        return l;
      }
    }
    return null;
  }

  /**
   * Same scan as findEntry, but matching on the record's name.
   */
  public RotationFixer findEntryNamed(final String name) {
    for (final RotationFixer l : entries) {
      if (l.name.equals(name)) {
        return l;
      }
    }
    return null;
  }

  public void setEntries(final ArrayList<RotationFixer> entries) {
    this.entries = entries;
    // A fresh root is made, so nodes from any earlier tree are dropped rather than merged.
    root = new TreeEntry(this);
    final List<TreeEntry> nodes = new ArrayList<>();
    for (final RotationFixer l : entries) {
      final TreeEntry p = new TreeEntry(this);
      p.setType(l.type);
      p.setName(l.name);
      nodes.add(p);
    }
    // Linking is a second pass over the finished node list, so a child can name a parent that
    // appears later in the records.
    for (final TreeEntry p : nodes) {
      if (p.getParentName() == null) {
        root.addChild(p);
        continue;
      }
      // The inner loop does not stop at the first match, so a node is added under every node with
      // the matching name; with no match the node is left out of the tree.
      for (final TreeEntry p2 : nodes) {
        if (p.getParentName().equals(p2.getName())) {
          p2.addChild(p);
        }
      }
    }
  }
}
