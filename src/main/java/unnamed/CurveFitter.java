/*
 * Splits an ordered 3D point sequence into nearly straight runs and fits curve candidates along
 * it, with all the work started by the constructor. Once there are at least MIN_POINTS points,
 * fitAll runs three passes in order. computeDerivatives projects the points into a plane frame and
 * derives arc length, tangents, second derivatives and curvature. segmentPoints labels the points
 * that follow a line within maxError. fitClusters fits a candidate to each sliding window of
 * WINDOW_SIZE points, then merges neighbouring candidates into longer fits. Each pass resets its
 * public result fields to null before filling them, so a field stays null when its pass returns
 * early.
 */
package unnamed;

import geometry.Point3;
import geometry.Rect;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

public class CurveFitter {
    /**
     * With fewer points than this, fitAll returns at once and every result field stays null.
     */
    public static final int MIN_POINTS = 10;

    /**
     * Number of consecutive points in each window fitted by fitClusters; windows start at indices
     * 0 to size - WINDOW_SIZE.
     */
    private static final int    WINDOW_SIZE = 8;
    private static final int    ORDER = 2;
    private static final double BASE_RADIUS = Vectors.toRadians(5f);
    /**
     * BASE_SIN sets how thick a window fit may be relative to the window's chord in fitClusters.
     */
    private static final double BASE_SIN = Math.sin(BASE_RADIUS);
    /**
     * Fraction of a window's largest extent that its smallest extent may reach in the flatness
     * check of fitClusters.
     */
    private static final double SMOOTHING = .1;

    public  List<Point3> points;
    /**
     * The input points expressed in the frame; computeDerivatives reads only their x and y.
     */
    public  List<Point3> samples;
    public  BaseElement frame;
    /**
     * Arc length from the first sample to each sample, measured in the frame's x-y plane; entry 0
     * is 0, and there is one entry per point.
     */
    public  List<Double> cumulativeLength;
    /**
     * Unit tangent per step, one entry fewer than samples.
     */
    public  List<Rect> firstDerivs;
    /**
     * Change of tangent over arc length, two entries fewer than samples.
     */
    public  List<Rect> secondDerivs;
    /**
     * Signed curvature per entry of secondDerivs; the sign tells which way the curve turns in the
     * frame's plane.
     */
    public  List<Double> curvatures;
    public  double maxError;
    /**
     * One segment id per input point, with -1 for points left out of any segment.
     */
    public  int[] segmentIds;
    /**
     * Window fits indexed by window start; an entry stays null for a rejected window and for every
     * index past size - WINDOW_SIZE.
     */
    public  Sample[] clusters;
    /**
     * One merged fit for each chain of at least two neighbouring window fits.
     */
    public  List<Sample> curves;

    public CurveFitter(List<Point3> points, double maxError) {
        this.points = points;
        this.maxError = maxError;
        fitAll();
    }

    private void fitAll() {
        if (points == null) return;
        if (points.size() < MIN_POINTS) return;

        computeDerivatives();
        segmentPoints();
        fitClusters();
    }

