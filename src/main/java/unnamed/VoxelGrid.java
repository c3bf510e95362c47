/*
 * Indexes colored points into a sparse grid of cubic cells kept in a hash map keyed by quantized
 * position, and widens the overall bounds as points are inserted. Neighbour queries either probe
 * that map by integer index offsets or, once buildTree has built an octree over the cell centers,
 * gather cells from tree nodes that overlap a query box; hasRoot decides which path runs.
 * buildClusters labels connected active cells in one sweep over the index box of the bounds,
 * polygonize and polygonizeTree rasterize mesh faces into extra points inserted into the grid,
 * createRenderData turns per-cell state into colored mesh groups, and extract writes filtered
 * points to a text file. Points must be inserted before buildTree, buildClusters or distanceRange
 * give results, since all of them read cells and bounds.
 */
package unnamed;

import annotations.NotNull2;

import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform3;
import geometry.Vector3;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;


public class VoxelGrid extends IndexStore implements ContentSource, EdgeEntity {

    /**
     * Passed to Cell.create for every new cell; the constructor replaces this default.
     */
    private int level = 100;
    public static final double HALF_STEP_SMALL = 0.01;
    public static final double HALF_STEP_MEDIUM = 0.05;
    public static final double HALF_STEP_LARGE = 0.5;
    public static final double UNIT_STEP = 1.0;

    /**
     * Lookup table filled once by the static block below; its entries serve as property-map keys,
     * raster-result keys, group and appearance names, and log and exception messages, always by
     * fixed index.
     */
    private static final String[] STRINGS;

    static {
        // Room for 19 entries; the first call fills from index 0 and returns the next free index,
        // so the second call appends after it.
        String[] table = new String[19];
        int count = decodeStrings("", '\u0014', 43, table, 0);
        decodeStrings("", '\n', 11, table, count);
        STRINGS = table;
    }

