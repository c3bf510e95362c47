package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A cluster of connected active cells of a {@link VoxelGrid}.
 */
public class Cluster2 {

    private final VoxelGrid grid;
    private final List<Cell> cells = new ArrayList<>();

    public Cluster2(VoxelGrid grid) {
        this.grid = grid;
    }

    public List<Cell> getCells() {
        return cells;
    }

    public void addCell(Cell cell) {
        cells.add(cell);
    }

    /** Takes over the cells of a cluster that is merged into this one. */
    public void absorb(List<Cell> others) {
        cells.addAll(others);
    }
}
