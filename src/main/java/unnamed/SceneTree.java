/*
 * Keeps items in a tree of BranchNode boxes under a single root and answers spatial queries over
 * it. Items enter through insert, insertAll or addItems, which create the root on first use from a
 * box scaled around the items. Every node made by createNode is recorded in nodeMap so that
 * renderBounds can draw its box. query gathers overlapping members of the focused group, limits
 * depth with computeMaxLevel, then passes an OverlapFilter to collect, which walks from the root.
 * intersectRay prunes subtrees whose box the ray misses. The Config2 set through setSettings is
 * what query and queryLevel use to build viewports.
 */
package unnamed;

import annotations.NotNull2;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

public class SceneTree implements ContentSource {

    /**
     * Tree settings
     */
    private Config2 settings;

    /**
     * Root tree node
     */
    private BranchNode root;

    /**
     * Weight limit used to pick the deepest query level
     */
    public static int maxWeight = 100000;

    /**
     * Multiplied with scale when a root is grown around inserted items, so insertAll and
     * insertItem pass twice the tree scale to scaleBounds at unit scale.
     */
    public static final double boundsScale = 2.0d;

    public static final int maxEntries = 1000;

    /**
     * Default scale
     */
    public static final double unitScale = 1.0d;

    /**
     * 3D scene scale to octree bounds
     */
    private double scale = SceneTree.unitScale;

    public double getScale() {
        return this.scale;
    }

    /** The volume of the box the tree's content takes up; 0 for an empty tree. */
    public double getVolume() {
        Bounds bounds = ContentSource.resolve(getRoot());
        return Bounds.isValid(bounds) ? bounds.getVolume() : 0.0;
    }

    // Bounds rendering geometry
    private static final List<Geometry> whiteShape = Hull.createGeometry(SceneTree.unitScale, Color.WHITE);
    private static final List<Geometry> redShape = Hull.createGeometry(SceneTree.unitScale, Color.RED);

    /**
     * Created nodes, drawn by renderBounds
     */
    private Map<Node3, Integer> nodeMap = new ConcurrentHashMap<>();

    /**
     * Node factory for octree boundary nodes
     */
    @NotNull2
    private final Function<Bounds, Node3> nodeFactory;

    /**
     * Builds the root at once from the given box scaled by scale alone, without the boundsScale
     * factor. If scaleBounds returns null, the tree starts without a root and the first insert
     * with grow creates one.
     */
    public SceneTree(Bounds bounds, double scale, Config2 settings){
        this.scale = scale;
        this.nodeFactory = BranchNode.nodeFactory();
        this.settings = settings;

        Bounds box = ContentSource.scaleBounds(bounds, this.scale);
        if(box != null) {
            this.setRoot(this.createNode(box));
        }
    }

    /**
     * Starts without a root and lets insertAll grow one from the combined extent of all items.
     */
    public SceneTree(List<Query> items, double scale, Config2 settings){
        super();
        this.scale = scale;
        this.nodeFactory = BranchNode.nodeFactory();
        this.settings = settings;
        insertAll(items, true);
    }

    @Override
    public Node3 createNode(Bounds bounds) {
        // Each node, the root included, is tied to this tree and added to nodeMap with value 0.
        // This class only ever adds to nodeMap, so renderBounds draws every node created so far
        // that is still valid and visible.
        Node3 node = this.nodeFactory.apply(bounds);
        node.setTree(this);
        nodeMap.put(node, 0);
        return node;
    }

    public void addItems(Collection<Node2> items) {
        synchronized (this) {
            // root.clear() runs before anything else, so a root must already exist. Holding the
            // lock on this keeps a second call from interleaving its clear with these inserts.
            root.clear();
            for (Node2 node : items) {
                insert(node, true);
            }
        }
    }

