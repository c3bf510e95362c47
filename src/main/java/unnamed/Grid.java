package unnamed;

import geometry.GridPoint;
import geometry.Point2;
import geometry.PointPosition;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

/**
 * A plane grid of square cells that points (their x and y) are sorted into. Neighbouring cells that
 * hold points form clusters, numbered from 0; the cells of a cluster carry its number as their value.
 */
public class Grid {

    private final double minX;
    private final double minY;
    private final int width;
    private final int height;
    private final double cellSize;
    private final GridCell[] cells;
    private Map<Integer, List<GridCell>> clusters = new HashMap<>();
    private BufferedImage image;

    /**
     * @param min the lower left corner of the grid
     * @param width the number of cells along x
     * @param height the number of cells along y
     * @param cellSize the side of a cell
     * @param filled whether every cell exists from the start, even without points
     */
    public Grid(PointPosition min, int width, int height, double cellSize, boolean filled) {
        this.minX = min.x;
        this.minY = min.y;
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.cellSize = cellSize;
        this.cells = new GridCell[this.width * this.height];
        if (filled) {
            for (int i = 0; i < cells.length; i++) {
                cells[i] = new GridCell();
            }
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Sorts every step-th point (of those whose mask is 1, all when the mask is null) into its cell,
     * by its index in the list.
     *
     * @param keep whether the points already in the grid stay
     * @param clip whether points outside the grid are left out; else they go to the nearest border cell
     */
    public void addPoints(List<?> points, int step, short[] mask, boolean keep, boolean clip) {
        if (!keep) {
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    cells[i] = new GridCell();
                }
            }
        }
        if (CollectionUtils.isEmpty(points)) {
            return;
        }
        BiPredicate<Object, double[]> reader = CollectionUtils.pointReader(points);
        double[] xyz = new double[3];
        for (int i = 0; i < points.size(); i += Math.max(1, step)) {
            Object point = points.get(i);
            if (mask != null && mask[i] != 1) {
                continue;
            }
            if (point instanceof ColoredPoint) {
                xyz[0] = ((ColoredPoint) point).getPreciseX();
                xyz[1] = ((ColoredPoint) point).getPreciseY();
            } else if (reader == null || !reader.test(point, xyz)) {
                continue;
            }
            GridPoint at = toGridPoint(xyz[0], xyz[1]);
            if (at.x < 0 || at.y < 0 || at.x >= width || at.y >= height) {
                if (clip) {
                    continue;
                }
                at.x = Math.min(width - 1, Math.max(0, at.x));
                at.y = Math.min(height - 1, Math.max(0, at.y));
            }
            int key = at.y * width + at.x;
            if (cells[key] == null) {
                cells[key] = new GridCell();
            }
            cells[key].getPointIndices().add(i);
        }
    }

    /** Runs the action on every cell that exists. */
    public void forEachCell(Consumer<GridCell> action) {
        for (GridCell cell : cells) {
            if (cell != null) {
                action.accept(cell);
            }
        }
    }

