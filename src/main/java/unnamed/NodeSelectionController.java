package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Builds the node tree of a project and notifies node listeners about changes
 * of its nodes.
 */

public class NodeSelectionController implements ItemEventHandler, LightEventListener, SceneInteractionListener {
    /**
     * List of item type codes that may affect tree structure
     */
    public static final List<Integer> allowedCodes;
    /** The flag of the node tree passes; it is set, so each pass checks its bounds first. */
    private static int activeFlag = 1;

    public static int getActiveFlag() {
        return activeFlag;
    }

    public static void setActiveFlag(int flag) {
        activeFlag = flag;
    }

    /** The code of the node passes; it is clear, so each pass checks for a next element first. */
    private static int passCode;

    public static int resolveCode() {
        return passCode;
    }

    private ObjectProperties tracker = new ObjectProperties();
    /**
     * Root node.
     */
    private ResourceNode rootNode;

    /**
     * Document.
     */
    protected AppContext5 document;

    /**
     * Current project
     */
    public DataStore project = null;

    public ObjectProperties getTracker() {
        return tracker;
    }

    public ResourceNode getRootNode() {
        return rootNode;
    }

    public AppContext5 getDocument() {
        return document;
    }

    public DataStore getProject() {
        return project;
    }

    public NodeSelectionController(AppContext5 d, DataStore p) {
        document = d;
        rootNode = new ResourceNode(this, null);
        project = p;
    }

    /**
     * Takes a snapshot of the root node.
     */
    public Layout getSnapshot() {
        return rootNode.snapshot(true);
    }

    /**
     * Rebuild node tree.
     */
    public List<ResourceNode> collectNodes(boolean slices) {
        Notifier ns = CollectionUtils.firstOrNull(project, DataStore::getNotifier, null);
        if (ns == null) {
            return null;
        }
        if (rootNode == null) {
            rootNode = new ResourceNode(this, null);
        } else {
            rootNode.clearItem();
            rootNode.pruneChildren(true, true);
        }
        ConfigMap map = new ConfigMap();
        List<Layer> layers = new ArrayList<>();
        Map<Integer, ResourceNode> nodes = new HashMap<>();
        project.getNotifier().forEach(g -> {
            if (!CollectionUtils.isEmpty(g.getItems(allowedCodes))) {
                layers.add(g);
                map.put(g, true);
            }
        });
        List<ResourceNode> list = new ArrayList<>();
        ns.forEach(g -> {
            Flag status = new Flag(false);
            g.forEachLayer((Consumer<Layer>) x -> {
                if (!status.isSet()) {
                    if (map.get(x) != null) {
                        status.set(true);
                    }
                }
            });
            if (status.isSet()) {
                ResourceNode w = new ResourceNode(this, g);
                list.add(w);
                nodes.put((int) w.getId(), w);
            }
        });
        for (ResourceNode w : list) {
            Layer g = w.getItemLazy();
            if ((g != null) && (!slices || !g.isSelectable())) {
                Layer parentLayer = g.getParent();
                ResourceNode parentNode = parentLayer != null ? nodes.get((int) parentLayer.getId()) : getRootNode();
                if (parentNode == null) {
                    parentNode = getRootNode();
                }
                int q = parentNode.getChildren() != null ? parentNode.getChildren().size() : 0;
                parentNode.insertChild(q, w);
            }
        }
        if (slices) {
            for (ResourceNode w : list) {
                Layer g = w.getItemLazy();
                if ((g != null) && (g.isSelectable())) {
                    rootNode.addChild(w);
                }
            }
        }
        rootNode.clearItem();
        return list;
    }

