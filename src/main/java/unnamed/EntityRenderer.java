package unnamed;

import geometry.Point3;
import geometry.Vector3;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import org.jogamp.java3d.BoundingBox;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Switch;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3i;

/**
 * The 3-D view of one open project in the scene: a branch group holding one group per shown node, the nodes
 * that wait for a rebuild, the selected and flagged nodes, and the filters and styles the nodes are shown with.
 */
public class EntityRenderer {

    private final Config2 item;
    private final Scene3DManager owner;
    private final BranchGroup branchGroup;
    private final TransformGroup transformGroup;
    private final Switch visibility;
    private final BranchGroup content;

    /** The group of every shown node, in the order they were added. */
    private final Map<Node2, IdentifiedGroup> groups = new LinkedHashMap<>();
    /** Nodes whose shape changed and that are rebuilt on the next flush. */
    private final Set<Node2> pending = new LinkedHashSet<>();
    /** Nodes whose appearance changed and that are rebuilt when the flag is cleared. */
    private final Set<Node2> flagged = new LinkedHashSet<>();
    private final Set<Node2> selection = new LinkedHashSet<>();
    private final Map<GroupModel, NodeGroup> features = new LinkedHashMap<>();
    private final Map<Object, Boolean> settings = new LinkedHashMap<>();

    private List<FilterItem> filterItems = new ArrayList<>();
    private List<Integer> filterTypes = new ArrayList<>();
    private List<Integer> styleTypes = new ArrayList<>();
    private boolean visible = true;
    private int updateDepth;
    private boolean refreshPending;
    private boolean markersHidden;
    private final Point3i center = new Point3i();

    public EntityRenderer(Config2 item, Scene3DManager owner) {
        this.item = item;
        this.owner = owner;
        this.branchGroup = new BranchGroup();
        this.branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
        this.transformGroup = new TransformGroup();
        this.transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        this.transformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        this.visibility = new Switch(Switch.CHILD_ALL);
        this.visibility.setCapability(Switch.ALLOW_SWITCH_READ);
        this.visibility.setCapability(Switch.ALLOW_SWITCH_WRITE);
        this.content = new BranchGroup();
        this.content.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        this.content.setCapability(Group.ALLOW_CHILDREN_WRITE);
        this.content.setCapability(Group.ALLOW_CHILDREN_READ);
        this.visibility.addChild(content);
        this.transformGroup.addChild(visibility);
        this.branchGroup.addChild(transformGroup);
    }

    /** The project this view shows. */
    public Config2 getItemKey() {
        return item;
    }

    public BranchGroup getBranchGroup() {
        return branchGroup;
    }

    /** The transform from the project's frame into the scene. */
    public Transform3D getTransform() {
        Transform3D t = new Transform3D();
        transformGroup.getTransform(t);
        return t;
    }

    public Map<Node2, IdentifiedGroup> getNodeMap() {
        return groups;
    }

    public Map<Node2, IdentifiedGroup> getGroups() {
        return groups;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        visibility.setWhichChild(visible ? Switch.CHILD_ALL : Switch.CHILD_NONE);
    }

    /** Starts a batch of adds and releases: changed nodes are only rebuilt once the batch ends. */
    public void beginUpdate() {
        updateDepth++;
    }

    public void endUpdate() {
        if (updateDepth > 0) {
            updateDepth--;
        }
        if (updateDepth == 0) {
            flushPending();
            refreshStats();
        }
    }

    /**
     * Shows the node; returns the progress total counted on by one.
     */
    public int addItem(Node2 node, int total, boolean refresh) {
        if (node == null || groups.containsKey(node)) {
            return total;
        }
        IdentifiedGroup group = new IdentifiedGroup(node.getId());
        group.setCapability(BranchGroup.ALLOW_DETACH);
        group.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        group.setCapability(Group.ALLOW_CHILDREN_WRITE);
        group.setCapability(Node.ALLOW_BOUNDS_READ);
        group.setUserData(node);
        group.setPayload(node);
        build(node, group);
        groups.put(node, group);
        content.addChild(group);
        if (refresh) {
            markRefresh();
        }
        return total + 1;
    }

