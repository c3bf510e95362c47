package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller of the tree window: the node tree of a data store's layers, the window that shows it
 * and the tree table the window lists the layers in, with the pages of each layer as page menus and its
 * other nodes as item actions. A change of the models reloads the table.
 */
public class TreeController extends NodeSelectionController implements GroupTreeModel, ModelListener, Host, ItemContext {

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

    /** The tree of the store's layers as it stands now, each layer with its nodes. */
    public Layout getLayout() {
        Layout layout = getSnapshot();
        addNodes(layout);
        return layout;
    }

    @Override
    public BoundingVolume getRootGroup() {
        return getLayout();
    }

    /** Lists the nodes of each layer of the branch under the layer's row: pages as page menus, others as item actions. */
    private void addNodes(BoundingVolume branch) {
        Object row = branch.getData() != null ? branch.getData().getValue() : null;
        Layer layer = row instanceof ResourceNode ? ((ResourceNode) row).getItemLazy() : null;
        if (layer != null) {
            for (Node2 node : layer.getItems()) {
                branch.addItem(new NodeData(node instanceof BaseShape ? new PageMenu(this, (BaseShape) node) : new ItemActions(this, node)));
            }
        }
        if (branch.getChildren() != null) {
            for (BoundingVolume child : branch.getChildren()) {
                addNodes(child);
            }
        }
    }

    /** The store the tree shows: the page menus ask it for their extra entries. */
    @Override
    public Object getModel() {
        return project;
    }

    /** The pages chosen in the tree become the selection of the views. */
    @Override
    public Host.Selection getSelection() {
        return pages -> pages.forEach(AppContext3.getInstance()::select);
    }

    @Override
    public void select(BaseShape page) {
        AppContext3.getInstance().select(page);
    }

    /** A worker on a node of the tree moved on: the table shows its new state. */
    @Override
    public void update(Node2 element) {
        if (treeTable != null) {
            treeTable.repaint();
        }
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