    /**
     * Returns false and leaves all derivative fields null when no normal can be found for the
     * point set.
     */
    private boolean computeDerivatives() {
        frame = null;
        samples = null;
        cumulativeLength = null;
        firstDerivs = null;
        secondDerivs = null;
        curvatures = null;

        Vector3 normal = PolygonTools.computeNormal(points);
        if (normal == null) return false;

        frame = new BaseElement();
        frame.setNormal(normal, false);
        // Anchoring the frame at the first point makes every sample relative to that point.
        frame.setOrigin(points.get(0));

        samples = new ArrayList<>();
        Point3 sample;
        for (Point3 point : points) {
            sample = frame.toLocal(point);
            samples.add(sample);
        }

        cumulativeLength = new ArrayList<>();
        Point3 prevSample = null;
        double total = 0;
        for (Point3 point : samples) {
            if (prevSample != null) {
                double dx = point.x - prevSample.x;
                double dy = point.y - prevSample.y;
                // Only the in-plane distance counts toward arc length.
                double dxy = Math.sqrt(dx * dx + dy * dy);
                total += dxy;
            }
            cumulativeLength.add(total);
            prevSample = point;
        }

        firstDerivs = new ArrayList<>();
        for (int i = 0; i < samples.size() - 1; i++) {
            Point3 first = samples.get(i);
            Point3 last = samples.get(i + 1);
            double dx = last.x - first.x;
            double dy = last.y - first.y;
            // distance equals the in-plane length of this same step, so each tangent has unit
            // length; for example, a step of (3, 4) has distance 5 and gives (0.6, 0.8).
            double distance = cumulativeLength.get(i + 1) - cumulativeLength.get(i);
            firstDerivs.add(new Rect(dx/distance, dy/distance));
        }

        secondDerivs = new ArrayList<>();
        for (int i = 0; i < samples.size() - 2; i++) {
            Rect first  = firstDerivs.get(i);
            Rect last = firstDerivs.get(i + 1);
            double dx = last.x - first.x;
            double dy = last.y - first.y;
            // Divides by the arc length of step i, the same step used for first derivative i.
            double distance = cumulativeLength.get(i + 1) - cumulativeLength.get(i);
            secondDerivs.add(new Rect(dx/distance, dy/distance));
        }

        curvatures = new ArrayList<>();
        for (int i = 0; i < samples.size() - 2; i++) {
            Rect firstDeriv = firstDerivs.get(i);
            Rect secondDeriv = secondDerivs.get(i);
            // Signed curvature of a plane curve, (x'y'' - y'x'') / (x'^2 + y'^2)^1.5; with unit
            // tangents the denominator is 1.
            double curvature =
                    (firstDeriv.x * secondDeriv.y - firstDeriv.y *secondDeriv.x) /
                            (Math.pow((firstDeriv.x * firstDeriv.x + firstDeriv.y *firstDeriv.y), 1.5)) ;
            curvatures.add(curvature);
        }

        return true;
    }

