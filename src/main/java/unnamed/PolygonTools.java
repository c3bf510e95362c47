/*
 * Static helpers for polygons and point lists in 3D: reordering vertices, finding a normal
 * (Newell's sum), centroid, bounding center, area and a convexity test, and simplifying outlines.
 * Methods that take List<?> read each element through CollectionUtils.pointReader into a reused
 * double[3], and an unreadable list or element ends the work with null, 0 or false. Area,
 * convexity and simplification all move points into a BaseElement frame whose axis is the polygon
 * or fitted-plane normal, then work on the local x and y. Simplification runs toPolyline,
 * simplifyProjected, simplify2D, removeCollinear and reduceProjected, and ends in the recursive
 * markSimplified.
 */
package unnamed;

import geometry.Plane;
import geometry.Point2;
import geometry.Point22;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public class PolygonTools {

    /**
     * Maximum distortion that simplifyProjected passes to simplify2D, measured in the local units
     * of the fitted plane.
     */
    public static final float tolerance = 0.05f;
    /**
     * Process-wide switch, read and written only through setEnabled, isEnabled and isDisabled.
     */
    private static boolean enabled;

    static {
        if (isEnabled()) {
            setEnabled(true);
        }
    }

    /**
     * Builds a new list in reversed order that starts at vertex n: entry i is vertex (n - i) mod
     * size. For size 4 and n = 1 the order is 1, 0, 3, 2. An empty list gives an empty result, and
     * the input list is left unchanged.
     */
    public static List<Point3f> rotateVertices(final List<Point3f> vertices, final int n)
    {
        final List<Point3f> rotated = new ArrayList<>();

        for (int i = 0; i < vertices.size(); ++i)
        {
            int ix = (n - i) % vertices.size();

            // Java's % keeps the sign of the dividend, so a negative n or i > n gives a negative
            // remainder. For example, (-1) % 4 = -1, which this step turns into 3.
            if (ix < 0)
            {
                ix += vertices.size();
            }

            final Point3f vi = vertices.get(ix);
            rotated.add(vi);
        }

        return rotated;
    }

    /**
     * Returns null if the list type has no reader or any element cannot be read. Each point is
     * copied in the same reversed order, starting at index n, as rotateVertices.
     */
    public static List<Point3> rotatePoints(
        final List<?> points,
        final int n)
    {
        final BiPredicate<Object, double[]> reader = CollectionUtils.pointReader(points);

        if (reader == null)
        {
            return null;
        }

        // A single buffer is refilled for every point read, instead of allocating one per element.
        final double[] vec = new double[3];
        final List<Point3> rotated = new ArrayList<>();

        for (int i = 0; i < points.size(); ++i)
        {
            int ix = (n - i) % points.size();

            if (ix < 0)
            {
                ix += points.size();
            }

            if (!reader.test(points.get(ix), vec))
            {
                return null;
            }

            rotated.add(new Point3(vec));
        }

        return rotated;
    }

    /** The normal of the polygon, as {@link #computeNormal} finds it. */
    public static Vector3 normal(final List<Point3f> vertices) {
        return computeNormal(vertices);
    }

    /** The polygon's points in the opposite order, the point at {@code start} staying first. */
    public static List<Point3f> reverse(final List<Point3f> vertices, final int start) {
        // The same index rule as rotateVertices, written as one expression. Adding n before the
        // second % keeps the index non-negative. An empty list never reaches the % because the
        // loop body doesn't run.
        final int n = vertices.size();
        final List<Point3f> result = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            result.add(vertices.get(((start - i) % n + n) % n));
        }
        return result;
    }

    /**
     * Returns a unit normal or null. It is null for null input or fewer than three points, and
     * also when accumulateNormal leaves a zero vector. That happens for collinear or coincident
     * points and when any point can't be read.
     */
    public static Vector3 computeNormal(final List<?> vertices) {
        if ((vertices == null) || (vertices.size() < 3)) {
            return null;
        }

        final Vector3 normal = new Vector3();

        accumulateNormal(vertices, normal);

        if (normal.length() == 0.0) {
            return null;
        }

        return normal;
    }

    // Newell's method: sums the edge cross terms and normalizes the result
    private static void accumulateNormal(
        final List<?> vertices,
        final Vector3 normal) {
        double nx = 0;
        double ny = 0;
        double nz = 0;
        // The zero reset comes first so that every early return leaves a zero vector, which
        // computeNormal reports as null.
        normal.set(0, 0, 0);

        if ((vertices == null) || (vertices.size() == 0)) {
            return;
        }

        final double[] v0 = new double[3];
        final double[] v1 = new double[3];
        final BiPredicate<Object, double[]> reader =
            CollectionUtils.pointReader(vertices);

        if (reader == null) {
            return;
        }

        for (int i = 0; i < vertices.size(); ++i) {
            if (!reader.test(vertices.get(i), v0)) {
                return;
            }

            // The (i + 1) % size index pairs the last vertex with the first, closing the polygon.
            if (!reader.test(vertices.get((i + 1) % vertices.size()), v1)) {
                return;
            }

            nx += ((v0[1] - v1[1]) * (v0[2] + v1[2]));
            ny += ((v0[2] - v1[2]) * (v0[0] + v1[0]));
            // For the counter-clockwise unit square (0,0,0), (1,0,0), (1,1,0), (0,1,0), only the
            // edge from (1,1) to (0,1) adds to nz: (1 - 0) * (1 + 1) = 2. The other sums stay 0,
            // so the normalized result is (0,0,1).
            nz += ((v0[0] - v1[0]) * (v0[1] + v1[1]));
        }

        normal.set(nx, ny, nz);

        final double length = normal.length();

        if (length == 0.0) {
            normal.set(0, 0, 0);
        } else {
            normal.normalize();
        }
    }

    /**
     * Plain average of the vertices, not the area centroid. For (0,0,0), (2,0,0) and (0,2,0) it
     * gives (2/3, 2/3, 0). It returns null when the list is empty, has no reader, or has any
     * unreadable point.
     */
    public static Point3 computeCentroid(final List<?> points) {
        if (CollectionUtils.isEmpty(points)) {
            return null;
        }

        final BiPredicate<Object, double[]> reader =
            CollectionUtils.pointReader(points);

        if (reader == null) {
            return null;
        }

        int count = 0;
        final double[] vec = new double[3];
        final Point3 total = new Point3();

        for (final Object variable : points) {
            if (!reader.test(variable, vec)) {
                return null;
            }

            total.x += vec[0];
            total.y += vec[1];
            total.z += vec[2];
            // Every point read adds one to count, so once the loop finishes count equals the list
            // size.
            ++count;
        }

        total.x /= count;
        total.y /= count;
        total.z /= count;

        return total;
    }

    /**
     * Passes no axis, so the frame comes from computeNormal. Fewer than three points, or points
     * with no usable normal, give null.
     */
    public static Point3 computeCenter(final List<?> points)
    {
        final Point3 result = new Point3();

        if (!computeBoundingCenter(points, null, result))
        {
            return null;
        }

        return result;
    }

    /**
     * Uses the caller's axis for the frame instead of computing a normal, so collinear or
     * two-point lists can still get a center. A null axis makes this behave like computeCenter.
     */
    public static Point3 computeCenterAlong(
        final List<?> points,
        final Vector3 axis)
    {
        final Point3 result = new Point3();

        if (!computeBoundingCenter(points, axis, result))
        {
            return null;
        }

        return result;
    }

    // Center of the bounding box in the frame of the given (or computed) normal
    private static boolean computeBoundingCenter(
        final List<?> points,
        final Vector3 normalVector,
        final Point3 result) {
        // result is cleared before any check, so after a false return it holds zeros; both public
        // callers replace that with null.
        result.set(0, 0, 0);

        if (CollectionUtils.isEmpty(points)) {
            return false;
        }

        final Vector3 normal =
            normalVector == null ?
                computeNormal(points) :
                normalVector;

        if (normal == null) {
            return false;
        }

        final BaseElement frame = new BaseElement();
        frame.setAxis(normal, false);

        final Point3 t = new Point3();
        double minx = Double.POSITIVE_INFINITY;
        double miny = Double.POSITIVE_INFINITY;
        double minz = Double.POSITIVE_INFINITY;
        double maxx = Double.NEGATIVE_INFINITY;
        double maxy = Double.NEGATIVE_INFINITY;
        double maxz = Double.NEGATIVE_INFINITY;
        final BiPredicate<Object, double[]> reader =
            CollectionUtils.pointReader(points);

        if (reader == null) {
            return false;
        }

        final double[] vec = new double[3];

        for (final Object point : points) {
            if (!reader.test(point, vec)) {
                return false;
            }

            frame.toLocal(vec[0], vec[1], vec[2], t);

            if (t.x < minx) {
                minx = t.x;
            }

            if (t.y < miny) {
                miny = t.y;
            }

            if (t.z < minz) {
                minz = t.z;
            }

            if (t.x > maxx) {
                maxx = t.x;
            }

            if (t.y > maxy) {
                maxy = t.y;
            }

            if (t.z > maxz) {
                maxz = t.z;
            }
        }

        // The min variables are reused to hold the midpoint (min + max) / 2 on each local axis. A
        // local x range from -1 to 3 gives 1.
        minx += maxx;
        miny += maxy;
        minz += maxz;

        minx *= .5;
        miny *= .5;
        minz *= .5;

        frame.toWorld(minx, miny, minz, result);

        return true;
    }

    /**
     * Three points always count as true. Larger outlines are projected onto the plane through
     * their centroid, normal to their Newell normal, and the answer is ContourEncoder.isConvex of
     * that 2D contour. A null list, fewer than three points, no normal, or an unreadable point
     * give false.
     */
    public static boolean isSimple(final List<?> points) {
        if (points == null) {
            return false;
        }

        if (points.size() < 3) {
            return false;
        }

        if (points.size() == 3) {
            return true;
        }

        final Point3 center = computeCentroid(points);

        final Vector3 normal = computeNormal(points);

        if (normal == null) {
            return false;
        }

        final BiPredicate<Object, double[]> reader =
            CollectionUtils.pointReader(points);

        if (reader == null) {
            return false;
        }

        double[] vec = new double[3];
        final BaseElement frame = new BaseElement();
        frame.setOrigin(center);
        frame.setAxis(normal, false);

        final List<Point2> contour = new ArrayList<>();

        for (final Object point : points) {
            if (!reader.test(point, vec)) {
                return false;
            }

            // localX and localY give the point's coordinates in the plane; the component along the
            // normal is dropped.
            final Point2 p2 =
                new Point2(
                    frame.localX(vec),
                    frame.localY(vec));

            contour.add(p2);
        }

        return ContourEncoder.isConvex(contour);
    }

    /**
     * Projects the points into the plane of their normal, centered on the centroid, and returns
     * ContourEncoder.polygonArea of the 2D outline. Every failure path returns 0 rather than null.
     */
    public static double computeArea(final List<?> points) {
        if (points == null) {
            return 0;
        }

        if (points.size() < 3) {
            return 0;
        }

        final BiPredicate<Object, double[]> reader =
            CollectionUtils.pointReader(points);

        if (reader == null) {
            return 0;
        }

        final Vector3 normal = computeNormal(points);

        if (normal == null) {
            return 0;
        }

        if (normal.length() == 0) {
            return 0;
        }

        final Point3 center = computeCentroid(points);

        final BaseElement frame = new BaseElement();
        frame.setOrigin(center);
        frame.setAxis(normal, false);

        final List<Point2> projected = new ArrayList<>();
        final double[] vec = new double[3];

        for (final Object point : points) {
            if (!reader.test(point, vec)) {
                return 0;
            }

            final Point2 p2 =
                new Point2(
                    frame.localX(vec),
                    frame.localY(vec));

            projected.add(p2);
        }

        return ContourEncoder.polygonArea(projected);
    }

    /**
     * Copies each vertex into a new Point3f before transforming it, so the caller's points are
     * never changed. A null transform gives plain copies, and an empty list gives null.
     */
    @Deprecated
    private static List<Point3f> transformCopy(
        final List<Point3f> vertices,
        final Transform t)
    {
        if (CollectionUtils.isEmpty(vertices))
        {
            return null;
        }

        final List<Point3f> result = new ArrayList<>();

        for (int i = 0; i < vertices.size(); ++i)
        {
            final Point3f vi = new Point3f(vertices.get(i));

            if (t != null)
            {
                t.transform(vi);
            }

            result.add(vi);
        }

        return result;
    }

    /**
     * Returns null unless from and to are distinct valid indices and vector is non-null. Vertex to
     * is the pivot. Vertex from is passed through Vectors.rotatePoint with vector, and the
     * pivot-to-point directions before and after that call are handed to
     * TransformUtil.buildTransform. The resulting transform is applied to a copy of every vertex.
     */
    @Deprecated
    public static List<Point3f> rotateAbout(
        final List<Point3f> vertices,
        final int from,
        final int to,
        final Vector3 vector)
    {
        if (CollectionUtils.isEmpty(vertices))
        {
            return null;
        }

        if (vector == null)
        {
            return null;
        }

        if (to < 0)
        {
            return null;
        }

        if (to >= vertices.size())
        {
            return null;
        }

        if (from < 0)
        {
            return null;
        }

        if (from >= vertices.size())
        {
            return null;
        }

        if (from == to)
        {
            return null;
        }

        final Point3 pivot = new Point3(vertices.get(to));

        final Point3 before =
            new Point3(vertices.get(from));

        final Point3 after =
            Vectors.rotatePoint(
                before,
                vector);

        final Vector3 v1 =
            Vectors.vectorBetween(
                pivot,
                before);

        final Vector3 v2 =
            Vectors.vectorBetween(
                pivot,
                after);

        if (v1 == null)
        {
            return null;
        }

        if (v2 == null)
        {
            return null;
        }

        final Transform t = TransformUtil.buildTransform(v1, v2, pivot);

        return transformCopy(vertices, t);
    }

    /**
     * Passes each vertex through Vectors.projectToPlane and collects the results in input order.
     * An empty list gives null.
     */
    @Deprecated
    public static List<Point3f> mapVertices(
        final List<Point3f> vertices,
        final Plane plane) {
        if (CollectionUtils.isEmpty(vertices)) {
            return null;
        }

        final List<Point3f> projected = new ArrayList<>();

        for (int i = 0; i < vertices.size(); ++i) {
            final Point3f vi = vertices.get(i);

            final Point3f pi = Vectors.projectToPlane(vi, plane);

            projected.add(pi);
        }

        return projected;
    }

    /**
     * Each offset point is wrapped in a new Point3f before it is added. An empty list gives null.
     */
    @Deprecated
    public static List<Point3f> offsetVertices(
        final List<Point3f> vertices,
        final Vector3 v) {
        if (CollectionUtils.isEmpty(vertices)) {
            return null;
        }

        final List<Point3f> offset = new ArrayList<>();

        for (int i = 0; i < vertices.size(); ++i) {
            final Point3f vi = vertices.get(i);

            final Point3f oi = new Point3f(Vectors.offsetPoint(vi, v));

            offset.add(oi);
        }

        return offset;
    }

    /**
     * Returns a new Polyline built from the simplified points. The input polyline's point list is
     * read but not changed here.
     */
    public static Polyline toPolyline(
        final Polyline polyline, final boolean incremental) {
        final List<Point3f> projected =
            simplifyProjected(polyline.getPoints(), incremental);

        final Polyline copy = new Polyline();

        for (final Point3f variable : projected) {
            copy.addPoint(variable);
        }

        return copy;
    }

    // Projects the points onto their fitted plane, simplifies them in 2D and maps them back
    public static List<Point3f> simplifyProjected(
        final List<Point3f> points,
        final boolean incremental)
    {
        // The fitter supplies the centroid and normal that define the frame. Points are then
        // dropped into that frame, and the simplified 2D outline is lifted back with local z = 0,
        // so every output point lies on the fitted plane.
        final PlaneFitter planeFitter =
            PlaneFitter.fromPoints(
                points,
                points.size(),
                incremental);

        final BaseElement frame = new BaseElement();
        frame.setOrigin(planeFitter.centroid);

        frame.setAxis(planeFitter.normal, false);

        final List<Point22> projected = new ArrayList<>();
        final Point3 transformed = new Point3();

        for (final Point3f variable : points)
        {
            frame.toLocal(variable.x, variable.y, variable.z, transformed);

            // Local z is the distance from the fitted plane, and it is dropped here. Coordinates
            // are also narrowed from double to float.
            final Point22 projectedPoint =
                new Point22(
                    (float) transformed.x,
                    (float) transformed.y);

            projected.add(projectedPoint);
        }

        final List<Point22> simplified = simplify2D(projected, tolerance);

        final List<Point3f> world = new ArrayList<>();

        for (final Point22 simpl : simplified)
        {
            world.add(new Point3f(frame.toWorldPoint(simpl.x, simpl.y, 0.0f)));
        }

        return world;
    }

    /**
     * Returns the input list itself when the bounds are invalid or there are fewer than three
     * points. Otherwise removeCollinear first rewrites the input list in place, and then two
     * reduction passes work on copies.
     */
    private static List<Point22> simplify2D(
        final List<Point22> points,
        final float maximumDistortion)
    {
        final Section bounds = new Section();

        bounds.setPoints(points);

        if (!bounds.isValid())
        {
            return points;
        }

        if (points.size() < 3)
        {
            return points;
        }

        removeCollinear(points);

        final double largestSpan = Math.max(bounds.getWidth(), bounds.getHeight());

        List<Point22> copied = new ArrayList<>();
        copied.addAll(points);

        reduceProjected(copied, maximumDistortion);

        final int n = copied.size();

        // Reduce a second time starting from the opposite side of the contour
        int rot = n / 2;

        // rot is 0 only when n is below 2. A step of 1 still gives a valid index, because (i + 1)
        // % 1 is 0.
        if (rot == 0)
        {
            rot = 1;
        }

        final List<Point22> simplified = new ArrayList<>();

        for (int i = 0; i < n; i++)
        {
            final Point22 nxt = copied.get((i + rot) % n);
            simplified.add(nxt);
        }

        copied = simplified;

        reduceProjected(copied, maximumDistortion);

        return copied;
    }

    /**
     * Lists of three or fewer points are left alone. Otherwise the list is rebuilt in place, and
     * each vertex is judged against its neighbors in the untouched copy, so earlier removals don't
     * change later decisions.
     */
    private static void removeCollinear(final List<Point22> points) {
        if (points == null) {
            return;
        }

        if (points.size() <= 3) {
            return;
        }

        final List<Point22> copied = new ArrayList<>(points.size());

        copied.addAll(points);

        points.clear();

        final int n = copied.size();

        for (int i = 0; i < n; ++i) {
            final Point22 prev = copied.get((i - 1 + n) % n);
            final Point22 aim = copied.get(i);
            final Point22 next = copied.get((i + 1) % n);
            final float prevDx = aim.x - prev.x;
            final float prevDy = aim.y - prev.y;
            final float nextDx = next.x - aim.x;
            final float nextDy = next.y - aim.y;
            final double prevLength =
                Math.sqrt(prevDx * prevDx + prevDy * prevDy);
            final double nextLength =
                Math.sqrt(nextDx * nextDx + nextDy * nextDy);

            // A vertex with an edge shorter than Config.minLength on either side is dropped. Both
            // copies of a repeated point are therefore removed: the first has a zero-length next
            // edge and the second a zero-length previous edge.
            if (prevLength < Config.minLength) {
                continue;
            }

            if (nextLength < Config.minLength) {
                continue;
            }

            final float prevNormX = (float) (prevDx / prevLength);
            final float prevNormY = (float) (prevDy / prevLength);
            final float nextNormX = (float) (nextDx / nextLength);
            final float nextNormY = (float) (nextDy / nextLength);
            final boolean collinear =
                Vectors.isParallel(
                    prevNormX,
                    prevNormY,
                    0,
                    nextNormX,
                    nextNormY,
                    0,
                    Config.collinearTolerance,
                    true);

            // In (0,0), (1,0), (2,0), (2,1), the vertex (1,0) has unit directions (1,0) in and
            // (1,0) out, so it is treated as collinear and left out.
            if (collinear) {
                continue;
            }

            points.add(aim);
        }
    }

    /**
     * Reduces the list in place, treating it as an open chain from the first point to the last,
     * and keeps only the indices markSimplified leaves set. Lists of three or fewer points are
     * untouched, and the first and last points always stay.
     */
    public static void reduceVertices(
        final List<Point3f> points,
        final float epsilon)
    {
        if (points == null)
        {
            return;
        }

        if (points.size() <= 3)
        {
            return;
        }

        final List<Point3f> copied = new ArrayList<>();

        copied.addAll(points);

        final int n = copied.size();
        // Every flag starts true because markSimplified only ever clears flags.
        final boolean[] included = new boolean[n];

        for (int i = 0; i < n; ++i)
        {
            included[i] = true;
        }

        markSimplified(
            copied,
            0,
            n - 1,
            included,
            epsilon);

        points.clear();

        for (int i = 0; i < n; ++i)
        {
            if (included[i])
            {
                final Point3f vertex =
                    copied.get(i);

                points.add(vertex);
            }
        }
    }

    /**
     * The same in-place reduction as reduceVertices, for Point3 lists.
     */
    public static void reduceWorldPoints(
        final List<Point3> points,
        final float epsilon)
    {
        if (points == null)
        {
            return;
        }

        if (points.size() <= 3)
        {
            return;
        }

        final List<Point3> copied = new ArrayList<>();

        copied.addAll(points);

        final int n = copied.size();
        final boolean[] included = new boolean[n];

        for (int i = 0; i < n; ++i)
        {
            included[i] = true;
        }

        markSimplified(
            copied,
            0,
            n - 1,
            included,
            epsilon);

        points.clear();

        for (int i = 0; i < n; ++i)
        {
            if (included[i])
            {
                final Point3 vertex =
                    copied.get(i);

                points.add(vertex);
            }
        }
    }

    /**
     * The same in-place reduction for the 2D points of simplify2D. Each Point22 is read through
     * pointReader like the 3D types.
     */
    private static void reduceProjected(
        final List<Point22> points,
        final float epsilon)
    {
        if (points == null)
        {
            return;
        }

        if (points.size() <= 3)
        {
            return;
        }

        final List<Point22> copied = new ArrayList<>();

        copied.addAll(points);

        final int n = copied.size();
        final boolean[] included = new boolean[n];

        for (int i = 0; i < n; ++i)
        {
            included[i] = true;
        }

        markSimplified(
            copied,
            0,
            n - 1,
            included,
            epsilon);

        points.clear();

        for (int i = 0; i < n; ++i)
        {
            if (included[i])
            {
                final Point22 vertex =
                    copied.get(i);

                points.add(vertex);
            }
        }
    }

    // Clears the interior points lying within epsilon of the start-end chord,
    // otherwise splits at the farthest point and recurses on both halves
    private static void markSimplified(
        final List<?> points,
        final int startIndex,
        final int endIndex,
        final boolean[] included,
        final float epsilon)
    {
        // Adjacent indices have no interior point to test or clear.
        if (startIndex + 1 == endIndex)
        {
            return;
        }

        final BiPredicate<Object, double[]> reader =
            CollectionUtils.pointReader(points);

        if (reader == null)
        {
            return;
        }

        double ax, ay, az;
        double bx, by, bz;
        double nx, ny, nz;

        final double[] p0 = new double[3];
        final double[] p1 = new double[3];

        if (!reader.test(points.get(startIndex), p0))
        {
            return;
        }

        if (!reader.test(points.get(endIndex), p1))
        {
            return;
        }

        ax = p0[0];
        ay = p0[1];
        az = p0[2];

        bx = p1[0];
        by = p1[1];
        bz = p1[2];

        double largestDistance = Double.NEGATIVE_INFINITY;
        int index = startIndex;

        final double[] vec = new double[3];

        for (int i = startIndex + 1; i < endIndex; ++i)
        {
            if (!reader.test(points.get(i), vec))
            {
                return;
            }

            nx = vec[0];
            ny = vec[1];
            nz = vec[2];

            final double distance =
                Vectors.distanceToLine(nx, ny, nz, ax, ay, az, bx - ax, by - ay, bz - az);

            if (distance > largestDistance) {
                largestDistance = distance;

                index = i;
            }
        }

        // Using <= means points at exactly epsilon are removed, and an epsilon of 0 still clears
        // interior points lying on the chord.
        if (largestDistance <= epsilon) {
            for (int i = startIndex + 1; i < endIndex; ++i) {
                included[i] = false;
            }

            return;
        }

        markSimplified(
            points,
            startIndex,
            index,
            included,
            epsilon);

        markSimplified(
            points,
            index,
            endIndex,
            included,
            epsilon);
    }

    public static void setEnabled (final boolean value)
    {
        enabled = value;
    }

    public static boolean isEnabled ()
    {
        return enabled;
    }

    /**
     * Always the negation of isEnabled.
     */
    public static boolean isDisabled()
    {
        if (!isEnabled())
        {
            return true;
        }

        return false;
    }
}
