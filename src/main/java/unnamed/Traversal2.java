package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A breadth-first walk over the occupied cells of a {@link VoxelGrid}, from a start cell through
 * the cells around each one: the region grows cell by cell or layer by layer, and hands on the
 * cells and points it took in, up to an optional limit of points.
 */
public class Traversal2 {

    private final VoxelGrid grid;
    /** The depth (layer) of every cell seen so far; the start cell is layer 0. */
    private final Map<Cell, Integer> depths = new HashMap<>();
    private final Deque<Cell> queue = new ArrayDeque<>();
    private final List<Cell> result = new ArrayList<>();
    private List<ColoredPoint> newPoints = new ArrayList<>();
    private int limit = -1;
    private int pointCount;
    private int layer;
    private boolean done;

    public Traversal2(VoxelGrid grid, Cell start) {
        this.grid = grid;
        if (start != null) {
            depths.put(start, 0);
            queue.add(start);
        }
    }

    /** The most points the walk takes in; -1 for no limit. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Whether no cell is left to take or the limit of points is reached. */
    public boolean isExhausted() {
        return queue.isEmpty() || (limit >= 0 && pointCount >= limit);
    }

    /** Takes in the next cell, queueing the occupied cells around it; null when exhausted. */
    private Cell next() {
        if (isExhausted()) {
            return null;
        }
        Cell cell = queue.poll();
        int depth = depths.get(cell);
        List<Cell> around = grid.neighborsWithin(cell, 1);
        if (around != null) {
            for (Cell other : around) {
                if (!depths.containsKey(other)) {
                    depths.put(other, depth + 1);
                    queue.add(other);
                }
            }
        }
        result.add(cell);
        pointCount += cell.getPoints().size();
        return cell;
    }

    /** Walks to the end (or the limit) and returns every cell taken in. */
    public List<Cell> getResult() {
        while (next() != null) {
            // take every cell
        }
        return result;
    }

    /** Walks to the end (or the limit) and returns the points of every cell taken in; null for none. */
    public List<ColoredPoint> getPoints() {
        List<ColoredPoint> points = new ArrayList<>();
        for (Cell cell : getResult()) {
            points.addAll(cell.getPoints());
        }
        return points.isEmpty() ? null : points;
    }

    /** The first count points of the walk; null when the region holds fewer. */
    public List<ColoredPoint> seed(int count) {
        List<ColoredPoint> points = new ArrayList<>();
        for (Cell cell : result) {
            points.addAll(cell.getPoints());
        }
        while (points.size() < count) {
            Cell cell = next();
            if (cell == null) {
                return null;
            }
            points.addAll(cell.getPoints());
        }
        return new ArrayList<>(points.subList(0, count));
    }

    /** Takes in cells until at least maxNewPoints more points came in or the walk is exhausted. */
    public void grow(int maxNewPoints) {
        newPoints = new ArrayList<>();
        while (newPoints.size() < maxNewPoints) {
            Cell cell = next();
            if (cell == null) {
                break;
            }
            newPoints.addAll(cell.getPoints());
        }
    }

    /** The points the last {@link #grow(int)} took in. */
    public List<ColoredPoint> getNewPoints() {
        return newPoints;
    }

    /** Takes in the next step layers of cells and returns them; the walk is done when none is left. */
    public List<Cell> nextLayer(int step) {
        List<Cell> cells = new ArrayList<>();
        int last = layer + Math.max(1, step);
        while (!isExhausted() && depths.get(queue.peek()) < last) {
            cells.add(next());
        }
        layer = last;
        done = cells.isEmpty();
        return cells;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Walks the region and returns the points of the cells with at least minNeighbors occupied
     * cells around them; the walk goes on only through cells with at least minGrowNeighbors.
     */
    public List<ColoredPoint> collect(int minNeighbors, int minGrowNeighbors) {
        List<ColoredPoint> points = new ArrayList<>();
        boolean first = true;
        while (!isExhausted()) {
            Cell cell = queue.poll();
            List<Cell> around = grid.neighborsWithin(cell, 1);
            int neighbors = around == null ? 0 : around.size();
            if (neighbors >= minNeighbors) {
                points.addAll(cell.getPoints());
                pointCount += cell.getPoints().size();
                result.add(cell);
            }
            if ((first || neighbors >= minGrowNeighbors) && around != null) {
                int depth = depths.get(cell);
                for (Cell other : around) {
                    if (!depths.containsKey(other)) {
                        depths.put(other, depth + 1);
                        queue.add(other);
                    }
                }
            }
            first = false;
        }
        return points;
    }
}
