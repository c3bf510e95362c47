package unnamed;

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
}
