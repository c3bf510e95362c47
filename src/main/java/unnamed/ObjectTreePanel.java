package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import geometry.Point2;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

public class ObjectTreePanel extends DraggableTreeTable implements SceneListener,
        ModelListener3,
        ActionListener
{
    private boolean disabled;
    private int index;
    private ProjectModel source2;
    private static final String[] lookupKeys; private static final String lookupKey;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u000f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 114;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 37;
                        break;
                    case 3:
                        key = 74;
                        break;
                    case 4:
                        key = 115;
                        break;
                    case 5:
                        key = 42;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (56 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        lookupKeys = decoded;
        lookupKey = lookupKeys[1];
    }

    @Override
    public void setUpdating(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public boolean getUpdating() {
        return disabled;
    }

    public int getIndex() {
        return index;
    }

    // methods

    public ObjectTreePanel (ProjectModel source, final FilteredTreeTableModel treeTableModel,
                            String[] names, final PropertyMap objectTreeMapIn, boolean manualSortAllowed,
                            int manualSortType, PropertyMap copyConfig, PropertyMap cutConfig,
                            ArrayList<PropertyMap> pasteConfigs, PropertyMap deleteConfig) {
         super(treeTableModel, objectTreeMapIn, manualSortAllowed, manualSortType,
              copyConfig, cutConfig, pasteConfigs, deleteConfig);
        Flag[] flags = Item2.getFlags();
        this.disabled = false;
        this.index = -1;
        String[] cNames = treeTableModel.getKeys();
        // without flags the first name is read before the bounds check
        for (int i = 0; (i == 0 && flags == null) || i < cNames.length; i++) {
            if (cNames[i].equals(lookupKeys[0])) {
                this.index = i;
            }
        }
        this.source2 = source;
    }

    @Override
    protected void prepareChange() {
        if (AppContext4.getCurrent()!=null) {
            AppContext4.getCurrent().refresh();
        }
    }

    @Override
    protected Runnable getReloadTask() {
        return ()->{};
    }

    @Override
    public void onLoaded(ObjectTreeEvent event) {
        if(getUpdating()){
            return;
        }
        reloadGroup(source2.getTree(), true, true);
        getTreeSelectionModel().removeSelectionPaths(getTreeSelectionModel().getSelectionPaths());
    }
    @Override
    public void onUpdated(ObjectTreeEvent event){
        if(getUpdating()){
            return;
        }
        repaint();
    }
    @Override
    public void onRemoved(ObjectTreeEvent event){
        if(getUpdating()){
            return;
        }
        reloadGroup(source2.getTree(), true, true);
        getTreeSelectionModel().removeSelectionPaths(getTreeSelectionModel().getSelectionPaths());
    }

    @Override
    public void onChanged(ObjectTreeEvent event){
        if(getUpdating()){
            return;
        }
        reloadGroup(source2.getTree(), true, true);
        getTreeSelectionModel().removeSelectionPaths(getTreeSelectionModel().getSelectionPaths());
    }

    @Override
    public void onAdded(ObjectTreeEvent event){
        if(getUpdating()){
            return;
        }
        reloadGroup(source2.getTree(), true, true);
        getTreeSelectionModel().removeSelectionPaths(getTreeSelectionModel().getSelectionPaths());
    }

    public ObjectTreePanel( ProjectModel source, FilteredTreeTableModel treeModel,
                            TreeCellRenderer treeCellRenderer, int mouseConfigIn) {
        super( treeModel, treeCellRenderer, mouseConfigIn);
        Flag[] flags = Item2.getFlags();
        this.disabled = false;
        this.index = -1;
        String[] cNames = treeModel.getKeys();
        // without flags the first name is read before the bounds check
        for (int i = 0; (i == 0 && flags == null) || i < cNames.length; i++) {
            if (cNames[i].equals(lookupKeys[1])) {
                this.index = i;
            }
        }
        this.source2 = source;
    }


    /** Required by TreeSelectionListener interface. */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        selectedPath = e.getNewLeadSelectionPath();
        if(selectedPath==null){
            selectedNode=null;
            return;
        }
        selectedNode = (ColumnValueNode)selectedPath.getLastPathComponent();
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
    public void mousePressed(MouseEvent e) {
        Flag[] flags = Item2.getFlags();
        super.mousePressed(e);
        Point2 point = new Point2(e.getX(), e.getY());
        int row = getSelectedRow();
        getSelectedColumn();
        switch (e.getButton()){
            case MouseEvent.BUTTON1:
                if(flags!=null){
                    return;
                }
                // falls through to the popup menu
            case MouseEvent.BUTTON3:
                ColumnValueNode node =(ColumnValueNode)getPathForRow(row).getLastPathComponent();
                LayoutAdapter data = node.getData();

                if(data.getData() instanceof ObjectNodeSource){
                    Item2 item = ((ObjectNodeSource)data.getData()).getItem() instanceof Item2 found ? found : null;
                    if(item !=null){
                        PopupMenuBuilder factory = new PopupMenuBuilder(
                                item,
                                this);
                        factory.createPopupMenu(e.getComponent(),(int) point.x,(int) point.y);
                    }
                }
                break;
        }

    }

}