    /**
     * Drops the given nodes' groups from the scene; returns how many were dropped.
     */
    public int releaseAll(List<Pair<Node2, IdentifiedGroup>> queue, boolean refresh) {
        int released = 0;
        for (Pair<Node2, IdentifiedGroup> p : queue) {
            if (detach(p.getKey()) != null) {
                released++;
            }
        }
        if (refresh && released > 0) {
            markRefresh();
        }
        return released;
    }

    public void removeItem(Node2 node, Change change) {
        detach(node);
    }

    /** Drops the given nodes, as a background clear task asks. */
    public void clearItems(Set<?> nodes, boolean refresh) {
        for (Object o : nodes) {
            if (o instanceof Node2) {
                detach((Node2) o);
            }
        }
        if (refresh) {
            markRefresh();
        }
    }

    private IdentifiedGroup detach(Node2 node) {
        IdentifiedGroup group = groups.remove(node);
        pending.remove(node);
        flagged.remove(node);
        selection.remove(node);
        if (group != null) {
            content.removeChild(group);
        }
        return group;
    }

    private void build(Node2 node, IdentifiedGroup group) {
        group.removeAllChildren();
        if (!passesFilter(node)) {
            return;
        }
        BranchGroup shape = node.createSceneGraph(owner != null ? owner.getContext() : null);
        if (shape != null) {
            group.addChild(shape);
        }
    }

    private boolean passesFilter(Node2 node) {
        return filterTypes.isEmpty() || filterTypes.contains(node.getTypeCode());
    }

    /**
     * A node changed: one the view does not show yet (just added to the project) is shown; a shape change
     * recomputes its shape first; the node is rebuilt now, or at the end of the running batch. An appearance-only
     * change flags it instead.
     */
    public void notifyModified(Node2 node, Change change, boolean appearanceOnly, ActionKind kind) {
        if (node == null || appearanceOnly && !groups.containsKey(node)) {
            return;
        }
        if (!groups.containsKey(node)) {
            addItem(node, 0, true);
            return;
        }
        if (appearanceOnly) {
            flagged.add(node);
            return;
        }
        if (kind != null) {
            node.computeShape();
        }
        pending.add(node);
        if (updateDepth == 0) {
            flushPending();
        }
    }

    /** Rebuilds the nodes that changed. */
    public void flushPending() {
        List<Node2> nodes = new ArrayList<>(pending);
        pending.clear();
        for (Node2 node : nodes) {
            IdentifiedGroup group = groups.get(node);
            if (group != null) {
                build(node, group);
            }
        }
        refreshPending = false;
    }

    /** Rebuilds every shown node. */
    public void refreshItem() {
        pending.addAll(groups.keySet());
        flushPending();
    }

    public void refreshAll() {
        refreshItem();
        refreshStats();
    }

    public void refreshLabel(Node2 node) {
        invalidateNode(node);
    }

    public void invalidateNode(Node2 node) {
        if (groups.containsKey(node)) {
            pending.add(node);
            refreshPending = true;
        }
    }

    /** Asks for a rebuild of what changed at the next flush. */
    public void markRefresh() {
        refreshPending = true;
    }

    /** The nodes flagged for an appearance refresh. */
    public Set<Node2> getPendingFlag() {
        return new LinkedHashSet<>(flagged);
    }

    /**
     * Flags the nodes for an appearance refresh, or clears their flag and rebuilds them.
     */
    public void setFlag(Set<Node2> nodes, boolean flag) {
        if (nodes == null) {
            return;
        }
        if (flag) {
            for (Node2 n : nodes) {
                if (groups.containsKey(n)) {
                    flagged.add(n);
                }
            }
            return;
        }
        flagged.removeAll(nodes);
        for (Node2 n : nodes) {
            if (groups.containsKey(n)) {
                pending.add(n);
            }
        }
        flushPending();
    }

