package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import geometry.Point2;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreeCellRenderer;

public class FieldTreePanel extends DraggableTreeTable implements EventListener3,
        ModelListener3,
        ActionListener
{
    private boolean disabled;
    private int index;
    private FieldTreeOwner source3;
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
                        key = 42;
                        break;
                    case 1:
                        key = 24;
                        break;
                    case 2:
                        key = 7;
                        break;
                    case 3:
                        key = 94;
                        break;
                    case 4:
                        key = 84;
                        break;
                    case 5:
                        key = 16;
                        break;
                    default:
                        key = 114;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (1 ^ key));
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
    @Override
    public void onNodeChangedV(EventContext event){
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }

    @Override
    public void onNodeChangedW(EventContext event){
        if(getUpdating()){
            return;
        }
        repaint();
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
    public void onNodeAdded(EventContext event) {
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }

    @Override
    public void onNodeChangedC(EventContext event){
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }

    @Override
    public void onNodeChangedE(EventContext event){

    }

    @Override
    public void onNodeChangedF(EventContext event){

    }
    @Override
    public void onNodeChangedG(EventContext event){
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }
    @Override
    public void onNodeChangedH(EventContext event) {
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }


    @Override
    public void onNodeChangedD(EventContext event){
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }

    /**
     * Reloads the owner's tree and clears the selection.
     */
    private void reloadTree2(){
        reloadGroup(source3.getTree(), true, true);
        getTreeSelectionModel().removeSelectionPaths(getTreeSelectionModel().getSelectionPaths());
    }

    @Override
    public void onNodeChangedB(EventContext event){
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }

    @Override
    public void onNodeRemoved(EventContext event){
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }

    @Override
    public void onNodeChangedJ(EventContext event){

        if(getUpdating()){
            return;
        }
        reloadTree2();
    }

    @Override
    public void onNodeChangedL(EventContext event){
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }

    @Override
    public void onNodeChangedM(EventContext event){

    }

    @Override
    public void onNodeChangedN(EventContext event){

    }

    @Override
    public void onNodeChangedO(EventContext event){

    }

    @Override
    public void onNodeChangedK(EventContext event){
        if(getUpdating()){
            return;
        }
        reloadTree2();
    }

    @Override
    public void onNodeChangedP(EventContext event){

    }

    @Override
    public void onNodeChangedQ(EventContext event){

    }

    @Override
    public void onNodeChangedR(EventContext event){

    }

    @Override
    public void onNodeChangedS(EventContext event){

    }

    @Override
    public void onNodeChangedT(EventContext event){

    }

    @Override
    public void onNodeChangedU(EventContext event){

    }

    public FieldTreePanel(FieldTreeOwner source, FilteredTreeTableModel treeModel,
                          String[] modelKeys, final PropertyMap objectTreeMapIn, boolean manualSortAllowed,
                          int manualSortType, PropertyMap copyConfig, PropertyMap cutConfig,
                          ArrayList<PropertyMap> pasteConfigs, PropertyMap deleteConfig) {
        super( treeModel, objectTreeMapIn, manualSortAllowed, manualSortType,
              copyConfig, cutConfig, pasteConfigs, deleteConfig);
        String marker = EventTree.resolve();
        this.disabled = false;
        this.index = -1;
        String[] cNames = treeModel.getKeys();
        for (int i = 0; i < cNames.length; i++) {
            if (cNames[i].equals(lookupKeys[1])) {
                this.index = i;
            }
        }
        this.source3=source;
        if (Flag.current() != null) {
            EventTree.log("");
        }
    }

    public FieldTreePanel(FieldTreeOwner source, FilteredTreeTableModel treeModel,
                          TreeCellRenderer treeCellRenderer, int mouseConfigIn) {
        super( treeModel, treeCellRenderer, mouseConfigIn);
        String marker = EventTree.resolve();
        this.source3=null;
        this.disabled = false;
        this.index = -1;
        String[] cNames = treeModel.getKeys();
        for (int i = 0; i < cNames.length; i++) {
            if (cNames[i].equals(lookupKeys[0])) {
                this.index = i;
            }
        }
        this.source3=source;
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
        source3.syncSelection();
        Object object=selectedNode.getData().getData();
        if(object==null){
            return;
        }
        if(object instanceof EventEntry){

            ((EventEntry)object).refresh();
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
    public void mousePressed(MouseEvent e) {

        super.mousePressed(e);
        Point2 point = new Point2(e.getX(), e.getY());
        String marker = EventTree.resolve();
        int row = getSelectedRow();
        int column = getSelectedColumn();
        switch (e.getButton()){
            case MouseEvent.BUTTON1:
                if(marker==null) {
                    return;
                }
                // falls through to the popup menu
            case MouseEvent.BUTTON3:
                ColumnValueNode node =(ColumnValueNode)getPathForRow(row).getLastPathComponent();
                LayoutAdapter data = node.getData();
                if(data.getData() instanceof FieldNodeSource){
                    EventTree eventTree =((FieldNodeSource)data.getData()).getFieldTree();
                    if(column==1){
                        Leaf n=(Leaf)(eventTree.getItems().get(0));
                        ModelItem parent = n.getItem();
                        if(parent==null){
                            return;
                        }else {
                            PopupMenuBuilder factory = new PopupMenuBuilder(
                                    parent,
                                    this);
                            factory.createPopupMenu(e.getComponent(),(int) point.x,(int) point.y);
                            if(marker==null) {
                                break;
                            }
                        }
                    }
                    if(column==2){
                        ModelItem parent =(ModelItem)(eventTree.getItems().get(0));
                        if(parent==null){
                            return;
                        }else {
                            PopupMenuBuilder factory = new PopupMenuBuilder(
                                    parent,
                                    this);
                            factory.createPopupMenu(e.getComponent(),(int) point.x,(int) point.y);
                            if(marker==null) {
                                break;
                            }
                        }
                    }
                    if(column==3){

                        Leaf n=(Leaf)(eventTree.getItems().get(1));
                        ModelItem parent = n.getItem();
                        if(parent==null){
                            return;
                        }else {
                            PopupMenuBuilder factory = new PopupMenuBuilder(
                                    parent,
                                    this);
                            factory.createPopupMenu(e.getComponent(),(int) point.x,(int) point.y);
                            if(marker==null) {
                                break;
                            }
                        }
                    }
                    if(column==4){
                        ModelItem parent =(ModelItem)(eventTree.getItems().get(1));
                        if(parent==null){
                            return;
                        }else {
                            PopupMenuBuilder factory = new PopupMenuBuilder(
                                    parent,
                                    this);
                            factory.createPopupMenu(e.getComponent(),(int) point.x,(int) point.y);
                        }
                    }

                }

                break;
        }

    }

}
