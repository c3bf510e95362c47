package unnamed;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

public class FilteredTreeTableModel extends DefaultTreeTableModel {
    private int[] columnWidths;
    private final static boolean enabled = true;
    private final static int[] defaultWidths = {250};
    private final static int maxExpandRows = 20000;
    AtomicInteger generation = new AtomicInteger(0);
    private boolean loading = false;
    private String[] titles, keys;
    private BoundingVolume filtered;
    BoundingVolume source;
    private List<Wrappable> expandMarks = new CopyOnWriteArrayList<>(), referenceMarks = new CopyOnWriteArrayList<>();
    private CompositeRule filter = null;
    private CompletableFuture<Void> pendingUpdate;
    private Runnable afterUpdate;
    private static final String[] messages;

    static {
        // decodes the message table
        String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0004';
        int pos = -1;
        int seed = 109;
        boolean lastBlock = false;
        while (true) {
            char[] chars = data.substring(++pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 71;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '(';
            pos = -1;
            seed = 54;
            lastBlock = true;
        }
        messages = decoded;
    }

    public String[] getTitles() {
        return titles;
    }

    public String[] getKeys() {
        return keys;
    }

    public CompositeRule getFilter() {
        return filter;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isUpdating() {
        return pendingUpdate != null && !pendingUpdate.isDone();
    }

    public BoundingVolume getFiltered() {
        return filtered;
    }

    public List<Wrappable> getExpandMarks() {
        return expandMarks;
    }

    private BoundingVolume getSource() {
        return source;
    }

    public FilteredTreeTableModel(BoundingVolume root, String[] columns) {
        super(root.createNode(ConfigParser.parseTrimmedValues(columns)), ConfigParser.parseTaggedValues(columns));
        keys = ConfigParser.parseTrimmedValues(columns);
        titles = ConfigParser.parseTrimmedList(columns);

        // начальный объем данных == отфильтрованный объем данных при подаче первоначального дерева
        filtered = root.clone();
        source = root.clone();
    }

    public FilteredTreeTableModel(BoundingVolume root, List<String> titles, List<String> keys) {
        super(buildRoot(root, keys), titles);
        this.keys = keys.toArray(new String[keys.size()]);
        this.titles = titles.toArray(new String[keys.size()]);

        // начальный объем данных == отфильтрованный объем данных при подаче первоначального дерева
        filtered = root.clone();
        source = root.clone();
    }

    public FilteredTreeTableModel(BoundingVolume source, BoundingVolume initial, List<String> titles, List<String> keys) {
        super(buildRoot(initial, keys), titles);
        this.keys = keys.toArray(new String[keys.size()]);
        this.titles = titles.toArray(new String[keys.size()]);
        this.filtered = initial;
        this.source = source;
    }

    private static ColumnValueNode buildRoot(BoundingVolume initial, List<String> keys) {
        return initial.createNode(keys.toArray(new String[keys.size()]));
    }

    public void addExpandMark(Wrappable path) {
        if (!expandMarks.contains(path)) {
            expandMarks.add(path);
        }
    }

    public void removeExpandMark(Wrappable path) {
        if (expandMarks.contains(path)) {
            expandMarks.remove(path);
        }
    }

    public void addReferenceMark(Wrappable nd) {
        if (!referenceMarks.contains(nd)) {
            referenceMarks.add(nd);
        }
    }

    public void removeReferenceMark(Wrappable nd) {
        if (referenceMarks.contains(nd)) {
            referenceMarks.remove(nd);
        }
    }

    public void applyChanges(BoundingVolume source) {
        this.source.reset();
        this.source.prepare();
        if (source.getItems() != null) {
            for (NodeData nd : source.getItems()) {
                this.source.addItem(nd);
            }
        }
        if (source.getChildren() != null) {
            for (BoundingVolume bv : source.getChildren()) {
                this.source.addChild(bv);
            }
        }
        if (!referenceMarks.isEmpty()) {
            List<Wrappable> attached = new ArrayList<>();
            for (Wrappable nd : referenceMarks) {
                if (source.findItem(nd) == null) {
                    attached.add(nd);
                }
            }
            for (Wrappable nd : attached) {
                referenceMarks.remove(nd);
            }
        }
        this.source.finish();
    }


    public ColumnValueNode findNode(Object nd, ColumnValueNode startNode) {
        Object nodeRecord = null;
        if (startNode == null) {
            nodeRecord = ((ColumnValueNode) this.getRoot()).getRecord().getElement();
            startNode = (ColumnValueNode) this.getRoot();
        } else {
            nodeRecord = startNode.getRecord().getElement();
        }
        if (nd == null && nodeRecord == null || nd != null && nodeRecord != null && nodeRecord.equals(nd)) {
            return startNode;
        }
        else for (Enumeration children = startNode.children(); children.hasMoreElements(); ) {
            ColumnValueNode child = findNode(nd, (ColumnValueNode) children.nextElement());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public ColumnValueNode findParentNode(Wrappable nd, ColumnValueNode startNode) {
        return (ColumnValueNode) findNode(nd, startNode).getParent();
    }


    public ColumnValueNode findNodeByValue(String fieldName, Object value, ColumnValueNode startNode) {
        if (startNode == null) {
            startNode = (ColumnValueNode) this.getRoot();
        }
        NodeData nodeRecord = startNode.getRecord();
        if (nodeRecord != null) {
            Object rValue = null;
            try {
                rValue = nodeRecord.getField(fieldName);
            }
            catch (Exception e) {
                Log.logger.error(e);
            }
            if (rValue != null && (rValue.equals(value) || rValue == value)) {
                return startNode;
            }
        }
        for (Enumeration children = startNode.children(); children.hasMoreElements(); ) {
            ColumnValueNode child = findNodeByValue(fieldName, value, (ColumnValueNode) children.nextElement());
            if (child != null) {
                return child;
            }
        }
        return null;
    }


    public void insertNodes(BoundingVolume bv, ColumnValueNode parent, int level) {
        NodeData nd = bv.getData();
        List<NodeData> items = bv.getItems();
        List<BoundingVolume> children = bv.getChildren();
        ColumnValueNode newParent = new ColumnValueNode(nd, getKeys());
        insertNodeInto(newParent, parent, level);
        level = 0;
        if (items != null) {
            for (NodeData nd1 : items) {
                insertNodeInto(new ColumnValueNode(nd1, getKeys()), newParent, level++);
            }
        }
        if (children != null) {
            for (BoundingVolume bc : children) {
                insertNodes(bc, newParent, level++);
            }
        }
    }

    public void moveNode(BoundingVolume child) {
        Log.logger.debug(messages[8]);
        ColumnValueNode childNode = findNode(child.getData().getElement(), null);
        ColumnValueNode oldParent = (ColumnValueNode) childNode.getParent();
        removeNodeFromParent(childNode);
        insertNodeInto(child.createNode(getKeys()), oldParent, 0);
    }

    public synchronized void refreshTree(BoundingVolume bv, ExpandMode em, DraggableTreeTable dtt, boolean select) {
        long start = System.currentTimeMillis();
        List<String> logNames = new LinkedList<>();
        List<Long> logStats = new LinkedList<>();
        ColumnValueNode root = (ColumnValueNode) getRoot();
        int gen = generation.get();
        if (bv == null) {
            return;
        }
        if (enabled) {
        int i = 0;
        int[] widths = new int[dtt.getColumns().size()];
        for (TableColumn tc : dtt.getColumns()) {
            widths[i++] = tc.getPreferredWidth();
        }
        if (widths[0] < 160) widths[0] = 160;
        columnWidths = widths;
        ColumnValueNode newRoot = bv.createNode(keys);
        newRoot.setUserObject(root.getUserObject());
        setRoot(newRoot);
        applyRenderers(dtt);
        filtered = bv.clone();
        filtered.finish();
        ArrayList<ColumnValueNode> expand = null;
        boolean expanded = false;
        switch (em) {
            case EXPAND_ALL:
                if (source != null && source.size() < maxExpandRows) {
                    dtt.expandAll();
                    expanded = true;
                    break;
                } else if (filtered.size() < maxExpandRows) {
                    int rowCount = filtered.size();
                    for (int rowNum = 0; rowNum < rowCount; rowNum++) {
                        dtt.expandRow(rowNum);
                    }
                    break;
                }
                // too many rows to expand: fall back to the stored expand marks
            case APPLY_CURRENT:
                for (Wrappable nd : expandMarks) {
                    ColumnValueNode node = findNode(nd, null);
                    if (node == null) {
                        continue;
                    }
                    if (expand == null) expand = new ArrayList<>();
                    expand.add(node);
                }
                break;
            case APPLY_REFERENCE:
                for (Wrappable nd : referenceMarks) {
                    ColumnValueNode node = findNode(nd, null);
                    if (node == null) {
                        continue;
                    }
                    if (expand == null) expand = new ArrayList<>();
                    expand.add(node);
                }
                break;
            case COLLAPSE_ALL:
            default:
                dtt.collapseAll();
                expanded = true;
                break;
        }
        if (gen != generation.get()) {
            return;
        }
        if (!expanded) {
            if (gen != generation.get()) {
                return;
            }
            if (expand != null) {
                dtt.collapseAll();
                try {
                    expandNodes(expand, dtt);
                } catch (Exception exc) {
                    Log.logger.error(messages[7]);
                }
            }
            if (select && !expandAllPaths(dtt, gen)) {
                return;
            }
        }
        }
        if (!logNames.isEmpty()) {
            long prev = start;
            for (int i = 0; i < logNames.size(); i++ ) {
                String name = logNames.get(i);
                long duration = logStats.get(i) - prev;
                Log.logger.debug(messages[0] + name + messages[4] + duration);
                duration = logStats.get(i) - start;
                Log.logger.debug(messages[5] + duration + "");
                prev = logStats.get(i);
            }
            Log.logger.debug(messages[6]);
        }
    }

    private boolean expandAllPaths(DraggableTreeTable dtt, int gen) {
        ColumnValueNode root = (ColumnValueNode) getRoot();
        if (root != null) {
            Enumeration children = root.children();
            if (children == null) {
                return true;
            }
            while (children.hasMoreElements()) {
                ColumnValueNode child = (ColumnValueNode) children.nextElement();
                TreeTableNode[] nodes = getPathToRoot(child);
                TreePath path = new TreePath(nodes);
                try {
                    dtt.expandPath(path);
                } catch (Exception exc) {
                    Log.logger.error(messages[3]);
                }
                if (gen != generation.get()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void applyView(DraggableTreeTable dtt) {
        int[] widths = columnWidths;
        columnWidths = null;
        SwingUtilities.invokeLater(()->applyColumnWidths(dtt, widths));
        SwingUtilities.invokeLater(()->applyRenderers(dtt));
        if (afterUpdate != null) {
            SwingUtilities.invokeLater(afterUpdate);
        }
        SwingUtilities.invokeLater(()->dtt.setCursor(new Cursor(Cursor.DEFAULT_CURSOR)));
    }

    private static void applyColumnWidths(DraggableTreeTable dtt, int[] widths) {
        if (widths == null) {
            widths = defaultWidths;
        }
        if (widths != null) {
            TableColumnModelExt colModel = (TableColumnModelExt) dtt.getColumnModel();
            List<TableColumn> aTableColumns = colModel.getColumns(true);
            for (int i = 0; i < aTableColumns.size(); i++) {
                TableColumnExt col = (TableColumnExt) aTableColumns.get(i);
                if (col != null && col.isVisible()) {
                    int width = i < widths.length ? widths[i] : 75;
                    col.setPreferredWidth(width);
                }
            }
            dtt.setColumnModel(colModel);
        }
    }

    private static void applyRenderers(DraggableTreeTable dtt) {
        TableColumnModelExt cm = (TableColumnModelExt) dtt.getColumnModel();
        PropertyMap cRenderers = dtt.getColumnRenderers();
        for (Map.Entry<Integer, DefaultTableCellRenderer> cr : cRenderers.<Integer, DefaultTableCellRenderer>entries()) {
            int col = cr.getKey();
            DefaultTableCellRenderer renderer = cr.getValue();
            if (renderer != null && col < cm.getColumnCount()) {
                try {
                    TableColumn tc = cm.getColumn(col);
                    if (tc != null) {
                        tc.setCellRenderer(renderer);
                    }
                }
                catch (Exception exc) {
                    Log.logger.error(messages[1] + cRenderers.get(col) + "\n" + Log.stackTrace(exc));
                }
            }
        }
    }

    private void expandNodes(ArrayList<ColumnValueNode> expand, DraggableTreeTable dtt) {
        for (ColumnValueNode cvn : expand) {
            if (cvn != null) {
                TreeTableNode[] nodes = getPathToRoot(cvn);
                dtt.expandPath(new TreePath(nodes));
            }
        }
        Enumeration nodes = ((ColumnValueNode) getRoot()).children();
        while (nodes.hasMoreElements()) {
            collapseExcept((ColumnValueNode) nodes.nextElement(), expand, dtt);
        }
    }

    private void collapseExcept(ColumnValueNode parent, ArrayList<ColumnValueNode> expand, DraggableTreeTable dtt) {
        if (!expand.contains(parent)) {
            TreeTableNode[] nodes = getPathToRoot(parent);
            dtt.collapsePath(new TreePath(nodes));
        }
        for (Enumeration nodes = parent.children(); nodes.hasMoreElements(); ) {
            collapseExcept((ColumnValueNode) nodes.nextElement(), expand, dtt);
        }
    }

    @Deprecated
    public void setFilter(CompositeRule filter, DraggableTreeTable table, boolean expand, boolean selected) {
        startFilter(filter, table, null, expand, selected, null);
    }

    public void setFilter(CompositeRule filter, DraggableTreeTable table, boolean expand, boolean selected, Runnable after) {
        startFilter(filter, table, null, expand, selected, after);
    }

    private void startFilter(CompositeRule filter, DraggableTreeTable table, ExpandMode expand, boolean selected, boolean wait, Runnable after) {
        if (expand == null) expand = filter != null ? ExpandMode.EXPAND_ALL : ExpandMode.APPLY_REFERENCE;
        this.filter = filter;
        afterUpdate = after;
        table.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        loading = filter != null;
        if (pendingUpdate != null && !pendingUpdate.isDone()) {
            pendingUpdate.cancel(true);
        }
        pendingUpdate = new AsyncTreeLoader(this, source, filter, expand, table, wait, selected).exceptionally((e)->null).thenAcceptAsync(this::onUpdateRequest);
    }

    public synchronized void onUpdateRequest(NodeHandle query) {
        int gen = generation.get();
        if (query != null && query.getLevel() != gen) {
            return;
        }
        int current = generation.incrementAndGet();
        MouseDispatcher.scheduleRepeating(() -> {
            int next = generation.get();
            if (current != next || query == null) {
                return;
            }
            ExpandMode expand = query.getIcon();
            if (expand == null) expand = filter != null ? ExpandMode.EXPAND_ALL : ExpandMode.APPLY_CURRENT;
            pendingUpdate = null;
            BoundingVolume action = query.action == null ? getSource() : query.action;
            refreshTree(action, expand, query.getTree(), query.isSelected());
            if (current == next && query != null) {
                applyView(query.getTree());
            }
        }, 1000000L, 1000L);
    }

    public void refresh(DraggableTreeTable dtt, boolean select) {
        startFilter(null, dtt, ExpandMode.APPLY_REFERENCE, select, true, null);
    }


    private boolean isUnderRoot(Object node) {
        boolean under = false;
        if (node instanceof TreeTableNode) {
            TreeTableNode tn = (TreeTableNode) node;
            while (!under && tn != null) {
                under = (tn == root);
                tn = tn.getParent();
            }
        }
        return under;
    }

    @Override
    public Object getValueAt(Object node, int column) {
        if (!isUnderRoot(node)) {
            return null;
        }
        try {
            return super.getValueAt(node, column);

        } catch (IllegalArgumentException exc) {
            Log.logger.error(exc);
        }
        return null;
    }

    public void addChildren(ArrayList<NodeData> nodes, ColumnValueNode node) {
        if (nodes != null) {
            for (NodeData nd : nodes) {
                ColumnValueNode newNode = new ColumnValueNode(nd, keys);
                node.add(newNode);
            }
        }
    }

    public BoundingVolume filterTree(BoundingVolume node, CompositeRule filter, TreeSelectionModel selectionModel, boolean select) {
        NodeData nd = node.getData();
        boolean childOk = false;
        BoundingVolume result = new BoundingVolume();
        result.setData(nd);
        if (node.getItems() != null) {
            for (NodeData kid: node.getItems()) {
                if (kid.matches(filter)) {
                    childOk = true;
                    result.addItem(kid);
                }
            }
        }
        if (node.getChildren() != null) {
            for (BoundingVolume child: node.getChildren()) {
                BoundingVolume kid = filterTree(child, filter, selectionModel, select);
                if (kid != null) {
                    childOk = true;
                    result.addChild(kid);
                }
            }
        }
        if (childOk) {
            return result;
        }
        boolean match = nd.matches(filter);
        if (match) {
            if (!select) return result;
            return copyTree(node);
        }
        return null;
    }

    public BoundingVolume copyTree(BoundingVolume node) {
        NodeData nd = node.getData();
        BoundingVolume result = new BoundingVolume();
        result.setData(nd);
        if (node.getItems() != null) {
            for (NodeData kid: node.getItems()) {
                result.addItem(kid);
            }
        }
        if (node.getChildren() != null) {
            for (BoundingVolume child: node.getChildren()) {
                BoundingVolume kid = copyTree(child);
                if (kid != null) {
                    result.addChild(kid);
                }
            }
        }
        return result;
    }

    public String toText(boolean custom) {
        if (filtered == null) {
            return messages[2];
        }
        List<String> lines = new ArrayList<>();
        filtered.appendText(lines, custom, 0);
        return String.join("\n", lines);
    }

}