    public void setItemSelection(Set<Node2> nodes, boolean triggerEvent) {
        Set<Node2> changed = new LinkedHashSet<>(selection);
        selection.clear();
        if (nodes != null) {
            for (Node2 n : nodes) {
                if (groups.containsKey(n)) {
                    selection.add(n);
                }
            }
        }
        changed.addAll(selection);
        for (Node2 n : changed) {
            n.setSelected(selection.contains(n));
        }
        if (triggerEvent) {
            pending.addAll(changed);
            flushPending();
        }
    }

    /** The selected nodes that are placed entities. */
    public Set<Entity2> getNodeSet() {
        Set<Entity2> set = new LinkedHashSet<>();
        for (Node2 n : selection) {
            if (n instanceof Entity2) {
                set.add((Entity2) n);
            }
        }
        return set;
    }

    /** Forgets the selection and the flags. */
    public void clearStates() {
        for (Node2 n : selection) {
            n.setSelected(false);
        }
        selection.clear();
        flagged.clear();
    }

    /** Forgets the changes not yet rebuilt. */
    public void resetStates() {
        pending.clear();
        refreshPending = false;
    }

    /** Drops every node from the view. */
    public void reset() {
        for (Node2 n : new ArrayList<>(groups.keySet())) {
            detach(n);
        }
        features.clear();
        settings.clear();
        resetStates();
        refreshStats();
    }

    public void updateMarkers(boolean hide, boolean off, boolean clear) {
        markersHidden = hide || off;
        if (clear) {
            clearStates();
        }
    }

    /** Rebuilds the nodes of both lists, e.g. the ones a hover left and the ones it reached. */
    public void updateLayout(List<Node2> first, List<Node2> second) {
        for (List<Node2> list : java.util.Arrays.asList(first, second)) {
            if (list == null) {
                continue;
            }
            for (Node2 n : list) {
                if (groups.containsKey(n)) {
                    pending.add(n);
                }
            }
        }
        flushPending();
    }

    public void applyFilterItems(List<FilterItem> items) {
        applyItemFilter(items);
    }

    /** Shows only the given kinds of scan data; null or empty shows all. */
    public void applyItemFilter(List<FilterItem> items) {
        filterItems = items == null ? new ArrayList<>() : new ArrayList<>(items);
        refreshItem();
    }

    public void applyFilter(List<Integer> types) {
        applyFilterTypes(types);
    }

    /** Shows only the nodes of the given type codes; null or empty shows all. */
    public void applyFilterTypes(List<Integer> types) {
        filterTypes = types == null ? new ArrayList<>() : new ArrayList<>(types);
        refreshItem();
    }

    public void setStyleTypes(List<Integer> types) {
        styleTypes = types == null ? new ArrayList<>() : new ArrayList<>(types);
    }

    public void applyStyleTypes(List<Integer> types) {
        setStyleTypes(types);
        refreshItem();
    }

    public int getStyleCount() {
        return styleTypes.size();
    }

    /** Drops the group models (highlights, isolations) shown with the items and draws the items anew. */
    public void flush() {
        features.clear();
        refreshItem();
    }

    /** Shows the group model with the items; {@code refresh} draws them anew at once. */
    public void attach(GroupModel model, boolean refresh) {
        getFeature(model);
        if (refresh) {
            refreshItem();
        }
    }

    /** The group of the scene objects a group model isolates, made on first use. */
    public NodeGroup getFeature(GroupModel model) {
        return model == null ? null : features.computeIfAbsent(model, NodeGroup::new);
    }

    /** Adds a scene object to every feature group of this view; false when it was in all of them already. */
    public boolean applyFeature(SceneObject node) {
        boolean added = false;
        for (NodeGroup group : features.values()) {
            added |= group.add(node);
        }
        return added;
    }

    /** A settings change began for the given key: its nodes are rebuilt until it ends. */
    public void applySettings(Object key) {
        settings.put(key, Boolean.TRUE);
    }

    public void applySettingsEvent(Object key, Object event) {
        if (settings.containsKey(key)) {
            refreshItem();
        }
    }

    public void removeSettings(Object key) {
        if (settings.remove(key) != null) {
            refreshItem();
        }
    }

