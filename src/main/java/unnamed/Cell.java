package unnamed;

import geometry.Point3;
import geometry.Transform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A cubic cell of a {@link VoxelGrid}: its place in the grid (cell indices and centre), the points
 * that fell into it, the cluster it belongs to, its face neighbours and the data the grid keeps for it.
 */
public class Cell {

    /** The corners of a unit cube around the origin, and its faces as corner indices (outward). */
    private static final int[][] CORNERS = {{-1, -1, -1}, {1, -1, -1}, {1, 1, -1}, {-1, 1, -1},
            {-1, -1, 1}, {1, -1, 1}, {1, 1, 1}, {-1, 1, 1}};
    /** The faces in the order of the neighbour slots: +x, -x, +y, -y, +z, -z. */
    private static final int[][] FACES = {{1, 2, 6, 5}, {0, 4, 7, 3}, {2, 3, 7, 6}, {0, 1, 5, 4},
            {4, 5, 6, 7}, {0, 3, 2, 1}};

    private final int capacity;
    private final double[] center;
    private final double size;
    private final List<ColoredPoint> points = new ArrayList<>();
    private int count;
    private int clusterId;
    private Object data;
    private Map<Integer, Cell> neighbors;

    private Cell(int capacity, double[] center, double size) {
        this.capacity = capacity;
        this.center = center;
        this.size = size;
    }

    /** A new empty cell of the given size around the centre, keeping at most capacity points. */
    public static Cell create(int capacity, double[] center, double size) {
        return new Cell(capacity, center, size);
    }

    /** The indices of the cell of the given size that holds the point. */
    public static int[] indexOf(double x, double y, double z, double size) {
        return new int[]{(int) Math.floor(x / size), (int) Math.floor(y / size), (int) Math.floor(z / size)};
    }

    /** The key of the cell with the given indices. */
    public static String indexKey(int i, int j, int k) {
        return i + "," + j + "," + k;
    }

    /** The key of the cell of the given size that holds the point. */
    public static String keyOf(double x, double y, double z, double size) {
        int[] ijk = indexOf(x, y, z, size);
        return indexKey(ijk[0], ijk[1], ijk[2]);
    }

    /** The centre of the cell of the given size that holds the point. */
    public static double[] centerOf(double x, double y, double z, double size) {
        int[] ijk = indexOf(x, y, z, size);
        return new double[]{(ijk[0] + 0.5) * size, (ijk[1] + 0.5) * size, (ijk[2] + 0.5) * size};
    }

    public int[] getIndices() {
        return indexOf(center[0], center[1], center[2], size);
    }

    public String getKey() {
        int[] ijk = getIndices();
        return indexKey(ijk[0], ijk[1], ijk[2]);
    }

    /** Counts the point and keeps it while the cell holds fewer than its capacity. */
    public void addPoint(ColoredPoint point) {
        count++;
        if (points.size() < capacity) {
            points.add(point);
        }
    }

    /** The number of points that fell into the cell. */
    public int getCount() {
        return count;
    }

    /** The points kept in the cell, at most its capacity. */
    public List<ColoredPoint> getPoints() {
        return points;
    }

    /**
     * The points of the cell that lie in one of the selections and in none of the excluded ones, looked up in the
     * project of the settings. A cell is a leaf of the index, so it hands all such points to any depth.
     */
    public List<ColoredPoint> tessellate(List<AbstractSelection> selections, List<AbstractSelection> excluded, int depth,
            Config2 settings) {
        Project project = AppContext5.findProject(settings);
        List<ColoredPoint> result = new ArrayList<>();
        for (ColoredPoint point : points) {
            double x = point.getPreciseX(), y = point.getPreciseY(), z = point.getPreciseZ();
            if (inAny(selections, x, y, z, project) && !inAny(excluded, x, y, z, project)) {
                result.add(point);
            }
        }
        return result;
    }

    private static boolean inAny(List<AbstractSelection> selections, double x, double y, double z, Project project) {
        if (selections == null) {
            return false;
        }
        for (AbstractSelection selection : selections) {
            if (selection != null && selection.isEnabled() && selection.containsPoint(x, y, z, project)) {
                return true;
            }
        }
        return false;
    }

    /** The node of the grid's geometry: the box the cells that points fell into take up; null when there are none. */
    public static Node2 toNode(VoxelGrid grid, Map<String, Cell> cells) {
        Bounds bounds = new Bounds();
        for (Cell cell : cells.values()) {
            if (cell.isActive()) {
                double h = 0.5 * cell.size;
                bounds.include(cell.center[0] - h, cell.center[1] - h, cell.center[2] - h);
                bounds.include(cell.center[0] + h, cell.center[1] + h, cell.center[2] + h);
            }
        }
        return Bounds.isValid(bounds) ? Region2.fromBounds(bounds, grid.getConfig()) : null;
    }

    /** Whether any point fell into the cell. */
    public boolean isActive() {
        return count > 0;
    }

    public Point3 getCenter() {
        return new Point3(center[0], center[1], center[2]);
    }

    public double getCenterX() {
        return center[0];
    }

    public double getCenterY() {
        return center[1];
    }

    public double getCenterZ() {
        return center[2];
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** Sets the face neighbours by slot: 0/1 for +x/-x, 2/3 for +y/-y, 4/5 for +z/-z. */
    public void setNeighbors(Map<Integer, Cell> neighbors) {
        this.neighbors = neighbors;
    }

    /**
     * Adds the cell's cube to a mesh: its corners to the points and its faces, with the appearance,
     * to the group; with outerOnly the faces towards a neighbour cell are left out. The transform,
     * if any, places the corners.
     */
    public void attach(MeshGroup group, List<Point3> meshPoints, String appearance, boolean outerOnly,
            Transform transform, VoxelGrid grid) {
        double half = 0.5 * grid.getCellSize();
        int base = meshPoints.size();
        for (int[] c : CORNERS) {
            Point3 p = new Point3(center[0] + c[0] * half, center[1] + c[1] * half, center[2] + c[2] * half);
            if (transform != null) {
                transform.transform(p);
            }
            meshPoints.add(p);
        }
        for (int f = 0; f < FACES.length; f++) {
            if (outerOnly && neighbors != null && neighbors.get(f) != null) {
                continue;
            }
            List<Integer> face = new ArrayList<>();
            for (int corner : FACES[f]) {
                face.add(base + corner);
            }
            group.addEntry(new IndexGroup(face, null, null, appearance));
        }
    }

    @Override
    public String toString() {
        return getKey() + " (" + count + ") " + Arrays.toString(center);
    }
}