    /**
     * Grows straight segments greedily. A point joins the current segment only if it lies within
     * maxError of the current line and a line refitted through all segment points keeps every one
     * of them within maxError. Otherwise a new segment starts from the previous point and the
     * current one.
     */
    private boolean segmentPoints() {
        // Read once; it decides whether the point check below stops early and whether runs of -1
        // are skipped in the last pass.
        final boolean disabled = PolygonTools.isDisabled();
        segmentIds = null;
        if (points == null) return false;
        if (points.size() < 2) return false;

        int segment = 0;
        Point3 lastPoint;
        Point3 point = points.get(0);
        Point3 second = points.get(1);
        List<Point3> currPoints = new ArrayList<>();
        currPoints.add(point);
        currPoints.add(second);

        Vector3 direction = Vectors.direction(point, second);
        // Coincident first points give no direction, and segmentIds then stays null.
        if (direction == null) return false;

        segmentIds = new int[points.size()];
        Candidate3 candidate;
        for (int i = 0; i < segmentIds.length; i++) {
            segmentIds[i] = -1;
        }
        segmentIds[0] = segment;
        segmentIds[1] = segment;
        int numSegmentPoints = 2;
        // a point on the line that the current segment follows
        Point3 center = point;

        Vector3 axis;
        double dist;
        for (int i = 2; i < points.size(); i++) {
            boolean isChained = false;
            point = points.get(i);
            // The cheap distance test against the current line comes first, so only points that
            // pass it pay for a refit.
            if (Vectors.distanceToLine(point, center, direction) < maxError) {
                List<Point3> nextPoints = new ArrayList<>();
                nextPoints.addAll(currPoints);
                nextPoints.add(point);
                // The refit uses all segment points plus the new point; the axis at
                // candidate.index becomes the new line direction.
                candidate = EllipsoidFitter.fitEllipsoid(nextPoints, null);
                axis = candidate.axes[candidate.index];
                // Flips the axis to point the same way as the previous direction, so the direction
                // keeps following the point order.
                if (Vectors.dot(axis, direction) < 0) {
                    axis = new Vector3(axis);
                    axis.negate();
                }
                Point3 fittedCenter = candidate.center;
                isChained = true;
                // Every point, not just the new one, must stay within maxError of the refitted
                // line; when disabled is true the scan stops at the first failure, which gives the
                // same isChained result.
                for (Point3 testPoint : nextPoints) {
                    dist = Vectors.distanceToLine(testPoint, fittedCenter, axis);
                    if (dist > maxError) {
                        isChained = false;
                        if (disabled) break;
                    }
                }
                if (isChained) {
                    currPoints = nextPoints;
                    direction = axis;
                    center = fittedCenter;
                    segmentIds[i] = segment;
                    numSegmentPoints++;
                }
            }
            // The new segment reuses point i - 1 as its first point, taking it away from the
            // previous segment.
            if (!isChained) {
                segment++;
                lastPoint = points.get(i - 1);
                point = points.get(i);
                currPoints = new ArrayList<>();
                currPoints.add(lastPoint);
                currPoints.add(point);
                direction = Vectors.direction(lastPoint, point);
                center = lastPoint;
                // numSegmentPoints - 1 is what remains of the old segment once point i - 1 moves
                // over; if that is one or two points, they are cleared. For example, a segment of
                // points 4, 5 and 6 broken at i = 7 clears 4 and 5 and hands 6 to the new segment.
                if (numSegmentPoints - 1 <= 2) {
                    if (i - 3 >= 0 && numSegmentPoints - 1 == 2) segmentIds[i - 3] = -1;
                    if (i - 2 >= 0) segmentIds[i - 2] = -1;
                }
                segmentIds[i - 1] = segment;
                segmentIds[i] = segment;
                numSegmentPoints = 2;
            }
        }

        // drop runs of at most two points sharing a segment id
        int k, length;
        // Example: ids 0 0 0 1 1 2 2 2 become 0 0 0 -1 -1 2 2 2.
        for (int i = 0; i < segmentIds.length - 1; i++) {
            // When disabled is true, runs of -1 are stepped over one index at a time instead of
            // being measured.
            if (segmentIds[i] == -1 && disabled) continue;
            length = 1;
            k = i + 1;
            int id = segmentIds[i];
            // i is advanced past the run afterwards, so each run is measured once as a whole.
            // Only runs of one or two equal ids ever get cleared.
            while (k < segmentIds.length && segmentIds[k] == id) {
                length++;
                k++;
            }
            if (length <= 2) {
                for (int j = 0; j < length; j++) {
                    segmentIds[i + j] = -1;
                }
            }
            // The loop's i++ then lands on k, the first index of the next run.
            i = k - 1;
        }

        return true;
    }

