package unnamed;

/** Tuning values of the tools, shared by the tools and their settings panels. */
public final class Config4 {

    private Config4() {
    }

    /** The number of beams (3 to 10 in the settings panel). */
    public static int beamCount = 5;

    /** The raycast ratio (0.05 to 1). */
    public static float raycastRatio = 0.25f;

    /** The delta (0.1 to 1). */
    public static float delta = 0.5f;

    /** The depth limit of the breadth-first search (1 to 50). */
    public static int bfsLimit = 10;

    /** The delay between recomputing, in seconds (the panel shows it in milliseconds, 0 to 10). */
    public static float recomputeDelay = 0.005f;

    /** Radius limits of sphere fits: whether they apply, and the least and largest radius. */
    public static boolean limitsEnabled = true;
    public static double lowerLimit = 0.01;
    public static double upperLimit = 5.0;
    /** Points a sphere fit starts from. */
    public static int seedSize = 20;
    /** Cell size and least points of a cell when fit points are clustered. */
    public static double clusterMode = 0.01;
    public static int clusterLimit = 5;
    /** Expected spacing of the points of a surface. */
    public static double pointSpacing = 0.005;
    /** Distance from a fitted surface within which a point lies on it. */
    public static double surfaceTolerance = 0.005;
    /** Face searches: slice thickness, grid cell size and cells per slice, gap between slices, most slices. */
    public static double sliceThickness = 0.02;
    public static double gridSize = 0.01;
    public static int pitch = 10;
    public static double gap = 0.05;
    public static int maxCount = 20;
    /** Room left around a known face, the probe size as a part of the layer thickness, and the probe offset. */
    public static double margin = 0.01;
    public static double baseSize = 1.0;
    public static double offset = 0.0;
    /** Room kept free around a newly fitted shape, as a part of its size. */
    public static double offsetRatio = 0.1;
    /** The cosine above which a found direction counts as along the slice axis. */
    public static double maxAngle = 0.9;
    /** Least distance between successive points of a simplified contour. */
    public static double minPointDistance = 0.001;
    /** Surface search images: the pixel size at the reference zoom, and the size of the area they cover there. */
    public static int imageWidth = 1024;
    public static int imageHeight = 768;
    public static double referenceSize = 0.1;
    /** Largest fit error of a cluster sample. */
    public static double defaultValue = 0.005;
    /** Least number of points a plane is fitted to. */
    public static int minPoints = 10;
    /** Part of the found points a plane fit uses. */
    public static double fitRatio = 0.5;
    /** Length a fitted normal is scaled to when asked. */
    public static double scaleFactor = 1.0;
    /** Largest distance of a point from a fitted cluster. */
    public static double clusterFit = 0.005;
    /** The tolerance search of track fits: whether it runs, its step and its largest distance. */
    public static boolean minTolerance = true;
    public static double maxTolerance = 0.005;
    public static double toleranceStep = 0.05;
    /** Station picks: the radius around the ray that a point is hit within, and how far the ray reaches (metres). */
    public static double pickRadius = 0.01;
    public static double pickRange = 100.0;
    /** Search radius of a track end as a part of the track length. */
    public static double searchScale = 0.1;
    /** Determinants below this make a linear system count as singular. */
    public static double minDeterminant = 1e-12;

    /** Below this, two coordinates count as equal. */
    public static final double EPSILON = 1e-6;

    /** The largest spread of a circle fitted to a scan image, as a part of its radius. */
    public static double defaultFit = 0.05;
    /** The least radius of a pipe elbow (metres). */
    public static double minRadius = 0.001;
    /** The least bend angle of a pipe elbow (radians). */
    public static double minAngle = 0.01;

    // Fitting of axes along sampled points (lengths in metres).

