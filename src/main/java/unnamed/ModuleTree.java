package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import geometry.Point22;

public class ModuleTree extends DraggableTreeTable implements NodeEventListener, ModelListener3, ActionListener {
    private static final String lookupKey;
    private RecordCollection owner;
    private boolean frozen;
    private int selectedIndex;
    private static final String[] lookupStrings;

    static {
        // Decodes the packed lookup strings chunk by chunk.
        String[] result = new String[3];
        int count = 0;
        String packed = "";
        int limit = "".length();
        char blockSize = '\u000f';
        int index = -1;
        while (true) {
            index++;
            char[] chunk = packed.substring(index, index + blockSize).toCharArray();
            int inner = 0;
            do {
                int compare;
                switch (inner % 7) {
                    case 0:
                        compare = 37;
                        break;
                    case 1:
                        compare = 112;
                        break;
                    case 2:
                        compare = 101;
                        break;
                    case 3:
                        compare = 61;
                        break;
                    case 4:
                        compare = 23;
                        break;
                    case 5:
                        compare = 55;
                        break;
                    default:
                        compare = 15;
                        break;
                }
                chunk[inner] = (char) (chunk[inner] ^ (120 ^ compare));
                inner++;
            } while (inner < chunk.length);

            result[count++] = new String(chunk).intern();
            if ((index += blockSize) < limit) {
                blockSize = packed.charAt(index);
            } else {
                break;
            }
        }
        lookupStrings = result;
        lookupKey = lookupStrings[0];
    }

    @Override
    public void setUpdating(boolean frozen) {
        this.frozen = frozen;
    }