    /** Puts the item into the tree; with {@code grow}, a tree without a root gets one around the item. */
    public void insert(Node2 node, boolean grow) {
        // A null node passes null bounds, which insertItem then drops.
        insertItem(node, node != null ? node.getBounds() : null, grow);
    }

    /** Puts the items into the tree, as {@link #insert} does. */
    public void insertAll(List<Query> items, boolean grow) {
        if (items == null) {
            return;
        }
        // The root is grown once from the union of all valid extents, so the first item cannot fix
        // a box too small for the rest. For example, items spanning x 0..1 and 9..10 give one box
        // 0..10 before scaling.
        if (root == null && grow) {
            Bounds all = new Bounds();
            for (Query item : items) {
                Bounds extent = item.getTopology();
                if (Bounds.isValid(extent)) {
                    all.include(extent.getMin());
                    all.include(extent.getMax());
                }
            }
            // If this returns null, no root is made here and insertItem falls back to growing a
            // root around the first item alone.
            Bounds box = ContentSource.scaleBounds(all, SceneTree.boundsScale * this.scale);
            if (box != null) {
                setRoot(createNode(box));
            }
        }
        for (Query item : items) {
            insertItem(item, item.getTopology(), grow);
        }
    }

    private void insertItem(Object item, Bounds extent, boolean grow) {
        // Items without a valid extent are dropped without notice.
        if (item == null || !Bounds.isValid(extent)) {
            return;
        }
        if (root == null) {
            // Without grow, items are dropped for as long as the tree has no root.
            Bounds box = grow ? ContentSource.scaleBounds(extent, SceneTree.boundsScale * this.scale) : null;
            if (box == null) {
                return;
            }
            setRoot(createNode(box));
        }
        // Descends from the root, limited to BranchNode.MAX_DEPTH levels.
        root.insert(item, extent, BranchNode.MAX_DEPTH);
    }

    /**
     * The items of the tree's nodes whose box the ray from {@code origin} along {@code direction}
     * crosses, and all items the root holds (those that lie outside its box among them).
     */
    public List<Object> intersectRay(geometry.Point3 origin, Vector3 direction) {
        List<Object> hits = new ArrayList<>();
        if (root != null) {
            // Root entries are added without any ray test, so items held by the root are returned
            // even when the ray misses the root box. Only children are tested with crosses.
            root.forEachEntry(hits::add);
            root.forEachChild(child -> collectRay(child, origin, direction, hits));
        }
        return hits;
    }

    private static void collectRay(Node3 node, geometry.Point3 origin, Vector3 direction, List<Object> hits) {
        // A child whose box the ray misses is skipped together with its whole subtree.
        if (node == null || !crosses(node.getBounds(), origin, direction)) {
            return;
        }
        node.forEachEntry(hits::add);
        node.forEachChild(child -> collectRay(child, origin, direction, hits));
    }