    /** Groups the cells that hold points and touch (also across a corner) into clusters. */
    public void buildClusters() {
        clusters = new HashMap<>();
        for (GridCell cell : cells) {
            if (cell != null) {
                cell.setValue(-1);
            }
        }
        int next = 0;
        for (int start = 0; start < cells.length; start++) {
            if (!occupied(start) || cells[start].getValue() >= 0) {
                continue;
            }
            List<GridCell> members = new ArrayList<>();
            Deque<Integer> open = new ArrayDeque<>();
            open.add(start);
            cells[start].setValue(next);
            while (!open.isEmpty()) {
                int key = open.poll();
                members.add(cells[key]);
                int x = key % width;
                int y = key / width;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int nx = x + dx;
                        int ny = y + dy;
                        if (nx < 0 || ny < 0 || nx >= width || ny >= height) {
                            continue;
                        }
                        int n = ny * width + nx;
                        if (occupied(n) && cells[n].getValue() < 0) {
                            cells[n].setValue(next);
                            open.add(n);
                        }
                    }
                }
            }
            clusters.put(next++, members);
        }
    }

    private boolean occupied(int key) {
        return cells[key] != null && !cells[key].getPointIndices().isEmpty();
    }

    /** The clusters by their number, as {@link #buildClusters()} made them. */
    public Map<Integer, List<GridCell>> getCells() {
        return clusters;
    }

    /** The cell (column, row) the point falls into; it may lie outside the grid. */
    public GridPoint toGridPoint(double x, double y) {
        return new GridPoint((int) Math.floor((x - minX) / cellSize), (int) Math.floor((y - minY) / cellSize));
    }

    /** The centre of the cell. */
    public Point2 centerOf(GridCell cell) {
        for (int key = 0; key < cells.length; key++) {
            if (cells[key] == cell) {
                return new Point2(minX + (key % width + 0.5) * cellSize, minY + (key / width + 0.5) * cellSize, 0.0);
            }
        }
        return null;
    }

    /** The numbers of the clusters with a cell within rx columns and ry rows of the given cell. */
    public List<Integer> findCells(int x, int y, int rx, int ry) {
        Set<Integer> found = new LinkedHashSet<>();
        for (int ny = Math.max(0, y - ry); ny <= Math.min(height - 1, y + ry); ny++) {
            for (int nx = Math.max(0, x - rx); nx <= Math.min(width - 1, x + rx); nx++) {
                int key = ny * width + nx;
                if (occupied(key) && cells[key].getValue() >= 0) {
                    found.add(cells[key].getValue());
                }
            }
        }
        return new ArrayList<>(found);
    }

    /**
     * An image of the grid, a pixel a cell with the first row at the bottom: the cells of each
     * cluster in a colour of their own, other cells holding points white, the rest in the given grey.
     */
    public BufferedImage render(Map<Integer, List<GridCell>> groups, int imageWidth, int imageHeight, int background) {
        BufferedImage result = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
        int grey = new Color(background, background, background).getRGB();
        for (int key = 0; key < cells.length; key++) {
            int x = key % width;
            int y = key / width;
            if (x >= imageWidth || y >= imageHeight) {
                continue;
            }
            int rgb = grey;
            if (occupied(key)) {
                int cluster = cells[key].getValue();
                rgb = groups != null && groups.containsKey(cluster)
                        ? Color.getHSBColor((cluster * 0.618034f) % 1f, 0.8f, 1f).getRGB() : Color.WHITE.getRGB();
            }
            result.setRGB(x, imageHeight - 1 - y, rgb);
        }
        return result;
    }

    /**
     * The grid of the samples of a plane surface over the section (in the plane's (u, v)), sixteen cells to a tile
     * of {@code 1 / scaling}, with a free cell round it, and its clusters built; null without samples. When the log
     * directory exists, the image of the clusters is written into it.
     */
    public static Grid build(PolygonSurfaceHolder surface, List<Sampler> samples, Section section, double scaling,
            String logDirectoryPath) {
        if (CollectionUtils.isEmpty(samples) || !Section.isValid(section) || scaling <= 0) {
            return null;
        }
        double size = 1.0 / (16.0 * scaling);
        Point2 low = section.getMin();
        Point2 high = section.getMax();
        int columns = (int) Math.ceil((high.x - low.x) / size) + 3;
        int rows = (int) Math.ceil((high.y - low.y) / size) + 3;
        Grid grid = new Grid(new PointPosition((float) (low.x - size), (float) (low.y - size)), columns, rows, size,
                false);
        for (int i = 0; i < samples.size(); i++) {
            Sampler sample = samples.get(i);
            GridPoint at = grid.toGridPoint(sample.u, sample.v);
            if (at.x < 0 || at.y < 0 || at.x >= grid.width || at.y >= grid.height) {
                continue;
            }
            int key = at.y * grid.width + at.x;
            if (grid.cells[key] == null) {
                grid.cells[key] = new GridCell();
            }
            grid.cells[key].getPointIndices().add(i);
        }
        grid.buildClusters();
        if (logDirectoryPath != null && java.nio.file.Files.isDirectory(java.nio.file.Paths.get(logDirectoryPath))) {
            grid.saveImage(java.nio.file.Paths.get(logDirectoryPath, "grid.jpg").toString(), 0, true);
        }
        return grid;
    }

    /** The cell the point (x, y) falls into; null outside the grid or for a cell that does not exist. */
    public GridCell cellAt(double x, double y) {
        GridPoint at = toGridPoint(x, y);
        if (at.x < 0 || at.y < 0 || at.x >= width || at.y >= height) {
            return null;
        }
        return cells[at.y * width + at.x];
    }

    /** Keeps the clusters of the given numbers only: the cells of the others lose their cluster. */
    public void restrictTo(List<Integer> kept) {
        for (GridCell cell : cells) {
            if (cell != null && cell.getValue() >= 0 && !kept.contains(cell.getValue())) {
                cell.setValue(-1);
            }
        }
        clusters.keySet().retainAll(kept);
    }

    /** Widens every cluster by the distance (at least a cell) into the cells round it that belong to none. */
    public void expand(double distance) {
        int reach = Math.max(1, (int) Math.ceil(distance / cellSize));
        int[] values = new int[cells.length];
        for (int key = 0; key < cells.length; key++) {
            values[key] = cells[key] != null ? cells[key].getValue() : -1;
        }
        for (int key = 0; key < cells.length; key++) {
            if (values[key] < 0) {
                continue;
            }
            int x = key % width;
            int y = key / width;
            for (int ny = Math.max(0, y - reach); ny <= Math.min(height - 1, y + reach); ny++) {
                for (int nx = Math.max(0, x - reach); nx <= Math.min(width - 1, x + reach); nx++) {
                    int n = ny * width + nx;
                    if (cells[n] == null) {
                        cells[n] = new GridCell();
                    }
                    if (cells[n].getValue() < 0) {
                        cells[n].setValue(values[key]);
                        List<GridCell> members = clusters.get(values[key]);
                        if (members != null) {
                            members.add(cells[n]);
                        }
                    }
                }
            }
        }
    }

    private boolean inCluster(int x, int y, int id) {
        return x >= 0 && y >= 0 && x < width && y < height && cells[y * width + x] != null
                && cells[y * width + x].getValue() == id;
    }

    /**
     * The outlines of each cluster by its number: closed loops of cell corners (x, y from 0 to the width and
     * height), each with the cluster on its left, the outer edge and the holes alike.
     */
    public Map<Integer, List<List<GridPoint>>> getPaths() {
        Map<Integer, List<List<GridPoint>>> paths = new HashMap<>();
        for (Integer id : clusters.keySet()) {
            Map<Long, Deque<GridPoint>> edges = new HashMap<>();
            for (int key = 0; key < cells.length; key++) {
                int x = key % width;
                int y = key / width;
                if (!inCluster(x, y, id)) {
                    continue;
                }
                if (!inCluster(x, y - 1, id)) {
                    addEdge(edges, x, y, x + 1, y);
                }
                if (!inCluster(x + 1, y, id)) {
                    addEdge(edges, x + 1, y, x + 1, y + 1);
                }
                if (!inCluster(x, y + 1, id)) {
                    addEdge(edges, x + 1, y + 1, x, y + 1);
                }
                if (!inCluster(x - 1, y, id)) {
                    addEdge(edges, x, y + 1, x, y);
                }
            }
            List<List<GridPoint>> loops = new ArrayList<>();
            for (Long start : new ArrayList<>(edges.keySet())) {
                while (edges.containsKey(start) && !edges.get(start).isEmpty()) {
                    List<GridPoint> loop = new ArrayList<>();
                    long at = start;
                    while (edges.containsKey(at) && !edges.get(at).isEmpty()) {
                        GridPoint next = edges.get(at).poll();
                        loop.add(new GridPoint((int) (at >> 32), (int) at));
                        at = cornerKey(next.x, next.y);
                    }
                    loops.add(loop);
                }
            }
            paths.put(id, loops);
        }
        return paths;
    }

    private static long cornerKey(int x, int y) {
        return ((long) x << 32) | (y & 0xffffffffL);
    }

    private static void addEdge(Map<Long, Deque<GridPoint>> edges, int x1, int y1, int x2, int y2) {
        edges.computeIfAbsent(cornerKey(x1, y1), k -> new ArrayDeque<>()).add(new GridPoint(x2, y2));
    }

    /** The outlines of the cluster of the cell (see {@link #getPaths()}); null for a cell of none. */
    public List<List<GridPoint>> pathsFor(GridCell cell) {
        return cell == null || cell.getValue() < 0 ? null : getPaths().get(cell.getValue());
    }

    /**
     * The outlines (loops of cell corners, see {@link #getPaths()}) as polylines on the surface's plane, in world
     * coordinates: corners on a straight run are left out, loops of fewer than {@code cutoff} corners dropped, and
     * the loop of the largest area comes first. With {@code uvOrder} each loop starts at its corner of least v (then
     * u). With {@code profile} the loops' corners are written, a "u v" line each, to the trace file when one is given.
     */
    public List<Polyline> trace(List<?> paths, PolygonSurfaceHolder surface, int cutoff, boolean profile,
            boolean uvOrder, String traceFile) {
        List<List<GridPoint>> loops = new ArrayList<>();
        for (Object path : paths) {
            List<GridPoint> loop = new ArrayList<>();
            List<?> corners = (List<?>) path;
            for (int i = 0; i < corners.size(); i++) {
                GridPoint prev = (GridPoint) corners.get((i + corners.size() - 1) % corners.size());
                GridPoint at = (GridPoint) corners.get(i);
                GridPoint next = (GridPoint) corners.get((i + 1) % corners.size());
                if ((at.x - prev.x) * (next.y - at.y) != (at.y - prev.y) * (next.x - at.x)) {
                    loop.add(at);
                }
            }
            if (loop.size() >= Math.max(3, cutoff)) {
                loops.add(loop);
            }
        }
        loops.sort((a, b) -> Double.compare(Math.abs(area(b)), Math.abs(area(a))));
        List<Polyline> result = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (List<GridPoint> loop : loops) {
            int first = 0;
            if (uvOrder) {
                for (int i = 1; i < loop.size(); i++) {
                    GridPoint p = loop.get(i);
                    GridPoint f = loop.get(first);
                    if (p.y < f.y || (p.y == f.y && p.x < f.x)) {
                        first = i;
                    }
                }
            }
            Polyline line = new Polyline();
            for (int i = 0; i < loop.size(); i++) {
                GridPoint corner = loop.get((first + i) % loop.size());
                double u = minX + corner.x * cellSize;
                double v = minY + corner.y * cellSize;
                line.add(new geometry.Point3f(surface.pointAt(u, v, 0.0)));
                lines.add(u + " " + v);
            }
            result.add(line);
            lines.add("");
        }
        if (profile && traceFile != null) {
            try {
                java.nio.file.Files.write(java.nio.file.Paths.get(traceFile), lines);
            } catch (java.io.IOException e) {
                Log.logger.debug(Log.describe(e));
            }
        }
        return result;
    }

    /** The signed area of a loop of corners, in cells. */
    private static double area(List<GridPoint> loop) {
        double sum = 0;
        for (int i = 0; i < loop.size(); i++) {
            GridPoint a = loop.get(i);
            GridPoint b = loop.get((i + 1) % loop.size());
            sum += (double) a.x * b.y - (double) b.x * a.y;
        }
        return sum / 2;
    }

    /** Makes the image of the clusters that {@link #saveImage} writes. */
    public void buildImage() {
        image = render(clusters, width, height, 0);
    }

    /** Writes the image as a JPEG file, made anew with the given background grey when asked or when none is built. */
    public boolean saveImage(String path, int background, boolean rebuild) {
        if (rebuild || image == null) {
            image = render(clusters, width, height, background);
        }
        return ImageOps.write(image, path, ImageFormat.JPG);
    }
}
