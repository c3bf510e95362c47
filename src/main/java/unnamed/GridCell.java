package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A cell of a plane {@link Grid}: the indices of the points that fell into it, the fit made to them
 * and the value (cluster or leaf id, -1 for none) the grid gives it. The static flag switches the
 * grids' extra passes, off for a normal run.
 */
public class GridCell {

    private static volatile boolean flag;

    private final List<Integer> pointIndices = new ArrayList<>();
    private Object fit;
    private int value = -1;

    public static boolean primaryFlag() {
        return flag;
    }

    public static boolean secondaryFlag() {
        return flag;
    }

    public static void setFlag(boolean value) {
        flag = value;
    }

    /** The indices of the points in the cell; the grid adds to them. */
    public List<Integer> getPointIndices() {
        return pointIndices;
    }

    public Object getFit() {
        return fit;
    }

    public void setFit(Object fit) {
        this.fit = fit;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