    private static int indexOfSmallestAbs(ResourceNode w, List<ResourceNode> list) {
        if (CollectionUtils.isEmpty(list)) {
            return -1;
        }
        int index = -1;
        for (int i = 0, limit = list.size(); i < limit; i++) {
            ResourceNode other = list.get(i);
            if (Math.abs(w.getId()) < Math.abs(other.getId())) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Finds node corresponding to layer.
     */
    public ResourceNode findNode(Layer g) {
        return rootNode.findByItem(g);
    }

    /**
     * Finds node corresponding to given node id, or the root node if there is
     * none.
     */
    public ResourceNode findNodeById(long id) {
        Log.logger.debug(strings[6]);
        ResourceNode w = rootNode.findById(id);
        if (w == null) {
            w = rootNode;
        }
        return w;
    }

    /**
     * Notifies that selection of the tree node changed.
     * 
     */
    public void notifyNodeSelected(ResourceNode w) {
        final List<NodeListener> list = Registry2.current().getListeners();
        if (CollectionUtils.isEmpty(list))
            return;

        w = w != null ? w : getRootNode();
        ConfigMap map = new ConfigMap();
        map.put(strings[1], w);
        NodeEvent e = new NodeEvent(map);
        for (NodeListener i : list) {
            i.onNodeSelected(e);
        }
    }

    /**
     * Notifies that a feature of the node changed.
     */
    public void notifyFeatureChanged(ResourceNode w, final ResultDocument i) {
        final List<NodeListener> list = Registry2.current().getListeners();
        if (CollectionUtils.isEmpty(list))
            return;

        w = w != null ? w : getRootNode();
        final ConfigMap map = new ConfigMap();
        map.put(strings[1], w);
        map.put(strings[4], i);
        final NodeEvent e = new NodeEvent(map);
        for (NodeListener l : list) {
            l.onFeatureChanged(e);
        }
    }

    /**
     * Notifies that a feature has been removed.
     */
    public void notifyFeatureRemoved(ResourceNode w, final ResultDocument i) {
        final List<NodeListener> list = Registry2.current().getListeners();
        if (CollectionUtils.isEmpty(list))
            return;

        w = w != null ? w : getRootNode();
        final ConfigMap map = new ConfigMap();
        map.put(strings[8], w);
        map.put(strings[9], i);
        final NodeEvent e = new NodeEvent(map);
        for (final NodeListener l : list) {
            l.onFeatureRemoved(e);
        }
    }

    /**
     * Notifies that a feature has been added.
     */
    public void notifyFeatureAdded(ResourceNode w, final ResultDocument i) {
        final List<NodeListener> list = Registry2.current().getListeners();
        if (CollectionUtils.isEmpty(list))
            return;

        w = w != null ? w : getRootNode();
        final ConfigMap map = new ConfigMap();
        map.put(strings[1], w);
        map.put(strings[4], i);
        final NodeEvent e = new NodeEvent(map);
        for (NodeListener l : list) {
            l.onFeatureAdded(e);
        }
    }

    /**
     * Notifies that a feature has been moved.
     */
    public void notifyFeatureMoved(ResourceNode w, final ResultDocument i, long id) {
        final List<NodeListener> list = Registry2.current().getListeners();
        if (CollectionUtils.isEmpty(list))
            return;

        w = w != null ? w : getRootNode();
        final ConfigMap map = new ConfigMap();
        map.put(strings[1], w);
        map.put(strings[4], i);
        map.put(strings[5], id);
        final NodeEvent e = new NodeEvent(map);
        for (final NodeListener l : list) {
            l.onFeatureMoved(e);
        }
    }

    @Override
    public void handle(ItemEvent2 l) {
        final Change kind = l.getChangeKind();
        switch (kind) {
        case NAME_MODIFIED: {
            if (!(l.getPayload() instanceof ResultDocument))
                break;

            final ResultDocument i = (ResultDocument) l.getPayload();
            final ResourceNode w = findNodeById(i.getNodeId());
            notifyFeatureChanged(w, i);
            break;
        }

        case STRUCTURE_MODIFIED:
        case MATRIX_MODIFIED: {
            if (!(l.getPayload() instanceof ResultDocument))
                break;

            final ResultDocument i = (ResultDocument) l.getPayload();
            final ResourceNode w = findNodeById(i.getNodeId());
            if (w == null)
                break;

            notifyFeatureChanged(w, i);
            break;
        }

        case ITEM_GROUP_MODIFIED: {
            if (!(l.getPayload() instanceof ResultDocument))
                break;

            final ResultDocument i = (ResultDocument) l.getPayload();
            long id = 0;
            if (l.getArgument() instanceof Long) {
                try {
                    id = (Long) l.getArgument();
                } catch (Exception ex) {
                    Log.logger.error(strings[3]);
                    Log.logger.error(Log.stackTrace(ex));
                }
            }

            final ResourceNode previousNode = findNodeById(id);
            if (previousNode != null)
                previousNode.notifyChange(i, true);

            final ResourceNode w = findNodeById(i.getNodeId());
            if (w == null)
                break;

            notifyFeatureAdded(w, i);
            final Layer g = w.getItemLazy();
            if (g == null || g.getMembers() == null || !g.getMembers().contains(i))
                break;

            notifyFeatureMoved(w, i, id);
            break;
        }

        default:
            break;
        }
    }

    @Override
    public void handleLightEvent(LightEvent w) {
        // Do nothing
    }

    /**
     * Rebuilds the node tree if the given project is the current one.
     */
    private void updateSelection(Project g) {
        if (g == null) {
            return;
        }
        final AppContext2 x = CollectionUtils.firstOrNull(project, DataStore::getConfig, null);
        if (x == null) {
            Log.logger.error(strings[7]);
            return;
        }
        if (g != x) {
            Log.logger.error(strings[2]);
            return;
        }
        collectNodes(true);
        notifyNodeSelected(null);
    }

    @Override
    public void onModelChange(SceneInteractionEvent je) {
        try {
            switch (je.getType()) {
            case STRUCTURE_MODIFIED:
            case STRUCTURE_RESET: {
                updateSelection(AppContext5.findProject(je.getOwner()));
                break;
            }

            case ITEM_ADDED:
            case ITEM_REMOVED:
            case ITEM_MOVED: {
                ModelItem entity = je.getTarget();
                if (entity == null || !(entity instanceof ResultDocument)) {
                    break;
                }
                updateSelection(entity.getProject());
                break;
            }

            case GROUP_ADDED: {
                final Session q = je.getOwner();
                if (q == null)
                    break;

                final Layer g = q.getRootLayer();
                if (g == null)
                    break;

                boolean[] flag = new boolean[] { false };
                g.forEachItem(i -> {
                    if (flag[0])
                        return;

                    if (allowedCodes != null && !allowedCodes.contains(i.getTypeCode()))
                        return;

                    flag[0] = true;
                });
                if (!flag[0])
                    break;

                updateSelection(g.getProject());
                break;
            }

            case GROUP_REMOVED: {
                final Session q = je.getOwner();
                if (q == null)
                    break;

                final Layer g = q.getRootLayer();
                if (g == null)
                    break;

                updateSelection(g.getProject());
                break;
            }

            case GROUPS_REMOVED: {
                final List<Layer> gg = je.getGroups();
                final List<DataElement> ee = je.getElements();
                if (CollectionUtils.isEmpty(gg) && CollectionUtils.isEmpty(ee)) {
                    break;
                }
                final Object i = !CollectionUtils.isEmpty(gg) ? gg.get(0)
                        : (!CollectionUtils.isEmpty(ee) ? ee.get(0) : null);
                if (i == null)
                    break;

                final Project g = AppContext5.findProject(i);
                if (g == null)
                    break;

                updateSelection(g);
                break;
            }

            default: {
                break;
            }
            }
        } catch (Exception ex) {
            Log.logger.error(strings[0]);
            Log.logger.error(Log.stackTrace(ex));
        }
    }

    private static final String[] strings;

    // Decodes the string table: each block holds length-prefixed chunks that
    // are XOR-ed with a block key and a repeating seven-value mask.
    static {
        String[] strs = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0015';
        int key = 94;
        boolean lastBlock = false;
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                case 0:
                    mask = 40;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 54;
                    break;
                default:
                    mask = 5;
                    break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strs[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0004';
            index = -1;
            key = 106;
            lastBlock = true;
        }
        strings = strs;
        allowedCodes = new ArrayList<>();
        allowedCodes.add(3425);
    }
}
