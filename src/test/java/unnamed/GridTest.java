package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import geometry.Point2;
import geometry.PointPosition;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class GridTest {

    private static Grid grid(List<Point2> points, boolean clip) {
        Grid grid = new Grid(new PointPosition(0f, 0f), 10, 10, 1.0, false);
        grid.addPoints(points, 1, null, false, clip);
        grid.buildClusters();
        return grid;
    }

    @Test
    public void cellsTouchingAcrossACornerFormOneCluster() {
        Grid grid = grid(Arrays.asList(new Point2(0.5, 0.5, 0), new Point2(1.5, 1.5, 0), new Point2(7.5, 7.5, 0)), true);
        Map<Integer, List<GridCell>> clusters = grid.getCells();
        assertEquals(2, clusters.size());
        List<Integer> near = grid.findCells(0, 0, 0, 0);
        assertEquals(1, near.size());
        assertEquals(2, clusters.get(near.get(0)).size());
        assertTrue(grid.findCells(4, 4, 1, 1).isEmpty());
    }

    @Test
    public void pointsOutsideAreDroppedOrClampedToTheBorder() {
        List<Point2> points = Arrays.asList(new Point2(-3.0, 0.5, 0), new Point2(20.0, 0.5, 0));
        assertTrue(grid(points, true).getCells().isEmpty());
        Grid clamped = grid(points, false);
        assertEquals(2, clamped.getCells().size());
        assertEquals(1, clamped.findCells(9, 0, 0, 0).size());
    }
}