    /** Whether the ray from {@code origin} along {@code direction} meets the box. */
    private static boolean crosses(Bounds box, geometry.Point3 origin, Vector3 direction) {
        if (!Bounds.isValid(box)) {
            return false;
        }
        double[] min = box.minArray();
        double[] max = box.maxArray();
        double[] from = { origin.x, origin.y, origin.z };
        double[] along = { direction.x, direction.y, direction.z };
        // near starts at 0 so that only the forward half of the ray counts. far shrinks as each
        // axis clips the allowed parameter range.
        double near = 0.0;
        double far = Double.POSITIVE_INFINITY;
        for (int i = 0; i < 3; i++) {
            // A ray parallel to this axis can meet the box only if its origin lies between the
            // box's min and max on that axis.
            if (along[i] == 0.0) {
                if (from[i] < min[i] || from[i] > max[i]) {
                    return false;
                }
                continue;
            }
            // t1 and t2 are where the ray crosses this axis's two faces; their order swaps when
            // the direction is negative, which the min and max below absorb.
            double t1 = (min[i] - from[i]) / along[i];
            double t2 = (max[i] - from[i]) / along[i];
            // Example: box x 2..4, origin x 0, direction x 1 gives t 2..4. Box y 0..1, origin y 5,
            // direction y -1 gives t 5 and 4. So near = 4 and far = 4; near is not greater than
            // far, and the ray just touches the box.
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Node3 getRoot() {
        return root;
    }

    @Override
    public Node3 setRoot(Node3 root) {
        // Anything that is not a BranchNode, null included, is refused with null and leaves the
        // current root in place.
        if(!(root instanceof BranchNode)){
            return null;
        }
        this.root = (BranchNode)root;
        // The new root is detached from any parent and placed at position 0 before refresh, so a
        // former child can become the root.
        this.root.setParent((Node3)null);
        this.root.setPosition((byte)0);
        this.root.refresh();
        return this.root;
    }

    public Pair<Set<Node2>, Set<Node2>[]> query(DebugFlags probe) {

        // Returns null when there is no root, no probe, or a probe without an element.
        if(root == null || probe == null || probe.getElement() == null) {
            return null;
        }

        Viewport vp = probe.getElement().toViewport(this.settings);
        // Up to 1024 deferred sets are filled by BranchNode.collectItem. The counter i is threaded
        // through each call, which returns its next value.
        Set<Node2>[] deferred = new HashSet[1024];
        Set<Node2> existing = new HashSet<>();

        int i = 0;

        // The depth limit is computed from maxWeight before any items are collected.
        int maxLevel = computeMaxLevel(maxWeight);

        List<Node2> nodeList = new ArrayList<>();

        // Collect overlapping items of the focused node's group, or the focused node itself
        Node2 focused = AppContext3.getFocused();

        // The focused node counts only when its Config2 is this tree's settings object, compared
        // by identity.
        if(focused != null && focused.getConfig() == this.settings) {

            Object focusedItem = focused.getGroup();

            // If the focus belongs to a Group2, each member that overlaps the probe is taken;
            // otherwise only the focused node is taken, and only if it overlaps.
            if (focusedItem instanceof Group2) {
                ((Group2) focusedItem).forEachMember((item) -> {
                    if (item.overlaps(probe)) {
                        nodeList.add(item);
                    }
                });
            } else if (focused.overlaps(probe)) {
                // Node itself
                nodeList.add(focused);
            }
        }

        if(!CollectionUtils.isNullOrEmpty(nodeList)) {
            for (Node2 ci : nodeList) {
                i = BranchNode.collectItem(ci, true, vp, deferred, existing, i);
            }
        }

        // The root walk then adds the items that pass OverlapFilter, down to maxLevel.
        return collect(vp, new OverlapFilter(this, probe), maxLevel, deferred, existing);
    }

    public Pair<Set<Node2>, Set<Node2>[]> collect(
        Viewport viewport,
        Predicate<Query> filter,
        int maxLevel,
        @NotNull2 Set<Node2>[] deferred,
        @NotNull2 Set<Node2> collected
    ){
        // Needs a root, since it calls root.collect directly. The given sets are filled in place
        // and returned as a pair, with collected as the key.
        this.root.collect(viewport, filter, deferred, collected, maxLevel, 0);
        return new Pair<>(collected, deferred);
    }

    /**
     * Walks the tree breadth first, adding up the weights of the Node2 entries level by level. It
     * returns the deepest level whose running total stays within maxWeight. Example with maxWeight
     * 100: levels weighing 40, 50 and 30 give totals 40 and 90, then 120 stops the walk, so the
     * second level is returned. A tree without a root gives Integer.MAX_VALUE; a root level
     * already over the limit gives Integer.MIN_VALUE.
     */
    public int computeMaxLevel(int maxWeight){
        if(this.root == null){
            return Integer.MAX_VALUE;
        }

        // Flag and Counter are mutable holders so that the lambdas below can update them.
        Flag maxLevelReached = new Flag(false);
        int maxLoopLevel = Integer.MIN_VALUE;
        List<Node3> lastLevel = new ArrayList<>();
        lastLevel.add(root);
        Counter totalWeight = new Counter(0);
        while (true) {

            if(maxLevelReached.isSet()){
                return maxLoopLevel;
            }

            // Running out of nodes ends the walk at the last level that was fully counted.
            if(CollectionUtils.isNullOrEmpty((Collection)lastLevel)){
                maxLevelReached.set(true);
                return maxLoopLevel;
            }

            // The level is read from the first node, so each pass relies on all nodes in lastLevel
            // sharing one level.
            int level = lastLevel.get(0).getLevel();
            Counter levelWeight = new Counter(0);

            for (Node3 node : lastLevel) {

                if(maxLevelReached.isSet()){
                    break;
                }

                node.forEachEntry((item) -> {
                    if(!maxLevelReached.isSet()) {
                        if (item instanceof Node2) {
                            Node2 cItem = (Node2) item;
                            levelWeight.add(cItem.getWeight());
                            // Limit reached
                            if (totalWeight.get() + levelWeight.get() > maxWeight) {
                                maxLevelReached.set(true);
                            }
                        }
                    }
                });

            }

            // Limit reached
            if(maxLevelReached.isSet()){
                break;
            }

            // A level is committed only after all its entries fit, so a partly counted level never
            // raises the result.
            totalWeight.add(levelWeight.get());
            maxLoopLevel = level;

            List<Node3> childNodes = new ArrayList<>();

            for (Node3 node : lastLevel) {
                node.forEachChild((child) -> {
                    if (child != null) {
                        childNodes.add(child);
                    }
                });
            }


            lastLevel = childNodes;

        }

        return maxLoopLevel;

    }

    public List<OctreeItem> queryLevel(
        int level,
        int width,
        DebugFlags probe,
        Viewport viewport,
        Predicate<Query> filter,
        double scene3DScale,
        int maxSize,
        Transform tr,
        boolean imposters
    ){
        // The viewport is resampled for the requested level and width with this tree's settings
        // before the root is queried.
        Viewport vp = viewport.resample(level, width, settings, scene3DScale);
        return this.root.queryItems(
            vp,
            filter,
            maxSize,
            tr,
            imposters
        );
    }

    public Config2 getSettings() {
        return this.settings;
    }

    @Override
    public Config2 getConfig() {
        return this.settings;
    }

    @Override
    public void setSettings(Config2 settings) {
        // Also changes what getSettings and getConfig return and what later queries use.
        this.settings = settings;
    }

    /**
     * Adds one detachable branch for each recorded node with a valid, visible box. The unit red
     * hull is scaled to the box's width, height and depth and moved to its center. Earlier
     * branches are not removed, so each call adds a new set.
     */
    public void renderBounds(Group tree) {
        // Draw bounds
        for(Map.Entry<Node3, Integer> set : this.nodeMap.entrySet()) {
            Node3 node = set.getKey();
            Bounds bounds = node.getBounds();
            if(!Bounds.isValid(bounds) || !node.isVisible()){
                continue;
            } else {
                Appearance appearance = new Appearance();
                Shape3D shape = new Shape3D();
                Hull.applyGeometry(shape, SceneTree.redShape);
                shape.setAppearance(appearance);

                Transform3D tr = new Transform3D();
                tr.setTranslation(new Vector3(bounds.getCenter()));
                tr.setScale(new Vector3(
                    bounds.getWidth(),
                    bounds.getHeight(),
                    bounds.getDepth()
                ));

                TransformGroup trGroup = new TransformGroup();
                trGroup.setTransform(tr);
                trGroup.addChild(shape);

                BranchGroup bGroup = new BranchGroup();
                bGroup.setCapability(BranchGroup.ALLOW_DETACH);

                bGroup.addChild(trGroup);
                tree.addChild(bGroup);
            }

        }
    }

}
