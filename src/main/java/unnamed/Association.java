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
    /** The sets of points below this one, as the cells of an octree hold them. */
    private final List<Association> children = new java.util.concurrent.CopyOnWriteArrayList<>();
    private Bounds bounds;
    private EdgeLoop source;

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

    /** The cloud the points were taken from for a run; null before one. */
    public EdgeLoop getSource() {
        return source;
    }

    public void setSource(EdgeLoop source) {
        this.source = source;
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

    /** The values worked out for the points (one a point), or null while there are none. */
    private float[] values;

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    /** The number of values the points take: one a point. */
    public int getValueCount() {
        return getPointCount();
    }

    /** The distance of the points from the origin: that of the centre of their bounds; 0 when released. */
    public double getDistance() {
        Bounds b = getBounds(false);
        return b == null || !b.isValid() ? 0 : b.getCenter().distance(new geometry.Point3());
    }

    /** The condition that keeps the device copy of the points cached: it holds while the points are kept. */
    public app.image.Condition<Object> getSavedState() {
        return app.image.Condition.weakReference(this);
    }

    /** The key of the device copy of these points in the device cache. */
    public app.image.DeviceKey getDeviceKey() {
        return new app.image.DeviceKey(this);
    }

    public void addAssociation(Association child) {
        child.setLevel(level + 1);
        children.add(child);
    }

    /** The depth of the set in the tree of sets: 0 for the root. */
    private int level;

    public int getLevel() {
        return level;
    }

    private void setLevel(int level) {
        this.level = level;
        for (Association child : children) {
            child.setLevel(level + 1);
        }
    }

    /** Walks this set and the sets below it, parents first; the sets below one are left out when the visitor answers false for it. */
    public void visit(java.util.function.Predicate<? super Association> visitor) {
        if (visitor.test(this)) {
            for (Association child : children) {
                child.visit(visitor);
            }
        }
    }

    /** Runs the action on every set of points below this one, parents first. */
    public void forEachAssociation(java.util.function.Consumer<Object> action) {
        for (Association child : children) {
            action.accept(child);
            child.forEachAssociation(action);
        }
    }
}