    /** Length of one histogram bin along an axis end. */
    public static final double BIN_SIZE = 0.005;
    /** Bins looked at together when an axis end is searched. */
    public static final int BIN_WINDOW = 5;
    /** Sample spacing of the point clouds the fits expect. */
    public static final double POINT_SPACING = 0.005;
    /** Largest residual of a fit that is accepted. */
    public static final double MAX_FIT_ERROR = 0.005;
    /** Fit rounds before a search gives up. */
    public static final int MAX_ITERATIONS = 100;
    /** Fit rounds without new points before a search gives up. */
    public static final int MAX_STALE_ITERATIONS = 10;
    /** Points a round must add to count as progress. */
    public static final int MIN_NEW_POINTS = 10;
    /** Probes along one guide at most. */
    public static final int MAX_PROBES = 50;
    /** Cells a traversal steps per layer. */
    public static final int LAYER_STEP = 1;
    /** Width and height of a probe window. */
    public static final double SAMPLE_WIDTH = 0.05;
    public static final double SAMPLE_HEIGHT = 0.05;
    /** Spacing of probes along a guide. */
    public static final double PROBE_SPACING = 0.02;
    /** Length of a new axis without a guide. */
    public static final double DEFAULT_LENGTH = 1.0;
    /** Cell size of a slice profile, and the largest hole (in cells) a profile may have. */
    public static final double PROFILE_RESOLUTION = 0.005;
    public static final int PROFILE_TOLERANCE = 3;
    /** Gap allowed between slices of one chain. */
    public static final double CHAIN_TOLERANCE = 0.01;
    /** Distance from a surface within which a point belongs to it. */
    public static final double SURFACE_TOLERANCE = 0.005;
    /** Shell tolerance as a part of the radius. */
    public static final double SHELL_TOLERANCE_FACTOR = 0.1;
    /** End probes: offset beyond the end, least depth, and radius as a multiple of the axis radius. */
    public static final double END_PROBE_OFFSET = 0.01;
    public static final double END_PROBE_MIN_DEPTH = 0.05;
    public static final double END_PROBE_RADIUS_FACTOR = 1.5;
    /** Radius bounds of fitted axes, and whether they apply. */
    public static final boolean LIMIT_RADIUS = true;
    public static final double MIN_RADIUS = 0.005;
    public static final double MAX_RADIUS = 2.0;
    /** Smallest size and extent of a shape. */
    public static final double MIN_SIZE = 0.001;
    public static final double MIN_EXTENT = 0.001;
    /** Gap between a fitted sphere and each of the two shells that bound the points its fit takes. */
    public static double shellGap = 0.05;
    /** Least distance between two successive positions of a chain. */
    public static double minDistance = 0.01;
    /** Gap limits on both sides between axes that are linked. */
    public static double linkDistance = 0.05;
    public static double linkOptions = 0.05;
    /** Precision of the fits of a path search, and the most samples a path may miss in a row. */
    public static double fitPrecision = 0.005;
    public static int maxHoleSize = 3;
    /** Below this, two values of a search count as the same. */
    public static double closeTolerance = 0.001;
    /** Step of the search along the directions around a start point. */
    public static double searchRange = 0.05;
    /** Radius of the sphere about a picked point that a plane fit takes its sample points from. */
    public static double sampleRadius = 0.05;
    /** Spacing of the points of a tracked cluster. */
    public static double clusterSpacing = 0.005;
    /** Largest error of a point that still fits a shape or a cluster. */
    public static double threshold = 0.005;

    /** The fitting values that a job may set for a while: tolerance, rounds, step and search scale. */
    public static double tolerance = maxTolerance;
    public static int iterations = MAX_ITERATIONS;
    public static double step = toleranceStep;
    public static double scale = 1.0;

    /** Hands the fitting values on to the values the track fits read. */
    public static void apply() {
        maxTolerance = tolerance;
        toleranceStep = step;
    }

    /** The options images rendered from the models are made with unless a caller gives its own (see Sampler.render). */
    public static final PropertyMap defaultSettings = new PropertyMap();

    /** Distances below these count as zero. */
    public static final double DISTANCE_TOLERANCE = 1e-4;
    public static final double ZERO_TOLERANCE = 1e-9;
}
