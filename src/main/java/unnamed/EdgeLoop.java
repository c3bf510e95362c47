package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The octree a point cloud is stored in: its bounds, split in halves level by level down to a
 * maximum depth, and the project it belongs to.
 */
public class EdgeLoop {
    /** State flags of the loading of a cloud. */
    public static final int DEFAULT_FLAG = 1;
    public static final int EXTRA_FLAG = 2;

    private final Bounds bounds;
    private final int depth;
    private final Config2 config;
    private GroupModel model;
    private final List<Association> items = new ArrayList<>();
    /** The points of the cloud, with the sets of its cells below them; empty until the cloud is loaded. */
    private Association association = Association.DEFAULT;

    public EdgeLoop(Bounds bounds, int depth, Config2 config) {
        this.bounds = bounds;
        this.depth = depth;
        this.config = config;
    }

    /** The bounds of the cloud; {@code copy} hands out a copy the caller may change. */
    public Bounds getBounds(boolean copy) {
        return copy && bounds != null ? new Bounds(bounds) : bounds;
    }

    /** The box the cloud's points take up. */
    public Bounds getGeometry() {
        return bounds;
    }

    public Config2 getConfig() {
        return config;
    }

    /** The isolation model over the cloud, made on first use. */
    public GroupModel getModel() {
        if (model == null) {
            model = new GroupModel(this, null, true, null);
        }
        return model;
    }

    /**
     * The first level whose cells are no larger than {@code size}, at most the tree's depth.
     */
    public int levelOf(double size) {
        if (!Bounds.isValid(bounds)) {
            return 0;
        }
        double cell = Math.max(bounds.getSizeX(), Math.max(bounds.getSizeY(), bounds.getSizeZ()));
        int level = 0;
        while (level < depth && cell > size) {
            cell *= 0.5;
            level++;
        }
        return level;
    }

    public int getLevel(double size) {
        return levelOf(size);
    }

    public Association getAssociation() {
        return association;
    }

    public void setAssociation(Association association) {
        this.association = association != null ? association : Association.DEFAULT;
    }

    /** The point sets of the cloud whose values the occlusion solver computes. */
    public List<Association> getItems() {
        return items;
    }

    /** The key the cloud's project is known by among the open projects: its path; null without one. */
    public Object getKey() {
        return config != null ? config.getPath() : null;
    }

    /**
     * A run over the point sets that the selections touch (all of them for none). {@code lastComputed} is the
     * time the solver last computed the cloud (-1 for never): after one, only the sets without values are
     * taken. No set is taken for a strength of 0 or less. Each set taken is told it comes from this cloud.
     */
    public ComputeTask build(List<AbstractSelection> feature, Object lastComputed, float strength) {
        List<Association> taken = new ArrayList<>();
        if (strength <= 0) {
            return new ComputeTask(taken);
        }
        boolean computed = lastComputed instanceof Long && (Long) lastComputed >= 0;
        for (Association item : items) {
            if (computed && item.getValues() != null) {
                continue;
            }
            if (feature != null && !feature.isEmpty() && !touches(feature, item)) {
                continue;
            }
            item.setSource(this);
            taken.add(item);
        }
        return new ComputeTask(taken);
    }

    private boolean touches(List<AbstractSelection> feature, Association item) {
        Bounds itemBounds = item.getBounds(false);
        for (AbstractSelection selection : feature) {
            if (itemBounds != null && selection.intersects(itemBounds, null)) {
                return true;
            }
        }
        return false;
    }
}