    /**
     * Fits a candidate to every window of WINDOW_SIZE consecutive points, then walks the window
     * fits in order. Neighbouring fits are grouped while their positions stay within a maxError
     * box, and each group of two or more is refitted over the union of its points.
     */
    private boolean fitClusters() {
        final boolean disabled = PolygonTools.isDisabled();
        clusters = null;
        curves = null;
        if (points == null) return false;
        if (points.size() < WINDOW_SIZE) return false;

        clusters = new Sample[points.size()];
        Sample sample;
        // Windows overlap by WINDOW_SIZE - 1 points; for example, 10 points give windows starting
        // at 0, 1 and 2.
        for (int i = 0; i < points.size() - WINDOW_SIZE + 1; i++) {
            List<Point3> neighborhood = new ArrayList<>();
            for (int j = 0; j < WINDOW_SIZE; j++) {
                neighborhood.add(points.get(i + j));
            }
            // Each window gets its own plane, separate from the frame field set by
            // computeDerivatives.
            BaseElement frame = BaseElement.fitPlane(neighborhood,false);
            if (frame == null && disabled) continue;
            List<Offset2d> neighborhoodInPlane = new ArrayList<>();
            List<Integer> indices = new ArrayList<>();
            Bounds bounds = new Bounds();
            for (int j = 0; j < neighborhood.size(); j++) {
                Point3 newPoint = frame.toLocal(neighborhood.get(j));
                bounds.add(newPoint);
                neighborhoodInPlane.add(new Offset2d(newPoint.x, newPoint.y));
                // indices ties each in-plane point to its position in points.
                indices.add(i + j);
            }
            ColoredPoint pointA = neighborhoodInPlane.get(0);
            ColoredPoint pointB = neighborhoodInPlane.get(neighborhoodInPlane.size() - 1);
            // Chord between the window's first and last points.
            double minLoopSize = Vectors.distance(pointA.position(), pointB.position());
            // The thickness limit grows with the chord: maxThickness = chord / (2 * BASE_SIN), so
            // a chord of 2 allows a thickness of 1 / BASE_SIN.
            double maxThickness = .5 * minLoopSize/ BASE_SIN;
            double maxSize = SMOOTHING * bounds.maxExtent();
            // With disabled true, a window whose smallest extent exceeds SMOOTHING times its
            // largest extent is skipped.
            if (bounds.minExtent() > maxSize && disabled) continue;
            sample = PointClusterer.fitCandidate(
                    neighborhoodInPlane, indices, frame,
                    Config4.clusterFit, 0, maxThickness);
            if (sample != null) {
                // With disabled false the fit is kept whatever its thickness; with it true, only
                // fits no thicker than maxThickness are kept.
                if (!(sample.thickness > maxThickness) || !disabled)
                    clusters[i] = sample;
            }
        }

        // chain neighbouring clusters that stay within maxError and fit a curve to each chain
        boolean done = false;
        curves = new ArrayList<>();
        // group holds the chain being built; nextGroup seeds the next chain with the fit that
        // broke the current one.
        List<Sample> group = null;
        int i = 0;
        while (!done) {
            boolean flush = false;
            boolean startNew = false;
            List<Sample> nextGroup = null;
            sample = clusters[i];
            // With disabled true, the block picks one case: a null fit flushes without starting a
            // chain, an empty chain takes the fit, and a fit that keeps the chain's bounding box
            // under maxError joins it. Any other fit flushes the chain and starts the next one.
            cluster:
            {
                if (sample == null) {
                    flush = true;
                    startNew = false;
                    if (disabled) break cluster;
                }
                if (group == null) {
                    group = new ArrayList<>();
                }
                if (group.size() == 0) {
                    startNew = false;
                    group.add(sample);
                    if (disabled) break cluster;
                }
                Bounds bounds = new Bounds();
                for (Sample member : group) {
                    bounds.extend(member.getX(), member.getY(), member.getZ());
                }
                bounds.extend(sample.getX(), sample.getY(), sample.getZ());
                if (bounds.maxExtent() < maxError) {
                    group.add(sample);
                    if (disabled) break cluster;
                }
                flush = true;
                startNew = true;
            }
            if (startNew) {
                nextGroup = new ArrayList<>();
                nextGroup.add(sample);
            }
            i++;
            // Only window starts 0 to size - WINDOW_SIZE hold fits; reaching the end forces a
            // final flush so the last chain is fitted too.
            if (i >= points.size() - WINDOW_SIZE + 1) {
                done = true;
                flush = true;
            }
            if (!flush) continue;
            // Chains holding a single fit are dropped.
            if (group != null && group.size() >= 2) {
                List<Integer> indices = new ArrayList<>();
                for (Sample member : group) {
                    for (int j : member.indices) {
                        // Overlapping windows share points, so each index is taken once, in
                        // first-seen order.
                        if (!indices.contains(j)) {
                            indices.add(j);
                        }
                    }
                }
                List<Point3> neighborhood = new ArrayList<>();
                for (int j : indices) {
                    neighborhood.add(points.get(j));
                }
                BaseElement frame = BaseElement.fitPlane(neighborhood,false);
                List<Offset2d> flattenedPoints = new ArrayList<>();
                List<Integer> clusterMap = new ArrayList<>();
                for (int j = 0; j < neighborhood.size(); j++) {
                    Point3 newPoint = frame.toLocal(neighborhood.get(j));
                    flattenedPoints.add(new Offset2d(newPoint.x, newPoint.y));
                    clusterMap.add(indices.get(j));
                }
                // No thickness limit here, unlike the per-window fits.
                Sample curve = PointClusterer.fitCandidate(
                        flattenedPoints, clusterMap, frame,
                        Config4.clusterFit, 0, Double.POSITIVE_INFINITY);
                curves.add(curve);
                // After a flush the next chain is nextGroup, or null when none was started.
                group = nextGroup;
                if (disabled) continue;
            }
            group = nextGroup;
        }

        return true;
    }
}
