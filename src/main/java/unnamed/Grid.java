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
