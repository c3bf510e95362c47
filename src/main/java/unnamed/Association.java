package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.function.Function;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Points of a cloud that are loaded for a job (a fit, a render): they stay in memory until the
 * job releases them. Keeps the running timing statistics of the loads.
 */
public class Association {

    /** An empty set of points. */
    public static final Association DEFAULT = new Association(Collections.emptyList());

    private static final DoubleSummaryStatistics FRAME_STATS = new DoubleSummaryStatistics();
    private static final DoubleSummaryStatistics OTHER_STATS = new DoubleSummaryStatistics();

    private List<ColoredPoint> points;
    private Bounds bounds;

    public Association(List<? extends ColoredPoint> points) {
        this.points = new ArrayList<>(points);
    }

    /** Time statistics of the loads that read frames. */
    public static DoubleSummaryStatistics getFrameStats() {
        return FRAME_STATS;
    }

    /** Time statistics of the other loads. */
    public static DoubleSummaryStatistics getOtherStats() {
        return OTHER_STATS;
    }

    public int getPointCount() {
        return points == null ? 0 : points.size();
    }

    /** The bounds of the points; {@code recompute} measures them again. Null when released. */
    public Bounds getBounds(boolean recompute) {
        if (points == null) {
            return null;
        }
        if (bounds == null || recompute) {
            Bounds b = new Bounds();
            for (ColoredPoint p : points) {
                b.include(p.getPreciseX(), p.getPreciseY(), p.getPreciseZ());
            }
            bounds = b;
        }
        return bounds;
    }

    /** Every {@code step}-th point (every point for 1). */
    public Stream<ColoredPoint> select(int step) {
        if (points == null) {
            return Stream.empty();
        }
        int stride = Math.max(1, step);
        return IntStream.range(0, (points.size() + stride - 1) / stride).mapToObj(i -> points.get(i * stride));
    }

    public <T> List<T> getPoints(Function<ColoredPoint, T> function) {
        List<T> result = new ArrayList<>(getPointCount());
        select(1).forEach(p -> result.add(function.apply(p)));
        return result;
    }

    public List<ColoredPoint> toRecords(Function<ColoredPoint, ColoredPoint> function) {
        return getPoints(function);
    }

    /** Lets go of the points; the set is empty from then on. */
    public void release() {
        points = null;
        bounds = null;
    }

    /** The key of the device copy of these points in the device cache. */
    public app.image.DeviceKey getDeviceKey() {
        return new app.image.DeviceKey(this);
    }
}