    // Splits a packed block into length-prefixed chunks and unmasks each chunk into the table.
    private static int decodeStrings(String packed, int firstLength, int seed, String[] table, int count) {
        int end = packed.length();
        int chunkLength = firstLength;
        // Starts at -1 so the increment at the loop top lands on 0 for the first chunk; on later
        // rounds pos sits on the length character and the increment steps past it.
        int pos = -1;
        while (true) {
            pos++;
            // Takes exactly chunkLength characters; the first length comes from the caller, later
            // ones from the packed text itself.
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                // The mask repeats with period seven along the chunk and is combined with the
                // caller's seed, so the same character value can unmask differently at different
                // positions.
                switch (k % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 91;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                // XOR with the same value undoes itself, so this single step recovers each
                // character.
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            // Interning lets equal table entries share one String instance.
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            // Once the position reaches the end of the packed text, the filled count is returned
            // so a following call can continue in the same table.
            if (pos >= end) {
                return count;
            }
            // The character right after a chunk holds the length of the next chunk.
            chunkLength = packed.charAt(pos);
        }
    }

    /**
     * Thirteen offsets, exactly the neighbours that come before a cell in an x-outer, y-middle,
     * z-inner scan: all nine with dx -1, three with dx 0 and dy -1, and (0,0,-1); buildClusters
     * relies on these having already been visited.
     */
    private static final List<Transform3> neighborOffsets = new ArrayList<>();

    static {
        neighborOffsets.add(new Transform3(-1, -1, -1));
        neighborOffsets.add(new Transform3(-1, -1, 0));
        neighborOffsets.add(new Transform3(-1, -1, 1));
        neighborOffsets.add(new Transform3(-1, 0, -1));
        neighborOffsets.add(new Transform3(-1, 0, 0));
        neighborOffsets.add(new Transform3(-1, 0, 1));
        neighborOffsets.add(new Transform3(-1, 1, -1));
        neighborOffsets.add(new Transform3(-1, 1, 0));
        neighborOffsets.add(new Transform3(-1, 1, 1));
        neighborOffsets.add(new Transform3(0, -1, -1));
        neighborOffsets.add(new Transform3(0, -1, 0));
        neighborOffsets.add(new Transform3(0, -1, 1));
        neighborOffsets.add(new Transform3(0, 0, -1));
    }

    /**
     * Hands out the same Config2 object that getConfig returns.
     */
    @Override
    public Config2 newCursor() {
        return this.config;
    }

    public Bounds getBounds() {
        return this.bounds;
    }

    /**
     * Edge length of one cubic cell; the constructor stores it at float precision.
     */
    private double cellSize = 0;

    public double getCellSize() {
        return cellSize;
    }

    private Bounds bounds = new Bounds();

    /**
     * Starts empty with the default node factory; cells are added later through insert or
     * insertAll.
     */
    public VoxelGrid(int level, double cellSize, Config2 config) {
        this(level, cellSize, config, TreeNode2.defaultFactory());
    }

    /**
     * Inserts the given points right after construction, so bounds and cells are ready on return.
     */
    public VoxelGrid(int level, double cellSize, List<ColoredPoint> points, Config2 config) {
        this(level, cellSize, config, TreeNode2.defaultFactory());
        this.insertAll(points);
    }

    /**
     * Narrowing cellSize to float and back means, for example, 0.1 is stored as about
     * 0.100000001490116, and every key and index computation uses that rounded value.
     */
    protected VoxelGrid(int level, double cellSize, Config2 config, Function<Bounds, TreeNode2> nodeFactory) {
        this.level = level;
        this.cellSize = (float) cellSize;
        this.config = config;
        this.bounds = new Bounds();
        this.nodeFactory = nodeFactory;
    }

    /**
     * Every octree node is made here, so each one gets this grid set as its source before
     * buildTree or addToTree link it in.
     */
    @Override
    public TreeNode2 createNode(Bounds bounds) {
        TreeNode2 node = this.nodeFactory.apply(bounds);
        node.setSource(this);
        return node;
    }

    /**
     * A null or empty list leaves the grid unchanged.
     */
    public void insertAll(List<ColoredPoint> points_) {
        if (CollectionUtils.isEmpty(points_)) return;
        for (ColoredPoint b : points_) {
            insert(b);
        }
    }

    /**
     * Finds the cell for the point's quantized key, creating and storing it on first use, then
     * adds the point to it; bounds grow by the raw point, not by the cell center, and the returned
     * cell is the one holding the point.
     */
    public Cell insert(ColoredPoint b) {
        double x = b.getPreciseX(),
                y = b.getPreciseY(),
                z = b.getPreciseZ();
        String key = Cell.keyOf(x, y, z, cellSize);
        double[] quant = Cell.centerOf(x, y, z, cellSize);
        Cell cell = cells.get(key);
        if (cell == null) {
            cell = Cell.create(level, quant, this.cellSize);
            // The new cell is stored under its own key, so later lookups by keyOf or indexKey must
            // produce the same string to find it.
            cells.put(cell.getKey(), cell);
        }
        cell.addPoint(b);
        // Guards against bounds having been cleared to null before extending.
        if (this.bounds == null) this.bounds = new Bounds();
        this.bounds.extend(x, y, z);
        return cell;
    }

    /**
     * Projects a flat polygon of at least three corners into a 2D frame built from its normal and
     * centroid, rasterizes it at half the cell size and inserts one Candidate point per occupied
     * sample, mapped back to 3D; returns the number of points inserted, or 0 when the corners are
     * too few, the normal or raster is missing, or any corner cannot be read.
     */
    public int polygonize(List<?> corners_) {
        boolean flag = GridCell.primaryFlag();
        if (CollectionUtils.isEmpty(corners_)
                || corners_.size() < 3) {
            return 0;
        }
        // The predicate writes one corner's coordinates into the shared array and reports whether
        // it could; a single failure rejects the whole polygon.
        BiPredicate extractor = CollectionUtils.predicateFor(corners_);
        if (extractor == null) {
            return 0;
        }
        Vector3 normal = PolygonTools.computeNormal(corners_);
        if (normal == null) {
            return 0;
        }
        Point3 centroid = PolygonTools.computeCenter(corners_);
        BaseElement frame = new BaseElement();
        // The frame's axis is the polygon normal and its origin the centroid, so projectU and
        // projectV give in-plane coordinates.
        frame.setAxis(normal, false);
        frame.setOrigin(centroid);
        // Build polygon in its own coordinate frame, derived from normal and centroid.
        double[] coord = new double[3];
        List<Point2> worldPolygon = new ArrayList<>();
        for (Object o : corners_) {
            if (extractor.test(o, coord)) {
                worldPolygon.add(new Point2(frame.projectU(coord), frame.projectV(coord)));
            } else {
                return 0;
            }
        }
        // Rasterize.
        double cs = cellSize * 0.5;
        Map<String, Object> grid = ContourEncoder.rasterizeContour(worldPolygon, cs);
        if (grid == null) return 0;
        int vertexCount = 0;
        // The raster result is a map read by fixed keys from STRINGS: two integer sizes, two
        // double offsets of the sample origin and a flat boolean occupancy array.
        int gridWidth = (int) grid.get(STRINGS[1]);
        int gridHeight = (int) grid.get(STRINGS[3]);
        double offsetU = (double) grid.get(STRINGS[7]);
        double offsetV = (double) grid.get(STRINGS[18]);
        boolean[] occupancy = (boolean[]) grid.get(STRINGS[10]);
        // Collect vertices
        for (int v = 0; v < gridWidth; v++) {
            for (int w = 0; w < gridHeight; w++) {
                // Occupancy is stored row by row with v as the column, so with gridWidth 4 the
                // sample at v 1, w 2 is read from index 2*4+1 = 9.
                if (occupancy[w * gridWidth + v] || flag) {
                    // Sample positions are the raster origin plus whole steps of cs, e.g. offsetU
                    // -0.75 with v 2 and cs 0.5 gives u 0.25.
                    double u = offsetU + v * cs;
                    double v_ = offsetV + w * cs;
                    // The point is lifted back to 3D at zero distance along the normal, so it lies
                    // in the polygon's plane.
                    insert(new Candidate(
                            frame.localX(u, v_, 0),
                            frame.localY(u, v_, 0),
                            frame.localZ(u, v_, 0)));
                    vertexCount += 1;
                }
            }
        }
        return vertexCount;
    }

    /**
     * Walks every face of a mesh, rasterizing each into the grid through polygonize and recursing
     * into a hull built from the face corners; vertexCount_ is the running total so far and the
     * grown total is returned, which lets recursive calls share one counter.
     */
    public int polygonizeTree(Mesh mesh, int vertexCount_) {
        int vertexCount = vertexCount_;
        boolean flag = GridCell.secondaryFlag();
        Transform trans = mesh.getTransform();
        Point3[] worldVertices = mesh.vertices;
        // Vertices are copied before transforming, so a mesh with a non-identity transform is left
        // unchanged; with no transform or the identity the mesh's own array is read.
        if (trans != null && !trans.equals(TransformUtil.identity())) {
            // Precompute world coordinates of all vertices.
            worldVertices = new Point3[mesh.vertices.length];
            for (int i = 0; i < worldVertices.length; i++) {
                Point3 copy = new Point3(mesh.vertices[i]);
                trans.transform(copy);
                worldVertices[i] = copy;
            }
        }
        for (MeshGroup group : mesh.groups) {
            if (CollectionUtils.isEmpty(group.entries) && flag) continue;
            for (IndexGroup entry : group.entries) {
                List<Point3> worldCorners = new ArrayList<>();
                // Each index in the entry selects a world-space vertex, giving the corner list of
                // one face.
                for (int ix : entry.primary) {
                    worldCorners.add(worldVertices[ix]);
                }
                if (PolygonTools.isSimple(worldCorners)) {
                    vertexCount += polygonize(worldCorners);
                    // When the flag is set, a simple face stops here; otherwise the hull step
                    // below also runs for it.
                    if (flag) continue;
                }
                Mesh hull = Hull.build(worldCorners, null);
                // The recursion threads the current total through, so points from hull faces are
                // added to the same count.
                if (hull != null) vertexCount = polygonizeTree(hull, vertexCount);
            }
        }
        return vertexCount;
    }

    /**
     * For each cell holding points, sums its own count with those of the cells found within the
     * given radius and stores that total and the number of such neighbours in the cell's
     * PropertyMap under two STRINGS keys; e.g. a cell of 5 points with neighbours of 3 and 4
     * points stores 12 and 2.
     */
    public void updateCounts(int neighborhoodRadius) {
        for (Map.Entry<String, Cell> itr : cells.entrySet()) {
            Cell cell = itr.getValue();
            if (cell == null || cell.getCount() <= 0) continue;
            int neighbors_ = 0;
            int total = cell.getCount();
            List<Cell> neighbors = this.neighborsWithin(cell, neighborhoodRadius);
            if (neighbors != null) {
                neighbors_ += neighbors.size();
                for (Cell ngr : neighbors) {
                    total += ngr.getCount();
                }
            }
            // A cell without data gets a fresh PropertyMap so the two values always have somewhere
            // to go.
            if (cell.getData() == null) cell.setData(new PropertyMap());
            PropertyMap db = (PropertyMap) cell.getData();
            db.put(STRINGS[9], total);
            db.put(STRINGS[12], neighbors_);
        }
    }

    /**
     * Octree root, null until buildTree succeeds; while null, every neighbour query probes the
     * hash map instead.
     */
    private TreeNode2 root;

    /**
     * Number of times the cell size was doubled to span the bounds; addToTree uses it as the path
     * length.
     */
    private int depth;

    /**
     * Builds a cube centred on the point with half-width (2r+1)*cellSize/2, e.g. r 1 and cellSize
     * 2 give half-width 3, a 6-wide box covering the 3x3x3 cells around it; returns null when
     * there is no tree.
     */
    private Set<Cell> cellsNear(double x, double y, double z, int neighborhoodRadius) {
        if (!hasRoot()) {
            return null;
        }
        Bounds b = new Bounds();
        double margin = 0.5 * ((2 * neighborhoodRadius + 1) * cellSize);
        b.extend(x - margin, y - margin, z - margin);
        b.extend(x + margin, y + margin, z + margin);
        return cellsIn(b);
    }

    /**
     * Collects the tree nodes that meet the box and gathers the cells stored in each node's
     * children map; the set removes cells reached through several nodes, and null comes back
     * without a tree or for invalid bounds.
     */
    private Set<Cell> cellsIn(Bounds bounds) {
        boolean flag = GridCell.primaryFlag();
        if (!hasRoot() || !Bounds.isValid(bounds)) {
            return null;
        }
        Set<Cell> cells_ = new HashSet<>();
        Set<Node3> nodes = new HashSet<>();
        Region2 region = Region2.fromBounds(bounds, this.config);
        Constraint constraint = new Constraint(region);
        root.collect(constraint, nodes);
        for (Node3 item : nodes) {
            // Nodes of any other type are skipped unless the flag is set.
            if (!(item instanceof TreeNode2) && !flag) continue;
            TreeNode2 node = (TreeNode2) item;
            Map<?, ?> children = node.getChildren();
            if (children == null && !flag) continue;
            for (Map.Entry<?, ?> ent : children.entrySet()) {
                Cell data = (Cell) ent.getValue();
                if (data != null) {
                    cells_.add(data);
                }
            }
        }
        return cells_;
    }

    /**
     * Maps the face neighbours of a cell to direction codes 0/1 for +x/-x, 2/3 for +y/-y and 4/5
     * for +z/-z; with cellSize 1 a neighbour whose center differs only by dx -1 is stored under 1.
     * Returns null when the radius-one search finds nothing.
     */
    public Map<Integer, Cell> neighborsOf(Cell cell) {
        boolean flag = GridCell.primaryFlag();
        List<Cell> neighbors = neighborsWithin(cell, 1);
        if (CollectionUtils.isEmpty(neighbors)) return null;
        Map<Integer, Cell> result = new HashMap<>();
        Point3 thisCenter = cell.getCenter();
        for (Cell other : neighbors) {
            if (other == cell && !flag) continue;
            Point3 otherCenter = other.getCenter();
            double dx = otherCenter.x - thisCenter.x;
            double dy = otherCenter.y - thisCenter.y;
            double dz = otherCenter.z - thisCenter.z;
            // Differences within EPSILON count as equal, so rounding in center coordinates does
            // not make a face neighbour look diagonal.
            boolean xN = Math.abs(dx) > Config4.EPSILON;
            boolean yN = Math.abs(dy) > Config4.EPSILON;
            boolean zN = Math.abs(dz) > Config4.EPSILON;
            // Unless the flag is set, only cells whose center differs along exactly one axis are
            // kept, which drops edge and corner neighbours.
            int nCount = (xN ? 1 : 0) + (yN ? 1 : 0) + (zN ? 1 : 0);
            if (nCount != 1 && !flag) continue;
            // The 1.1 factor tolerates rounding while still rejecting a cell two steps away, e.g.
            // dx 1.0 passes for cellSize 1 but dx 2.0 does not.
            if (xN && Math.abs(dx) < 1.1 * this.cellSize) {
                result.put(dx > 0 ? 0 : 1, other);
                if (!flag) continue;
            }
            if (yN && Math.abs(dy) < 1.1 * this.cellSize) {
                result.put(dy > 0 ? 2 : 3, other);
                if (!flag) continue;
            }
            if (zN && Math.abs(dz) < 1.1 * this.cellSize) {
                result.put(dz > 0 ? 4 : 5, other);
            }
        }
        return result;
    }

    /**
     * Returns the non-empty cells around a cell within the radius, or null rather than an empty
     * list when none are found. Without a tree it probes (2r+1)^3 index keys, 27 for r 1, skipping
     * the cell itself unless the flag is set; with a tree it filters the cells near the cell's
     * center.
     */
    List<Cell> neighborsWithin(Cell cell, int neighborhoodRadius) {
        boolean flag = GridCell.primaryFlag();
        if (cell == null) return null;
        List<Cell> neighbors = null;
        if (!hasRoot()) {
            int[] thisIdx = cell.getIndices();
            for (int dx = -neighborhoodRadius; dx <= neighborhoodRadius; dx++) {
                for (int dy = -neighborhoodRadius; dy <= neighborhoodRadius; dy++) {
                    for (int dz = -neighborhoodRadius; dz <= neighborhoodRadius; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0 && !flag) continue;
                        String key = Cell.indexKey(thisIdx[0] + dx, thisIdx[1] + dy, thisIdx[2] + dz);
                        Cell node = cells.get(key);
                        if (node == null || node.getCount() <= 0) {
                            continue;
                        }
                        if (neighbors == null) neighbors = new ArrayList<>();
                        neighbors.add(node);
                    }
                }
            }
        } else {
            Point3 thisCenter = cell.getCenter();
            Set<Cell> cells_ = cellsNear(thisCenter.x, thisCenter.y, thisCenter.z, neighborhoodRadius);
            if (cells_ != null) {
                for (Cell node : cells_) {
                    // In tree mode the cell itself is excluded by identity, whatever the flag.
                    if (node.getCount() <= 0 || node == cell) continue;
                    if (neighbors == null) neighbors = new ArrayList<>();
                    neighbors.add(node);
                }
            }
        }
        return neighbors;
    }

