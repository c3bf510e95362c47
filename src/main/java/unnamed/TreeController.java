package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller of the tree window: the node tree of a data store's layers, the window that shows it
 * and the tree table the window lists the layers in. A change of the models reloads the table.
 */
public class TreeController extends NodeSelectionController implements GroupTreeModel, ModelListener {

    private MainWindow2 window;

    private ColumnTreeTable treeTable;

    public TreeController(AppContext5 session, MainWindow2 window) {
        super(session, null);
        this.window = window;
    }

    public MainWindow2 getWindow() {
        return window;
    }

    public void setWindow(MainWindow2 window) {
        this.window = window;
    }

    /** Sets the store the tree is built from and builds the tree of its layers. */
    public void setDataStore(DataStore store) {
        this.project = store;
        collectNodes(false);
    }

    /** The tree of the store's layers as it stands now. */
    public Layout getLayout() {
        return getSnapshot();
    }

    @Override
    public BoundingVolume getRootGroup() {
        return getSnapshot();
    }

    public ColumnTreeTable getTreeTable() {
        return treeTable;
    }

    public void setTreeTable(ColumnTreeTable treeTable) {
        this.treeTable = treeTable;
    }

    /** Rebuilds the tree of the store's layers and shows it in the table. */
    @Override
    public void changed(DockReference child) {
        collectNodes(false);
        if (treeTable != null) {
            treeTable.repaint();
        }
    }

    /** The nodes of the store that lie below no other node, in the store's order; empty without a store. */
    public List<Node2> getRoots() {
        List<Node2> roots = new ArrayList<>();
        if (project == null) {
            return roots;
        }
        for (Node2 node : project.getNodes()) {
            if (node.getParentItem() == null) {
                roots.add(node);
            }
        }
        return roots;
    }
}
