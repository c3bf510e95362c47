package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import geometry.Point22;

public class SettingsTree extends DraggableTreeTable implements NodeEventListener, ModelListener3, ActionListener {
    private static final String lookupKey;
    private EventModel owner;
    private boolean frozen;
    private int selectedIndex;
    private static final String[] lookupStrings;

    static {
        // Decodes the packed lookup strings chunk by chunk.
        String[] result = new String[2];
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
                        compare = 70;
                        break;
                    case 1:
                        compare = 88;
                        break;
                    case 2:
                        compare = 20;
                        break;
                    case 3:
                        compare = 45;
                        break;
                    case 4:
                        compare = 45;
                        break;
                    case 5:
                        compare = 61;
                        break;
                    default:
                        compare = 66;
                        break;
                }
                chunk[inner] = (char) (chunk[inner] ^ (11 ^ compare));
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
        lookupKey = lookupStrings[1];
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

    public SettingsTree(EventModel owner, FilteredTreeTableModel model,
                        String[] guiVariantDefault, PropertyMap desktopPatterns, boolean profilerAdd, int guiProfilerDefault, PropertyMap sourcesCache, PropertyMap editorGui,
                        ArrayList<PropertyMap> desktopGui, PropertyMap envGui) {

        super(model, desktopPatterns, profilerAdd, guiProfilerDefault, sourcesCache, editorGui, desktopGui, envGui);
        String processName = Event3.getCurrent();
        this.owner = null;
        String pattern = processName;
        this.frozen = false;
        this.selectedIndex = -1;
        String[] hints = model.getKeys();
        int count = 0;
        boolean patternDesktop = false;
        if (pattern != null) patternDesktop = true;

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
                    processName = "";
                    Event3.setCurrent(processName);
                }
                return;
            } else patternDesktop = false;
        }
    }

    public SettingsTree(EventModel owner, FilteredTreeTableModel model,
                        TreeCellRenderer renderer, int borderNewWidth) {
        super(model, renderer, borderNewWidth);
        String processName = Event3.getCurrent();
        this.owner = null;
        String pattern = processName;
        this.frozen = false;
        this.selectedIndex = -1;
        String[] hints = model.getKeys();
        int count = 0;
        boolean patternDesktop = false;
        if (pattern != null) patternDesktop = true;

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
        owner.getOwner();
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

    @Override
    protected Runnable getReloadTask() {
        return () -> {
        };
    }

    @Override
    public void mousePressed(MouseEvent e) {
        String processName = Event3.getCurrent();
        super.mousePressed(e);
        Point22 mouseLocation = new Point22(e.getX(), e.getY());
        int row = getSelectedRow();
        int col = getSelectedColumn();
        String lookaheadReport = processName;
        switch (e.getButton()) {
            case MouseEvent.BUTTON1: {
                if (lookaheadReport == null) break;
                return;
            }
            case MouseEvent.BUTTON3: {
                break;
            }
            default: {
                return;
            }
        }
        Object lastPathComponent =
                getPathForRow(row).getLastPathComponent();
        NodeData nodeData =
                ((ColumnValueNode) lastPathComponent).getRecord();
        Wrappable object = nodeData.getElement();
        if (object instanceof ScriptNode) {
            Event3 record =
                    ((ScriptNode) object).getContext();
            if (col == 1) {
                Item3 item =
                        (Item3) record.getTags().get(0);
                if (item == null) return;
                PopupMenuBuilder menuFactory =
                        new PopupMenuBuilder(item, this);
                menuFactory.createPopupMenu(e.getComponent(),
                        (int) mouseLocation.x, (int) mouseLocation.y);
                if (lookaheadReport != null) return;
            }
            if (col == 2) {
                EventParticipant3 participant =
                        (EventParticipant3) record.getParticipants().get(0);
                if (participant == null) return;
                Titled doc = participant.getDocument();
                PopupMenuBuilder menuFactory =
                        new PopupMenuBuilder(doc, this);
                menuFactory.createPopupMenu(e.getComponent(),
                        (int) mouseLocation.x, (int) mouseLocation.y);
                if (lookaheadReport != null) return;
            }
            if (col == 3) {
                Item3 item =
                        (Item3) record.getTags().get(1);
                if (item == null) return;
                PopupMenuBuilder menuFactory =
                        new PopupMenuBuilder(item, this);
                menuFactory.createPopupMenu(e.getComponent(),
                        (int) mouseLocation.x, (int) mouseLocation.y);
                if (lookaheadReport != null) return;
            }
            if (col == 4) {
                EventParticipant3 participant =
                        (EventParticipant3) record.getParticipants().get(1);
                if (participant == null) return;
                Titled doc = participant.getDocument();
                PopupMenuBuilder menuFactory =
                        new PopupMenuBuilder(doc, this);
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
}