    public void deleteSettings(Object key) {
        settings.remove(key);
    }

    /** Counts kept for the scene's statistics: shown, selected and pending nodes. */
    public Point3i getCenter() {
        return new Point3i(center);
    }

    public void refreshStats() {
        center.set(groups.size(), selection.size(), pending.size());
    }

    public Bounds computeBounds(boolean visibleOnly) {
        return computeBounds(visibleOnly, false);
    }

    /** The bounds of the shown (or only the selected) nodes, in the project's frame. */
    public Bounds computeBounds(boolean visibleOnly, boolean selectedOnly) {
        Bounds bounds = new Bounds();
        if (visibleOnly && !visible) {
            return bounds;
        }
        Collection<Node2> nodes = selectedOnly ? selection : groups.keySet();
        for (Node2 n : nodes) {
            BoundingBox box = boxOf(n);
            if (box == null) {
                continue;
            }
            Point3d lower = new Point3d();
            Point3d upper = new Point3d();
            box.getLower(lower);
            box.getUpper(upper);
            bounds.include(lower);
            bounds.include(upper);
        }
        return bounds;
    }

    public Bounds computeBoundsWith(boolean visibleOnly, BoundsOption option) {
        return computeBounds(visibleOnly, option == BoundsOption.SELECTION);
    }

    private BoundingBox boxOf(Node2 node) {
        IdentifiedGroup group = groups.get(node);
        if (group == null || group.numChildren() == 0) {
            return null;
        }
        BoundingBox box = new BoundingBox(group.getBounds());
        return box.isEmpty() ? null : box;
    }

    /** The nearest shown node whose bounds the ray hits, with the point of the hit. */
    public OctreeItem pick(PickRay pickRay) {
        Node2 node = nearest(pickRay.ray.origin, pickRay.ray.direction);
        if (node == null) {
            return null;
        }
        BoundingBox box = boxOf(node);
        Point3d c = new Point3d();
        box.getCenter(c);
        OctreeItem item = new OctreeItem(new Point3(c.x, c.y, c.z), EventType2.SELECTION);
        item.setOwner(node, EventKind.ITEM);
        return item;
    }

    /** The node under the given point of the view. */
    public Node2 pickAt(int x, int y) {
        Element2 context = owner.getContext();
        Point3 origin = context.screenToPoint(x, y);
        Vector3 direction = context.screenToDirection(x, y, null);
        return origin == null || direction == null ? null : nearest(origin, direction);
    }

    private Node2 nearest(Point3 origin, Vector3 direction) {
        if (!visible) {
            return null;
        }
        Node2 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Node2 n : groups.keySet()) {
            BoundingBox box = boxOf(n);
            if (box == null || !box.intersect(origin, direction)) {
                continue;
            }
            Point3d c = new Point3d();
            box.getCenter(c);
            double d = c.distance(origin);
            if (d < bestDistance) {
                bestDistance = d;
                best = n;
            }
        }
        return best;
    }

    /** Lets each shown node draw its overlay (labels, markers) on the view. */
    public void paint(Graphics2D g) {
        if (!visible || markersHidden) {
            return;
        }
        Element2 context = owner.getContext();
        for (Node2 n : groups.keySet()) {
            n.paint(context, g);
        }
    }

    /** A line of text about this view, for the scene's description. */
    public String describe(boolean nodes, boolean selected, boolean pendingNodes, boolean filters) {
        StringBuilder sb = new StringBuilder(item != null ? item.getLabel() : "");
        if (!visible) {
            sb.append(" (hidden)");
        }
        if (nodes) {
            sb.append(" nodes=").append(groups.size());
        }
        if (selected) {
            sb.append(" selected=").append(selection.size());
        }
        if (pendingNodes) {
            sb.append(" pending=").append(pending.size()).append(" flagged=").append(flagged.size());
        }
        if (filters) {
            sb.append(" filter=").append(filterItems).append(" types=").append(filterTypes)
                    .append(" styles=").append(styleTypes);
        }
        return sb.toString();
    }
}