    @Override
    public boolean getUpdating() {
        return frozen;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ModuleTree(RecordCollection owner,
                      FilteredTreeTableModel model, String[] guiVariantDefault, PropertyMap desktopPatterns,
                      boolean profilerAdd, int guiProfilerDefault, PropertyMap sourcesCache,
                      PropertyMap editorGui, ArrayList<PropertyMap> desktopGui, PropertyMap envGui) {

        super(model, desktopPatterns, profilerAdd,
                guiProfilerDefault, sourcesCache, editorGui, desktopGui, envGui);
        String[] pathClasses = TextRecord.getRecordHeaders();
        this.owner = null;
        String[] chain = pathClasses;
        this.frozen = false;
        this.selectedIndex = -1;
        String[] hints = model.getKeys();
        int count = 0;

        boolean patternDesktop = false;

        if (chain == null) patternDesktop = true;

        // Finds the position of the lookup key among the model's keys.
        while (true) {
            if (!patternDesktop) {
                if (hints[count].equals(lookupStrings[1])) {
                    selectedIndex = count;
                }
                patternDesktop = true;
                count++;
            } else if (count >= hints.length) {
                this.owner = owner;
                if (Registry.getPool() != null) {
                    pathClasses = new String[2];
                    TextRecord.setRecordHeaders(pathClasses);
                }
                return;
            } else patternDesktop = false;
        }
    }

    public ModuleTree(RecordCollection owner,
                      FilteredTreeTableModel model,
                      TreeCellRenderer renderer, int borderNewWidth) {
        super(model, renderer, borderNewWidth);
        String[] pathClasses = TextRecord.getRecordHeaders();
        String[] chain = pathClasses;
        this.owner = null;
        this.frozen = false;
        this.selectedIndex = -1;
        String[] hints = model.getKeys();
        int count = 0;

        boolean patternDesktop = false;

        if (chain == null) patternDesktop = true;

        // Finds the position of the lookup key among the model's keys.
        while (true) {
            if (!patternDesktop) {
                if (hints[count].equals(lookupStrings[0])) {
                    selectedIndex = count;
                }
                patternDesktop = true;
                count++;
            } else if (count >= hints.length) {
                this.owner = owner;
                return;
            } else patternDesktop = false;
        }
    }

    @Override
    public void onNodeChangedV(EventContext otherChange) {
        if (getUpdating()) return;

        reloadGroup(owner.buildTree(), true, true);

        TreeSelectionModel treeSelectionModel = this.getTreeSelectionModel();
        treeSelectionModel.removeSelectionPaths(
                treeSelectionModel.getSelectionPaths());
    }

    @Override
    public void onNodeChangedW(EventContext otherChange) {
        if (getUpdating()) return;

        this.repaint();
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        selectedPath = e.getNewLeadSelectionPath();
        if (selectedPath == null) {
            selectedNode = null;
            return;
        }
        selectedNode =
                (ColumnValueNode) selectedPath.getLastPathComponent();
        owner.getWorkspace();
        NodeData nodeData =
                selectedNode.getRecord();
        Wrappable object =
                nodeData.getElement();
        if (object == null) return;

        if (object instanceof ScriptNode) {
            ((ScriptNode) object).getContext();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    @Override
    protected void prepareChange() {
        if (AppContext4.getInstance() != null) {
            AppContext4.getInstance().refresh();
        }
    }

    @Override
    public void onNodeAdded(EventContext otherChange) {
        if (getUpdating()) return;
        reloadAndClearSelection();
    }

    @Override
    public void onNodeChangedC(EventContext otherChange) {
        if (getUpdating()) return;
        reloadAndClearSelection();
    }

    @Override
    public void onNodeChangedF(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedG(EventContext otherChange) {
        if (getUpdating()) return;
        reloadAndClearSelection();

    }

    @Override
    public void onNodeChangedH(EventContext otherChange) {
        if (getUpdating()) return;
        reloadAndClearSelection();
    }

    @Override
    public void onNodeChangedD(EventContext otherChange) {
        if (getUpdating()) return;
        reloadAndClearSelection();
    }

    private void reloadAndClearSelection() {
        reloadGroup(owner.buildTree(), true, true);

        TreeSelectionModel treeSelectionModel = this.getTreeSelectionModel();
        treeSelectionModel.removeSelectionPaths(
                treeSelectionModel.getSelectionPaths());
    }

    public void selectRowForItem(AppContext builder, Titled sourceElement) {
        String[] pathClasses = TextRecord.getRecordHeaders();
        if (sourceElement == null || builder == null) return;

        int row = 0;
        boolean patternDesktop = false;
        if (pathClasses == null) patternDesktop = true;

        // Selects and expands the row whose entry is the given element.
        while (true) {
            if (!patternDesktop) {
                TreePath p = this.getPathForRow(row);
                Object lastPathComponent =
                        p.getLastPathComponent();
                NodeData nodeData =
                        ((ColumnValueNode) lastPathComponent).getRecord();
                Wrappable object =
                        nodeData.getElement();
                if (object instanceof TreeNode6
                        && ((TreeNode6) object).getRecord().getOwner() == sourceElement) {
                    this.setRowSelectionInterval(1, row);
                    this.expandPath(p);
                    if (pathClasses == null) break;
                }
                row++;
                patternDesktop = true;
            } else if (row >= this.getRowCount()) {
                break;
            } else patternDesktop = false;
        }

        HashMap tabIndexes = builder.getTabIndexes();
        builder.getTabs().setSelectedIndex((Integer) tabIndexes.get(lookupStrings[2]));
    }

    @Override
    public void mousePressed(MouseEvent e) {
        String[] pathClasses = TextRecord.getRecordHeaders();
        super.mousePressed(e);
        String[] chain = pathClasses;
        Point22 mouseLocation = new Point22(e.getX(), e.getY());
        int row = getSelectedRow();
        int col = getSelectedColumn();
        switch (e.getButton()) {
            case MouseEvent.BUTTON1: {
                if (chain != null) break;
                return;
            }
            case MouseEvent.BUTTON3: {
                break;
            }
            default: {
                return;
            }
        }
        TreePath treePath = getPathForRow(row);
        Object lastPathComponent = treePath.getLastPathComponent();
        NodeData nodeData =
                ((ColumnValueNode) lastPathComponent).getRecord();
        Wrappable object = nodeData.getElement();

        if (object instanceof TreeNode6) {
            TreeNode6 stdObjects = (TreeNode6) object;
            if (col == 2) {
                Titled panelTitle = stdObjects.getRecord().getOwner();
                if (panelTitle == null) return;
                PopupMenuBuilder menuFactory =
                        new PopupMenuBuilder(panelTitle, this);
                menuFactory.createPopupMenu(e.getComponent(),
                        (int) mouseLocation.x, (int) mouseLocation.y);
            }
        }
    }

    @Override
    public void onNodeRemoved(EventContext otherChange) {
        if (getUpdating()) return;
        reloadAndClearSelection();

    }

    @Override
    public void onNodeChangedI(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedJ(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedL(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedM(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedN(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedO(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedK(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedE(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedP(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedQ(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedR(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedS(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedT(EventContext otherChange) {
    }

    @Override
    public void onNodeChangedU(EventContext otherChange) {
    }

    @Override
    protected Runnable getReloadTask() {
        return () -> {
        };
    }
}