    /**
     * Like neighborsWithin with a fixed radius of 2 (125 positions), but skips any key already in
     * processed and records every cell it returns there, so repeated calls over one shared map
     * yield each cell at most once.
     */
    List<Cell> collectNeighbors(Cell cell, Map<String, Cell> processed) {
        boolean flag = GridCell.primaryFlag();
        if (cell == null) return null;
        int neighborhoodRadius = 2;
        List<Cell> neighbors = null;
        int[] thisIdx = cell.getIndices();
        if (!hasRoot()) {
            for (int dx = -neighborhoodRadius; dx <= neighborhoodRadius; dx++) {
                for (int dy = -neighborhoodRadius; dy <= neighborhoodRadius; dy++) {
                    for (int dz = -neighborhoodRadius; dz <= neighborhoodRadius; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0 && !flag) continue;
                        String key = Cell.indexKey(thisIdx[0] + dx, thisIdx[1] + dy, thisIdx[2] + dz);
                        Cell node = cells.get(key);
                        // The processed check must come before adding, and the put after it, or a
                        // cell reachable from two visited cells would be returned twice.
                        boolean p = processed.get(key) != null;
                        if (node == null || node.getCount() <= 0 || p) {
                            continue;
                        }
                        if (neighbors == null) neighbors = new ArrayList<>();
                        neighbors.add(node);
                        processed.put(key, node);
                    }
                }
            }
        } else {
            Point3 thisCenter = cell.getCenter();
            Set<Cell> cells_ = cellsNear(thisCenter.x, thisCenter.y, thisCenter.z, neighborhoodRadius);
            if (cells_ != null) {
                for (Cell node : cells_) {
                    if (node == cell && !flag) continue;
                    String key = node.getKey();
                    boolean p = processed.get(key) != null;
                    if (node.getCount() <= 0 || p) continue;
                    if (neighbors == null) neighbors = new ArrayList<>();
                    neighbors.add(node);
                    processed.put(key, node);
                }
            }
        }
        return neighbors;
    }

    /**
     * Runs a Traversal2 from the given cell with its limit set to -1 and returns its result.
     */
    public List<Cell> collectFrom(Cell cell) {
        Traversal2 traversal = new Traversal2(this, cell);
        traversal.setLimit(-1);
        return traversal.getResult();
    }

    /**
     * Delegates to cellsInRadius with the same center and radius.
     */
    public List<Cell> cellsInRadiusWith(double x, double y, double z, Config2 cc, double radius) {
        return cellsInRadius(x, y, z, radius);
    }

    /**
     * Builds a fresh grid from the points, starts at the non-empty cell nearest the seed within
     * five unit sizes and returns what a Traversal2 from there collects; logs an error and returns
     * null when no start cell is found.
     */
    public static List<ColoredPoint> buildMesh(Point3 seed, Config2 cc, int
            maxNeighborhoodRadius, float unitSize, List<ColoredPoint> pts, int minNeighborCount) {
        VoxelGrid grid = new VoxelGrid(maxNeighborhoodRadius, unitSize, pts, cc);
        Cell start = grid.nearestCell(seed.x, seed.y, seed.z, unitSize * 5);
        if (start == null) {
            Log.LOGGER.error(STRINGS[0]);
            return null;
        }
        Traversal2 traversal = new Traversal2(grid, start);
        return traversal.collect(minNeighborCount, minNeighborCount);
    }

    /**
     * Turns the radius into a whole number of cells, rounding down and at least 1, e.g. radius 2.5
     * with cellSize 1 gives 2 and a 5x5x5 block of positions; returns the non-empty cells found,
     * or an empty list.
     */
    public List<Cell> cellsInRadius(double x, double y, double z, double radius) {
        List<Cell> cells = new ArrayList<>();
        int neighborhoodRadius = (int) (radius / cellSize);
        if (neighborhoodRadius == 0) neighborhoodRadius = 1;
        if (!hasRoot()) {
            for (int dx = -neighborhoodRadius; dx <= neighborhoodRadius; dx++) {
                for (int dy = -neighborhoodRadius; dy <= neighborhoodRadius; dy++) {
                    for (int dz = -neighborhoodRadius; dz <= neighborhoodRadius; dz++) {
                        // Positions step from the query point by whole cells, so the probed block
                        // is the one around the cell that contains the point.
                        String key = Cell.keyOf(x + dx * cellSize, y + dy * cellSize, z + dz * cellSize, cellSize);
                        Cell node = this.cells.get(key);
                        if (node != null && node.getCount() > 0) {
                            cells.add(node);
                        }
                    }
                }
            }
        } else {
            Set<Cell> cells_ = cellsNear(x, y, z, neighborhoodRadius);
            if (cells_ != null) {
                for (Cell node : cells_) {
                    if (node.getCount() > 0) {
                        cells.add(node);
                    }
                }
            }
        }
        return cells;
    }

    /**
     * Picks, among the cells of cellsInRadius, the one whose center is closest to the point;
     * returns null when none, and on equal distances keeps the first met. The search block is a
     * cube of whole cells, so the result can lie farther away than searchRadius.
     */
    public Cell nearestCell(double x, double y, double z, double searchRadius) {
        Cell nearest = null;
        double minDist = Double.POSITIVE_INFINITY;
        List<Cell> cells = cellsInRadius(x, y, z, searchRadius);
        for (Cell cell : cells) {
            // Find the closest cell in the area to the seed point
            Point3 center = cell.getCenter();
            double dist = Vectors.distance(center.x, center.y, center.z, x, y, z);
            if (dist < minDist) {
                minDist = dist;
                nearest = cell;
            }
        }
        return nearest;
    }

    /**
     * Exact lookup of the cell containing the point; null when no point has fallen there.
     */
    public Cell cellAt(double x, double y, double z) {
        String key = Cell.keyOf(x, y, z, cellSize);
        return cells.get(key);
    }

    /**
     * Cells by their string key; octree nodes refer to these same Cell objects.
     */
    private Map<String, Cell> cells = new HashMap<>();

    /**
     * Rebuilt by buildClusters and holding only non-empty clusters after it returns.
     */
    private Map<Integer, Cluster2> clusters = new HashMap<>();

    public Cluster2 getCluster(int id) {
        return this.clusters.get(id);
    }

    /**
     * Labels connected active cells in one pass over the index box of the bounds in x, y, z order:
     * each cell looks at its 13 already-visited neighbours, joins the cluster of the first id
     * found and merges the other ids into it, or starts a new cluster numbered from 1. For cells
     * at x index 0 and 1, the first gets id 1 and the second finds it through offset (-1,0,0) and
     * joins it. Returns false when the bounds have no minimum or maximum.
     */
    public boolean buildClusters() {
        boolean flag = GridCell.primaryFlag();
        this.clusters = new HashMap<>();
        Map<Integer, Cluster2> clusters_ = new HashMap<>();
        List<Integer> candidates = new ArrayList<>();
        int clusterId = 1;
        double[] boundsMin = this.bounds.minArray();
        if (boundsMin == null) return false;
        int[] boundsMinIdx = Cell.indexOf(boundsMin[0], boundsMin[1], boundsMin[2], cellSize);
        int[] boundsMin_ = boundsMinIdx;
        double[] boundsMax = this.bounds.maxArray();
        if (boundsMax == null) return false;
        // Counts cells along each axis as 1 plus the whole cells in the extent, e.g. an extent of
        // 2.5 with cellSize 1 gives 3.
        int columns = 1 + (int) ((boundsMax[0] - boundsMin[0]) / cellSize);
        int rows = 1 + (int) ((boundsMax[1] - boundsMin[1]) / cellSize);
        int levels = 1 + (int) ((boundsMax[2] - boundsMin[2]) / cellSize);
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                for (int z = 0; z < levels; z++) {
                    String key = Cell.indexKey(boundsMin_[0] + x, boundsMin_[1] + y, boundsMin_[2] + z);
                    Cell cell = cells.get(key);
                    if (cell == null || (!cell.isActive() && !flag)
                    ) {
                        continue;
                    }
                    candidates.clear();
                    for (Transform3 delta : neighborOffsets) {
                        String key_ = Cell.indexKey(boundsMin_[0] + x + delta.x, boundsMin_[1] + y + delta.y, boundsMin_[2] + z + delta.z);
                        Cell neighbor = cells.get(key_);
                        // The contains check keeps each cluster id only once, however many
                        // neighbours share it.
                        if (neighbor == null || (!neighbor.isActive() && !flag)
                                || candidates.contains(neighbor.getClusterId())
                        ) {
                            continue;
                        }
                        candidates.add(neighbor.getClusterId());
                    }
                    if (!candidates.isEmpty()) {
                        // Use the first available cluster ID.
                        int id = candidates.get(0);
                        Cluster2 cluster_ = clusters_.get(id);
                        if (cluster_ == null) continue;
                        if (candidates.size() > 1) {
                            for (int ii : candidates) {
                                if (ii == id) continue;
                                // Other IDs become redundant.
                                Cluster2 redundant = clusters_.get(ii);
                                if (redundant != null) {
                                    // Migrate all cells from the redundant cluster to the primary one.
                                    List<Cell> cells_ = redundant.getCells();
                                    // Cells of a merged cluster are relabelled, so later lookups
                                    // of their cluster id find the surviving cluster.
                                    for (Cell cc : cells_) {
                                        cc.setClusterId(id);
                                    }
                                    cluster_.absorb(cells_);
                                    // Delete the redundant cluster.
                                    clusters_.put(ii, null);
                                }
                            }
                        }
                        cluster_.addCell(cell);
                        cell.setClusterId(id);
                        if (!flag) continue;
                    }
                    // No such cluster was found. Create one and use its key.
                    Cluster2 cc = new Cluster2(this);
                    clusters_.put(clusterId, cc);
                    cc.addCell(cell);
                    cell.setClusterId(clusterId);
                    clusterId += 1;
                }
            }
        }
        // Take only non-null, non-empty clusters:
        for (Map.Entry<Integer, Cluster2> e : clusters_.entrySet()) {
            int id = e.getKey();
            Cluster2 cc = e.getValue();
            if (cc == null || cc.getCells().isEmpty()) continue;
            this.clusters.put(id, cc);
        }
        return true;
    }

    /**
     * Delegates the whole cell map to Cell.toNode to build the scene node.
     */
    public Node2 createGeometry(Config2 cc) {
        return Cell.toNode(this, this.cells);
    }

    /**
     * Builds a mesh of three groups and their appearances and sorts each cell into a group by a
     * state string in its PropertyMap; each cell adds its own geometry through attach, and all
     * vertices end up in one shared array.
     */
    public Mesh createRenderData(Transform r, double mn, double mx) {
        boolean flag = GridCell.secondaryFlag();
        boolean translucent = false;
        Mesh mesh = new Mesh(null);
        mesh.groups = new ArrayList<>();
        MeshGroup gradientGroup = new MeshGroup(STRINGS[14]);
        mesh.groups.add(gradientGroup);
        MeshGroup blueGroup = new MeshGroup(STRINGS[17]);
        mesh.groups.add(blueGroup);
        MeshGroup greenGroup = new MeshGroup(STRINGS[8]);
        mesh.groups.add(greenGroup);
        mesh.appearances = new HashMap<>();
        Appearance2 ap = new Appearance2();
        ap.setName(STRINGS[6]);
        ap.setFlags(false
                , 1
                , 2);
        if (translucent) {
            ap.setOpacity(0.7f);
        }
        ap.setDiffuse(0, 1f, 0);
        ap.setEmissive(0, 0, 0);
        ap.setSpecular(0.5f, 0.5f, 0.5f);
        mesh.appearances.put(STRINGS[6], ap);
        ap = new Appearance2();
        ap.setName(STRINGS[4]);
        ap.setFlags(false
                , 1
                , 2);
        if (translucent) {
            ap.setOpacity(0.7f);
        }
        ap.setDiffuse(0, 0, 1f);
        ap.setEmissive(0f, 0f, 0f);
        ap.setSpecular(0.5f, 0.5f, 0.5f);
        mesh.appearances.put(STRINGS[4], ap);
        // The gradient uses 50 color buckets between the low and high color.
        int steps = 50;
        // Colors run from yellow at mn to red at mx; only the green channel changes, by -0.02 per
        // bucket.
        float[] lowColor = new float[]{1, 1, 0};
        float[] highColor = new float[]{1, 0, 0};
        float[] deltaC = new float[3];
        for (int i = 0; i < 3; i++) {
            deltaC[i] = highColor[i] - lowColor[i];
        }
        float[] stepC = new float[3];
        for (int i = 0; i < 3; i++) {
            stepC[i] = deltaC[i] / steps;
        }
        double deltaP = mx - mn;
        ap = new Appearance2();
        ap.setName(STRINGS[13]);
        ap.setFlags(false
                , 1
                , 2);
        if (translucent) {
            ap.setOpacity(0.7f);
        }
        ap.setDiffuse(1f, 0, 0);
        ap.setEmissive(0f, 0f, 0f);
        ap.setSpecular(0.5f, 0.5f, 0.5f);
        mesh.appearances.put(STRINGS[13], ap);

        List<Point3> points = new ArrayList<>();
        for (Map.Entry<String, Cell> e : cells.entrySet()) {
            Cell cell_ = e.getValue();
            if (cell_ == null && flag)
                continue;
            PropertyMap db = (PropertyMap) cell_.getData();
            if (db == null && flag) continue;
            String state = (String) db.get(STRINGS[5]);
            if (state == null && flag) continue;
            MeshGroup gr = null;
            String ap_ = null;
            float[] color = new float[3];
            // The state string selects both the group and the appearance name, so cells with the
            // same state share one appearance.
            if (state.equals(STRINGS[6])) {
                gr = greenGroup;
                ap_ = STRINGS[6];
            } else if (state.equals(STRINGS[4])) {
                gr = blueGroup;
                ap_ = STRINGS[4];
            } else if (state.equals(STRINGS[13])) {
                gr = gradientGroup;
                double flt = db.has(STRINGS[16]) ? (Double) db.get(STRINGS[11]) : -1;
                if (flt != -1) {
                    // The value is normalized into the mn..mx range and clamped, e.g. mn 0, mx 10
                    // and value 7.3 give p 0.73, bucket 36 and a color of (1, 0.28, 0).
                    double p = (flt - mn) / deltaP;
                    if (p < 0) {
                        p = 0;
                    }
                    if (p > 1) {
                        p = 1;
                    }
                    int idx = (int) (p * steps);
                    // A value at or above mx gives p 1 and bucket 50, which is pulled back to 49
                    // so it names one of the 50 buckets.
                    if (idx >= steps) idx = steps - 1;
                    ap_ = STRINGS[13] + idx;
                    // Bucket appearances are created only the first time their bucket is used, so
                    // unused buckets add nothing to the mesh.
                    if (!mesh.appearances.containsKey(ap_)) {
                        ap = new Appearance2();
                        ap.setName(ap_);
                        ap.setFlags(false
                                , 1
                                , 2);
                        ap.setOpacity(0.7f);
                        for (int k = 0; k < 3; k++) {
                            float q = lowColor[k] + idx * stepC[k];
                            if (q < 0) q = 0;
                            if (q > 1) q = 1;
                            color[k] = q;
                        }
                        ap.setDiffuse(color[0], color[1], color[2]);
                        ap.setEmissive(0f, 0f, 0f);
                        ap.setSpecular(0.5f, 0.5f, 0.5f);
                        mesh.appearances.put(ap_, ap);
                    }
                } else {
                    // Cells without a value use the plain appearance of this state.
                    ap_ = STRINGS[13];
                }
            }
            if (gr == null && flag) continue;
            // The cell appends its vertices to the shared list and adds its faces to the group
            // under the chosen appearance, using transform r.
            cell_.attach(gr, points, ap_, false, r, this);
        }
        // An empty point list leaves vertices null rather than an empty array.
        mesh.vertices = CollectionUtils.isEmpty(points) ? null :
                points.toArray(new Point3[points.size()]);
        if (ObservableNode.getPool() == null) {
            return mesh;
        }
        GridCell.setFlag(!flag);
        return mesh;
    }

    @Override
    public void flush() {

    }

    @Override
    public String describe() {
        return null;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public EdgeLoop openLegacy() {
        return null;
    }

    /** The keys of what {@link #extract} took: the number of points and their bounds. */
    private static final String KEY_COUNT = "count";
    private static final String KEY_BOUNDS = "bounds";

    /** The cloud of the project the grid belongs to; else the legacy octree, which is not read. */
    @Override
    public EdgeLoop getEdgeLoop() {
        // Reads the cloud from the config; openLegacy here returns null, so without a config the
        // result is null.
        return config != null ? config.getEdgeLoop() : openLegacy();
    }

    /**
     * Writes the points of the cells that pass the filters and the flags into the file, one "x y z" line each (a PTS
     * file starts with their count), every {@code level}-th point (all for 0 or 1). A selection filter takes the
     * points inside it, or those outside it when it excludes. Null when the file cannot be written or the task stops.
     */
    @Override
    public PropertyMap extract(List<Limit> filters, boolean append, int level, Path file, ProgressWorker task,
                               ColorScale selection, Dataset flags, LoadOptions options) {
        // Zero and negative levels act as 1; level 3 keeps the points met at positions 0, 3, 6 and
        // so on.
        int step = Math.max(1, level);
        List<ColoredPoint> taken = new ArrayList<>();
        Bounds box = new Bounds();
        // The full point count is taken first so progress can be scaled against it.
        int total = 0;
        for (Cell cell : cells.values()) {
            total += cell.getPoints() == null ? 0 : cell.getPoints().size();
        }
        int seen = 0;
        for (Cell cell : cells.values()) {
            if (cell.getPoints() == null) continue;
            for (ColoredPoint p : cell.getPoints()) {
                if (task != null && task.isStopRequested()) return null;
                // The sampling counter advances before the filters are checked, so thinning
                // follows iteration order over all points, not over those that pass.
                if (seen++ % step != 0 || !passes(p, filters) || (flags != null && !flags.accept(p.getUnit()))) continue;
                taken.add(p);
                box.include(p.getPreciseX(), p.getPreciseY(), p.getPreciseZ());
                // Selection reports progress from 0 to 50, only when a point is kept at a multiple
                // of 10000 seen; the final 100 comes after writing.
                if (task != null && seen % 10000 == 0) task.updateProgress(50 * seen / Math.max(1, total));
            }
        }
        // CREATE makes a missing file; without append an existing file is cut to empty first.
        StandardOpenOption mode = append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING;
        try (BufferedWriter out = Files.newBufferedWriter(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE, mode)) {
            // The count header is written only for PTS when a new file is started, since an
            // appended file already has one.
            if (options == LoadOptions.PTS && !append) {
                out.write(Integer.toString(taken.size()));
                out.newLine();
            }
            for (ColoredPoint p : taken) {
                // Locale.ROOT keeps the dot as decimal separator whatever the default locale; %f
                // writes six decimals.
                out.write(String.format(Locale.ROOT, "%f %f %f", p.getPreciseX(), p.getPreciseY(), p.getPreciseZ()));
                out.newLine();
            }
        } catch (IOException e) {
            Log.LOGGER.error(Log.describe(e));
            return null;
        }
        if (task != null) task.updateProgress(100);
        PropertyMap result = new PropertyMap();
        result.put(KEY_COUNT, taken.size());
        result.put(KEY_BOUNDS, box);
        return result;
    }

    /**
     * A point passes when it satisfies every selection filter; a null list passes everything.
     * Filters that are not selections are ignored, a Constraint supplies its own mode, any other
     * selection isolates, and mode NONE is skipped.
     */
    private static boolean passes(ColoredPoint p, List<Limit> filters) {
        if (filters == null) return true;
        for (Limit filter : filters) {
            if (!(filter instanceof AbstractSelection)) continue;
            IsolationMode mode = filter instanceof Constraint ? ((Constraint) filter).getMode() : IsolationMode.ISOLATE;
            if (mode == IsolationMode.NONE) continue;
            boolean inside = ((AbstractSelection) filter).containsPoint(p.getPreciseX(), p.getPreciseY(), p.getPreciseZ(), null);
            // For ISOLATE the point must be inside the selection; for any other mode it must be
            // outside.
            if (inside != (mode == IsolationMode.ISOLATE)) return false;
        }
        return true;
    }

    /**
     * Finds the world-space box around the nodes of all given selections, then asks every active
     * cell inside it to tessellate against the selections and appends the points produced to pts;
     * without a tree it walks the index box, with one it uses cellsIn. An empty selection list or
     * an invalid box adds nothing.
     */
    @Override
    public void buildIndex(List<AbstractSelection> geometries, List<AbstractSelection> pg, List<ColoredPoint> pts, boolean
            flags, int e, Function<? super ColoredPoint, ColoredPoint> mapper, int depth) {
        boolean flag = GridCell.primaryFlag();
        if (CollectionUtils.isEmpty(geometries)) return;
        Config2 cc = getCursor();
        // Compute extent of the selection
        Bounds bounds = new Bounds();
        for (AbstractSelection selection : geometries) {
            Node2 node = selection.getNode();
            if (node == null && !flag) continue;
            Bounds bbox = node.getBounds();
            if (!Bounds.isValid(bbox) && !flag) continue;
            // All corners are transformed, not just min and max, so the box still encloses the
            // node after rotation.
            Point3f[] corners = bbox.corners(false);
            for (Point3f corner : corners) {
                bounds.include(ColorScale.transformPoint(ColorScale.applyFrame(corner, node.getWorldTransform()), cc));
            }
        }
        if (!Bounds.isValid(bounds)) return;
        if (!hasRoot()) {
            float[] minArray = bounds.minFloats();
            float[] maxArray = bounds.maxFloats();

            int[] ijkMin = Cell.indexOf(minArray[0], minArray[1], minArray[2], cellSize);
            int[] ijkMax = Cell.indexOf(maxArray[0], maxArray[1], maxArray[2], cellSize);

            int iMin = ijkMin[0];
            int jMin = ijkMin[1];
            int kMin = ijkMin[2];

            // Index counts are inclusive, e.g. min index 2 and max index 4 give 3 cells along that
            // axis.
            int diX = ijkMax[0] - ijkMin[0] + 1;
            int diY = ijkMax[1] - ijkMin[1] + 1;
            int diZ = ijkMax[2] - ijkMin[2] + 1;
            for (int di = 0; di < diX; di++) {
                for (int dj = 0; dj < diY; dj++) {
                    for (int dk = 0; dk < diZ; dk++) {
                        String key = Cell.indexKey(iMin + di, jMin + dj, kMin + dk);
                        Cell cell = cells.get(key);
                        if (cell == null || !cell.isActive()) continue;
                        List<ColoredPoint> pts_ = cell.tessellate(geometries, pg, depth, getCursor());
                        if (pts_ != null && !pts_.isEmpty()) {
                            pts.addAll(pts_);
                        }
                    }
                }
            }
        } else {
            Set<Cell> cells = cellsIn(bounds);
            if (cells == null) return;
            for (Cell cell : cells) {
                if (!cell.isActive()) continue;
                List<ColoredPoint> pts_ = cell.tessellate(
                        geometries, pg, depth, getCursor());
                if (pts_ != null && !pts_.isEmpty()) {
                    pts.addAll(pts_);
                }
            }
        }
    }

    @Override
    public ColoredPoint addRecord(Point3 p, Vector3 n, double du, double dv, float rgba, boolean build, int
            invalidBits, int roleBit, Candidate2 pickGeometry, boolean midpoint, List<AbstractSelection> areaGeometries,
                                  Filter binCallback, List<AbstractSelection> seedGeometries, Predicate<ColoredPoint> test) {
        return null;
    }

    /**
     * Rebuilds the octree from scratch. The root cube's side is the cell size doubled until it
     * reaches the bounds extent, e.g. cellSize 1 and extent 5 give 8 after three doublings and
     * depth 3; the cube is centred on the bounds minimum. Cells are added first and face
     * neighbours set afterwards, because neighborsOf queries the finished tree.
     */
    public void buildTree() {
        boolean flag = GridCell.primaryFlag();
        // Clearing the root first is what lets setRoot below accept a new one; with invalid bounds
        // it stays null and queries fall back to the hash map.
        root = null;
        if (!Bounds.isValid(bounds)) return;
        Bounds rootBounds = new Bounds();
        Point3 boundsCenter = bounds.getMin();

        double spaceExtent = bounds.getExtent();
        double ext = cellSize;

        depth = 0;
        while (ext < spaceExtent) { // compute tree depth
            ext *= 2;
            depth += 1;
        }
        double half = 0.5 * ext;
        rootBounds.extend(
                boundsCenter.x - half,
                boundsCenter.y - half,
                boundsCenter.z - half
        );
        rootBounds.extend(
                boundsCenter.x + half,
                boundsCenter.y + half,
                boundsCenter.z + half
        );
        setRoot(createNode(rootBounds));
        for (Map.Entry<String, Cell> ent : cells.entrySet()) {
            Cell cell = ent.getValue();
            if (cell == null && !flag) continue;
            addToTree(cell);
        }
        for (Map.Entry<String, Cell> ent : cells.entrySet()) {
            Cell cell = ent.getValue();
            if (cell == null && !flag) continue;
            cell.setNeighbors(neighborsOf(cell));
        }
    }

    @Override
    public Node3 getRoot() {
        return this.root;
    }

    /**
     * Accepts a root only when none is set and it is a TreeNode2, detaching it and resetting it as
     * octant 0; any other call throws, which is why buildTree clears the root first.
     */
    @Override
    public Node3 setRoot(Node3 root_) {
        if (this.root == null && root_ instanceof TreeNode2) {
            this.root = (TreeNode2) root_;
            this.root.setParent(null);
            this.root.setOctant((byte) 0x00);
            this.root.reset();
        } else throw new UnsupportedOperationException(STRINGS[15]);
        return this.root;
    }

    /**
     * Visits every stored cell except null values; a null consumer does nothing.
     */
    public void forEachCell(Consumer<Cell> consumer) {
        if (consumer == null) return;
        for (Map.Entry<String, Cell> ent : cells.entrySet()) {
            Cell cell = ent.getValue();
            if (cell == null) continue;
            consumer.accept(cell);
        }
    }

    /**
     * Places a cell in the octree at the node its center leads to: the octant path from the root
     * holds depth entries, missing children are created through createNode on the way down and the
     * cell is added to the node at the path's end. Does nothing without a tree, valid root bounds
     * or a path.
     */
    private void addToTree(Cell cell) {
        boolean flag = GridCell.secondaryFlag();
        if (!hasRoot() || !Bounds.isValid(root.getBounds())) return;
        Point3 thisCenter = cell.getCenter();
        List<Integer> path = Node3.pathOf(thisCenter.x, thisCenter.y, thisCenter.z, root.getBounds(), depth);
        if (path == null) return;
        TreeNode2 node = null;
        for (int i = 0; i < path.size(); i++) {
            if (i == 0) {
                node = root;
                if (flag) continue;
            }
            int octant = path.get(i);
            Node3 child = node.getChild(octant);
            Node3 n_ = child;
            if (n_ == null) {
                n_ = createNode(node.childBounds(octant));
                node.setChild((byte) octant, n_);
            }
            node = (TreeNode2) n_;
            // A node already at full depth before the path ends is only logged at debug level; the
            // walk still continues.
            if (node.getDepth() == depth && i != path.size() - 1) {
                Log.LOGGER.debug(STRINGS[2]);
            }
            if (i == path.size() - 1) {
                node.addCell(cell);
            }
        }
    }

    @Override
    public void setConfig(Config2 cc) {
        this.config = cc;
    }

    @Override
    public Config2 getConfig() {
        return this.config;
    }

    /**
     * Shared by getConfig, newCursor, getEdgeLoop and the region built in cellsIn.
     */
    private Config2 config;

    /**
     * Set once by the protected constructor and used by createNode for every octree node.
     */
    @NotNull2
    private final Function<Bounds, TreeNode2> nodeFactory;

    @NotNull2
    public Stream<PropertyKey3> propertyKeys() {
        return Stream.empty();
    }

    public String sourceName() {
        return null;
    }

    @Override
    public Object lookup(String table, String... qualifiers) {
        return null;
    }

    public Collection<Feature> getFeatures(Object restriction) {
        return null;
    }

    /** The index has no entries of its own in the popup menus. */
    @Override
    public Collection<MenuItem> getItems(Object areaOfApplication) {
        return CollectionUtils.of();
    }

    /**
     * Half the cell size scaled by Vectors.DIAGONAL_FACTOR, used to widen distances measured to
     * cell centers.
     */
    public double getMargin() {
        return Vectors.DIAGONAL_FACTOR * 0.5 * cellSize;
    }

    /**
     * Gives the smallest and largest distance from the point to any cell, widened by the margin so
     * the range covers the cells around their centers; e.g. centers at distances 3 and 7 give
     * (max(0, 3 - m), 7 + m). Squared distances are compared and the roots taken only at the end;
     * null when there are no cells.
     */
    public Point2 distanceRange(double x, double y, double z) {
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (Cell cell : cells.values()) {
            double dist = Vectors.distanceSquared(x, y, z, cell.getCenterX(), cell.getCenterY(), cell.getCenterZ());
            if (dist < min) min = dist;
            if (dist > max) max = dist;
        }
        if (min != Double.POSITIVE_INFINITY
                && max != Double.NEGATIVE_INFINITY) {
            return new Point2(
                    Math.max(0, Math.sqrt(min) - getMargin()),
                    Math.sqrt(max) + getMargin());
        }
        return null;
    }

    /**
     * Same value as getCellSize.
     */
    public double getSpacing() {
        return getCellSize();
    }

    /**
     * The switch every neighbour query uses to pick octree lookup over hash-map probing.
     */
    public boolean hasRoot() {
        return this.root != null;
    }

}
