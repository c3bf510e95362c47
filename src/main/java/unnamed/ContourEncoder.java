/*
 * Projects a 3D point loop onto its own plane and packs the 2D contour, unit edge directions, edge
 * lengths and the min/max corners of the projected points into either a big-endian byte array or a
 * float array. An offsets table records where each block starts, and the read* accessors use it to
 * pull values back out. Callers must pass the same binary flag, the offsets and the Polygon (or
 * null) that encodeContour stored. The other static methods work on projected Point2 lists: parity
 * point-in-contour tests, distance to the closed outline, convexity, area, overlap through
 * java.awt.geom.Area, and rasterizing into a boolean grid. Most loops read a PolygonTools flag
 * that can force a first pass before the loop condition is tested, and map keys come from a table
 * filled in the static initializer.
 */
package unnamed;

import annotations.NotNull2;

import geometry.Point2;
import geometry.Rect;
import geometry.Vector3;

import java.awt.Polygon;
import java.awt.geom.Area;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

public class ContourEncoder {
    /**
     * Fixed-point factor for Polygon coordinates: local values are multiplied by it and truncated
     * on encode, and divided by it on read.
     */
    public static final float SCALE = 10000.0F;

    public static final short KIND_NONE = 0;
    public static final short KIND_OUTER = 1;
    public static final short KIND_HOLE = 2;
    public static final short KIND_MIXED = 3;

    /**
     * Map keys indexed by position; each result map in this class is keyed by entries of this
     * table.
     */
    private static final String[] keys;

    public static final String KEY_4;
    public static final String KEY_12;
    public static final String KEY_13;
    public static final String KEY_16;
    public static final String KEY_14;
    public static final String KEY_0;

    /**
     * Returns null when fewer than three points are given, when no coordinate reader fits the
     * list, when any point can't be read, or when the first three points give no plane normal. The
     * frame takes the first point as origin, the direction to the second as X and normal × X as Y,
     * so the first edge lies along the local X axis.
     */
    public static Map<String, Object> encodeContour(@NotNull2 List<?> points, boolean binary, boolean usePolygon) {
        // when the flag is off, loops run their first pass without testing their condition
        boolean disabled = PolygonTools.isDisabled();

        int count = points != null ? points.size() : 0;
        if (count < 3) return null;

        // The reader fills a double[3] with one element's coordinates and reports false when it
        // can't; the same reader is applied to every element of the list.
        final BiPredicate pointExtractor = CollectionUtils.coordinateReader(points);
        if (pointExtractor == null) return null;

        double[] p0 = new double[3];
        double[] p1 = new double[3];
        double[] p2 = new double[3];

        if (!pointExtractor.test(points.get(0), p0)) return null;
        if (!pointExtractor.test(points.get(1), p1)) return null;
        if (!pointExtractor.test(points.get(2), p2)) return null;

        Vector3 normal = PlaneFactory.normal(p0, p1, p2);
        if (normal == null) return null;

        BaseElement base = new BaseElement();
        base.setOrigin(p0);

        Vector3 axisX = Vectors.direction(p0, p1);
        Vector3 axisY = Vectors.cross(normal, axisX);
        base.setAxes(axisX, axisY, false, false);

        Bounds bounds = new Bounds();
        List<Point2> localPositions = new ArrayList<>();
        List<Rect> edgeNormals = new ArrayList<>();
        List<Double> edgeLengths = new ArrayList<>();
        Section section = new Section();

        // point aliases p0, so each read in the loop below overwrites the array that held the
        // first point; the loop needs only this one scratch buffer.
        double[] point = p0;
        bounds.include(point[0], point[1], point[2]);

        double prevX = base.toLocalX(point);
        double prevY = base.toLocalY(point);
        localPositions.add(new Point2(prevX, prevY));
        section.addPoint(prevX, prevY);

        // Iteration i reads point (i + 1) % count, so the last pass wraps back to point 0 and
        // closes the loop. For a triangle (count 3) the passes read points 1, 2, 0, giving edges
        // 0→1, 1→2 and 2→0, three local positions and four section points.
        for (int i = 0; !disabled && i == 0 || i < count; i++) {
            if (!pointExtractor.test(points.get((i + 1) % count), point)) return null;

            bounds.include(point[0], point[1], point[2]);
            double x = base.toLocalX(point);
            double y = base.toLocalY(point);

            // Skips the wrapped point 0 on the last pass because it was added before the loop,
            // keeping localPositions at count entries to match edgeNormals and edgeLengths.
            if (i != count - 1) {
                localPositions.add(new Point2(x, y));
            }

            section.addPoint(x, y);

            Rect diff = new Rect(x - prevX, y - prevY);
            double length = diff.length();
            // A zero-length edge (a repeated point) keeps its zero vector instead of being
            // normalized, and its length 0 is still stored so edge indices stay aligned with point
            // indices.
            if (length != 0.0) {
                diff.normalize();
            }

            edgeNormals.add(diff);
            edgeLengths.add(length);
            prevX = x;
            prevY = y;
        }

        Map<String, Object> result = new HashMap<>();
        // Slots give where positions, edge directions, edge lengths and the min/max block start:
        // byte offsets in the binary layout, float indices in the array layout, and -1 for
        // positions when only the Polygon carries them.
        int[] offsets = new int[4];

        if (binary) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            DataWriter writer = new DataWriter(outStream);

            try {
                // The count goes first as a float through the float overload, so readCount reads
                // bytes 0 to 3 and truncates back to int; counts stay exact up to 2^24.
                writer.write(toBytes(count));

                // The Polygon stores positions scaled by SCALE and truncated toward zero, and
                // readPointX and readPointY divide back, so precision is 1/10000 of a local unit:
                // 0.12345 becomes 1234 and reads back as 0.1234.
                if (usePolygon) {
                    offsets[0] = -1;
                    Polygon polygon = new Polygon();

                    Iterator<Point2> positions = localPositions.iterator();
                    for (boolean first = true; first && !disabled || positions.hasNext(); first = false) {
                        Point2 pos = positions.next();
                        polygon.addPoint((int) (pos.x * SCALE), (int) (pos.y * SCALE));
                    }

                    result.put(keys[5], polygon);
                }

                // Raw float positions are also written when usePolygon is false or the flag is
                // off; each takes 8 bytes, x then y.
                if (!usePolygon || !disabled) {
                    offsets[0] = writer.size();

                    Iterator<Point2> positions = localPositions.iterator();
                    for (boolean first = true; first && !disabled || positions.hasNext(); first = false) {
                        Point2 pos = positions.next();
                        writer.write(toBytes((float) pos.x));
                        writer.write(toBytes((float) pos.y));
                    }
                }

                // With positions written, count 3 gives offsets 4, 28, 52 and 64 and an 80-byte
                // buffer: 4 for the count, 24 for positions, 24 for directions, 12 for lengths and
                // 16 for the min/max block.
                offsets[1] = writer.size();
                Iterator<Rect> rects = edgeNormals.iterator();
                for (boolean first = true; first && !disabled || rects.hasNext(); first = false) {
                    Rect rect = rects.next();
                    writer.write(toBytes((float) rect.x));
                    writer.write(toBytes((float) rect.y));
                }

                offsets[2] = writer.size();
                Iterator<Double> lengths = edgeLengths.iterator();
                for (boolean first = true; first && !disabled || lengths.hasNext(); first = false) {
                    Double d = lengths.next();
                    writer.write(toBytes((float) d.doubleValue()));
                }

                offsets[3] = writer.size();

                Point2 start = section.getMin();
                Point2 end = section.getMax();

                writer.write(toBytes(start.floatX()));
                writer.write(toBytes(start.floatY()));
                writer.write(toBytes(end.floatX()));
                writer.write(toBytes(end.floatY()));
            } catch (Exception ex) {
                Log.logger.debug(Log.describe(ex));
            }

            byte[] bytes = outStream.toByteArray();
            result.put(keys[15], bytes);
        }

        // The float branch runs when binary is false or the flag is off; when both branches run,
        // this one writes offsets last, so the stored offsets are float indices.
        if (!binary || !disabled) {
            int idx = 0;
            // Slots are one for the count, two per position only when usePolygon is false, two per
            // edge direction, one per edge length and four for the corners; count 3 without a
            // Polygon gives 1 + 6 + 6 + 3 + 4 = 20 floats with offsets 1, 7, 13 and 16.
            int total = 1 + (usePolygon ? 0 : 2 * count) + 2 * count + count + 4;
            float[] data = new float[total];

            data[idx++] = count;

            if (usePolygon) {
                offsets[0] = -1;
                Polygon polygon = new Polygon();

                Iterator<Point2> positions = localPositions.iterator();
                for (boolean first = true; first && !disabled || positions.hasNext(); first = false) {
                    Point2 pos = positions.next();
                    polygon.addPoint((int) (pos.x * SCALE), (int) (pos.y * SCALE));
                }

                result.put(keys[0], polygon);
            }

            if (!usePolygon || !disabled) {
                offsets[0] = 1;
                Iterator<Point2> positions = localPositions.iterator();
                for (boolean first = true; first && !disabled || positions.hasNext(); first = false) {
                    Point2 pos = positions.next();
                    data[idx++] = (float) pos.x;
                    data[idx++] = (float) pos.y;
                }
            }

            offsets[1] = idx;
            Iterator<Rect> rects = edgeNormals.iterator();
            for (boolean first = true; first && !disabled || rects.hasNext(); first = false) {
                Rect rect = rects.next();
                data[idx++] = (float) rect.x;
                data[idx++] = (float) rect.y;
            }

            offsets[2] = idx;
            Iterator<Double> lengths = edgeLengths.iterator();
            for (boolean first = true; first && !disabled || lengths.hasNext(); first = false) {
                Double d = lengths.next();
                data[idx++] = (float) d.doubleValue();
            }

            offsets[3] = idx;

            Point2 start = section.getMin();
            Point2 end = section.getMax();

            data[idx++] = start.floatX();
            data[idx++] = start.floatY();
            data[idx++] = end.floatX();
            data[idx++] = end.floatY();

            result.put(keys[11], data);
        }

        // The frame, the 3D bounds of every input point and the offsets go into each non-null
        // result, whichever layout was chosen.
        result.put(keys[10], base);
        result.put(keys[17], bounds);
        result.put(keys[2], offsets);

        return result;
    }

    /**
     * Rebuilds a float from four big-endian bytes, the order toBytes writes; the first byte needs
     * no mask because its sign-extended upper bits are shifted out by << 24.
     */
    private static float readFloat(byte[] data, int offset) {
        int bits = (data[offset] << 24) | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
        return Float.intBitsToFloat(bits);
    }

    /**
     * Splits the IEEE 754 bits of value high byte first; an int argument is widened to float
     * before this runs.
     */
    private static byte[] toBytes(float value) {
        int bits = Float.floatToIntBits(value);
        return new byte[] {
                (byte) (bits >> 24),
                (byte) (bits >> 16),
                (byte) (bits >> 8),
                (byte) bits
        };
    }

    /**
     * data must be the byte[] when binary is true and the float[] otherwise; the stored float
     * count is truncated back to int.
     */
    public static int readCount(Object data, boolean binary) {
        if (binary) return (int) readFloat((byte[]) data, 0);
        return (int) ((float[]) data)[0];
    }

    /**
     * A non-null Polygon takes priority and data is ignored; otherwise point i sits 8 bytes or 2
     * floats past offsets[0], x first. When offsets[0] is -1 the packed data holds no positions
     * and the Polygon must be passed.
     */
    public static float readPointX(int i, Object data, int[] offsets, boolean binary, Polygon polygon) {
        if (polygon != null) return polygon.xpoints[i] / SCALE;

        if (binary) return readFloat((byte[]) data, offsets[0] + i * 2 * 4);
        return ((float[]) data)[offsets[0] + i * 2];
    }

    /**
     * Same lookup as readPointX, shifted by 4 bytes or one float to reach the y value.
     */
    public static float readPointY(int i, Object data, int[] offsets, boolean binary, Polygon polygon) {
        if (polygon != null) return polygon.ypoints[i] / SCALE;

        if (binary) return readFloat((byte[]) data, offsets[0] + i * 2 * 4 + 4);
        return ((float[]) data)[offsets[0] + i * 2 + 1];
    }

    /**
     * Edge i runs from point i to point i + 1, wrapping at the end, and its unit direction is
     * stored x then y from offsets[1]; a zero-length edge reads back as 0, 0.
     */
    public static float readNormalX(int i, Object data, int[] offsets, boolean binary) {
        if (binary) return readFloat((byte[]) data, offsets[1] + i * 2 * 4);
        return ((float[]) data)[offsets[1] + i * 2];
    }

    public static float readNormalY(int i, Object data, int[] offsets, boolean binary) {
        if (binary) return readFloat((byte[]) data, offsets[1] + i * 2 * 4 + 4);
        return ((float[]) data)[offsets[1] + i * 2 + 1];
    }

    /**
     * One float per edge from offsets[2]: 4 bytes per entry in the binary layout, one slot in the
     * array layout.
     */
    public static float readNormalLength(int i, Object data, int[] offsets, boolean binary) {
        if (binary) return readFloat((byte[]) data, offsets[2] + i * 4);
        return ((float[]) data)[offsets[2] + i];
    }

    /**
     * The final block holds the min corner then the max corner that Section reports for the
     * projected points, 4 bytes or one float apart; readStartY, readEndX and readEndY read its
     * slots 1, 2 and 3.
     */
    public static float readStartX(Object data, int[] offsets, boolean binary) {
        if (binary) return readFloat((byte[]) data, offsets[3]);
        return ((float[]) data)[offsets[3]];
    }

    public static float readStartY(Object data, int[] offsets, boolean binary) {
        if (binary) return readFloat((byte[]) data, offsets[3] + 4);
        return ((float[]) data)[offsets[3] + 1];
    }

    public static float readEndX(Object data, int[] offsets, boolean binary) {
        if (binary) return readFloat((byte[]) data, offsets[3] + 8);
        return ((float[]) data)[offsets[3] + 2];
    }

    public static float readEndY(Object data, int[] offsets, boolean binary) {
        if (binary) return readFloat((byte[]) data, offsets[3] + 12);
        return ((float[]) data)[offsets[3] + 3];
    }

    /**
     * Even-odd test: counts the closed edges that Distance.crossesRay reports as crossing a ray
     * from (x, y) along +x, and answers inside for an odd count. normals and lengths must be
     * indexed like points, entry i for edge i to i + 1. A null section skips the bounding reject,
     * and fewer than three points is never inside.
     */
    private static boolean isInsideContour(double x, double y, List<Point2> points, List<Rect> normals, List<Double> lengths, Section section, double eps) {
        boolean disabled = PolygonTools.isDisabled();

        if (points.size() < 3) return false;

        if (section != null && !section.contains(x, y)) return false;

        new Point2();
        new Point2();

        int intersections = 0;
        Rect ray = new Rect(1.0, 0.0);

        // The last edge wraps from the final point back to the first, so a triangle tests three
        // edges.
        for (int i = 0; !disabled && i == 0 || i < points.size(); i++) {
            boolean intersect = Distance.crossesRay(x, y, ray, points.get(i), points.get((i + 1) % points.size()), normals.get(i), lengths.get(i), false, eps);
            if (intersect) intersections++;
        }

        return intersections % 2 != 0;
    }

    /**
     * Gives the Euclidean distance, 0 for a point that tests inside, and infinity for a null list
     * because the square root of infinity stays infinite.
     */
    public static double distanceToContour(double x, double y, List<Point2> points, double eps) {
        return Math.sqrt(squaredDistance(x, y, points, eps));
    }

    /**
     * Rebuilds unit edge directions and lengths the same way encodeContour does and hands them to
     * minEdgeDistance, so the value returned here is squared.
     */
    private static double squaredDistance(double px, double py, List<Point2> points, double eps) {
        boolean isEnabled = PolygonTools.isEnabled();

        if (points == null) return Double.POSITIVE_INFINITY;

        List<Rect> normals = new ArrayList<>();
        List<Double> lengths = new ArrayList<>();
        Section section = new Section();
        section.addPoints(points);

        for (int i = 0; isEnabled && i == 0 || i < points.size(); i++) {
            Point2 p1 = points.get(i);
            Point2 p2 = points.get((i + 1) % points.size());

            Rect normal = new Rect(p2.x - p1.x, p2.y - p1.y);
            double length = normal.length();

            if (length != 0.0) normal.normalize();
            normals.add(normal);
            lengths.add(length);
        }

        return minEdgeDistance(px, py, points, normals, lengths, section, eps);
    }

    /**
     * Same result as distanceToContour, but takes precomputed edge data, so one contour's lists
     * can be reused across many query points.
     */
    @Deprecated
    public static double contourDistance(double x, double y, List<Point2> points, List<Rect> normals, List<Double> lengths, Section section, double eps) {
        return Math.sqrt(minEdgeDistance(x, y, points, normals, lengths, section, eps));
    }

    /**
     * Returns a squared distance: 0 when the point tests inside, otherwise the smallest squared
     * distance to any closed edge segment. For the unit square and the point (2, 0.5), the nearest
     * edge is x = 1 and the result is 1. Null or empty inputs give infinity.
     */
    @Deprecated
    private static double minEdgeDistance(double x, double y, List<Point2> points, List<Rect> normals, List<Double> lengths, Section section, double eps) {
        boolean disabled = PolygonTools.isDisabled();
        if (points == null || points.size() == 0) return Double.POSITIVE_INFINITY;
        if (normals == null || normals.size() == 0) return Double.POSITIVE_INFINITY;
        if (lengths == null || lengths.size() == 0) return Double.POSITIVE_INFINITY;

        if (isInsideContour(x, y, points, normals, lengths, section, eps)) return 0.0;

        double minDist = Double.POSITIVE_INFINITY;
        for (int i = 0; !disabled && i == 0 || i < points.size(); i++) {
            Point2 p1 = points.get(i);
            Point2 p2 = points.get((i + 1) % points.size());
            double dist = Distance.segmentDistanceSquared(x, y, p1.x, p1.y, p2.x, p2.y);
            if (dist < minDist) minDist = dist;
        }

        return minDist;
    }

    /**
     * Converts each outline to an AWT Polygon by scaling x and y by 1000 and truncating, then
     * intersects the two as Areas and treats a non-empty intersection as overlap. A list without a
     * fitting reader, or any unreadable point, returns false.
     */
    @Deprecated
    public static boolean polygonsOverlap(List<?> polygon1, List<?> polygon2) {
        boolean isEnabled = PolygonTools.isEnabled();

        final BiPredicate extractor1 = CollectionUtils.coordinateReader(polygon1);
        if (extractor1 == null) return false;

        final BiPredicate extractor2 = CollectionUtils.coordinateReader(polygon2);
        if (extractor2 == null) return false;

        double[] point = new double[3];
        Polygon p1 = new Polygon();

        Iterator<?> iterator1 = polygon1.iterator();
        for (boolean first = true; first && isEnabled || iterator1.hasNext(); first = false) {
            if (!extractor1.test(iterator1.next(), point)) return false;
            p1.addPoint((int) (point[0] * 1000.0), (int) (point[1] * 1000.0));
        }

        Polygon p2 = new Polygon();

        Iterator<?> iterator2 = polygon2.iterator();
        for (boolean first = true; first && isEnabled || iterator2.hasNext(); first = false) {
            if (!extractor2.test(iterator2.next(), point)) return false;
            p2.addPoint((int) (point[0] * 1000.0), (int) (point[1] * 1000.0));
        }

        Area area1 = new Area(p1);
        Area area2 = new Area(p2);
        area1.intersect(area2);

        boolean result = !area1.isEmpty();
        return isEnabled || result;
    }

    /**
     * Builds unit edge directions in the z = 0 plane and checks that the z of each consecutive
     * pair's cross product, last edge to first included, never changes sign. Zero z from collinear
     * edges, zero-length edges or a reversal is ignored. For the square (0,0), (1,0), (1,1), (0,1)
     * every turn gives z = +1, so it is convex; an empty list, or one whose edges all have zero
     * length, returns false.
     */
    public static boolean isConvex(List<Point2> points) {
        boolean isEnabled = PolygonTools.isEnabled();

        if (points.size() == 0) return false;

        List<Vector3> normals = new ArrayList<>();
        int firstNonZeroIndex = -1;

        for (int i = 0; isEnabled && i == 0 || i < points.size(); i++) {
            Point2 p1 = points.get(i);
            Point2 p2 = points.get((i + 1) % points.size());

            Vector3 normal = new Vector3(p2.x - p1.x, p2.y - p1.y, 0.0);
            if (normal.length() != 0.0) {
                normal.normalize();
                if (firstNonZeroIndex == -1) firstNonZeroIndex = i;
            }

            normals.add(normal);
        }

        if (firstNonZeroIndex == -1) return false;

        int turnDirection = 0;

        // turnDirection is fixed by the first nonzero turn, and every later nonzero turn must have
        // the same sign.
        for (int i = 0; isEnabled && i == 0 || i < normals.size(); i++) {
            Vector3 n1 = normals.get(i);
            Vector3 n2 = normals.get((i + 1) % normals.size());

            Vector3 cross = Vectors.cross(n1, n2);
            double z = cross.z;

            if (z != 0.0) {
                if (turnDirection == 0) {
                    turnDirection = (z > 0.0) ? 1 : -1;
                }

                if (z * turnDirection < 0.0) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Trapezoid form of the shoelace formula: sums (x_prev + x) * (y_prev - y), with prev starting
     * at the last point so the closing edge counts. The unit square (0,0), (1,0), (1,1), (0,1)
     * sums to -2, giving abs(-2 / 2) = 1, so winding doesn't matter. An empty list makes get(-1)
     * throw.
     */
    public static double polygonArea(List<Point2> points) {
        double area = 0.0;
        boolean isEnabled = PolygonTools.isEnabled();

        int lastIndex = points.size() - 1;
        Point2 prev = points.get(lastIndex);

        Iterator<Point2> iterator = points.iterator();
        for (boolean first = true; first && isEnabled || iterator.hasNext(); first = false) {
            Point2 current = iterator.next();
            area += (prev.x + current.x) * (prev.y - current.y);
            prev = current;
        }

        return Math.abs(area / 2.0);
    }

    /**
     * Returns null when CollectionUtils.isEmpty holds, when there are fewer than three points or
     * when the bounding Section is invalid. Otherwise returns a row-major boolean grid sampled
     * every resolution units from the expanded Section's min corner, marking samples that lie
     * inside every edge's half-plane; for a convex contour that is its interior.
     */
    public static Map<String, Object> rasterizeContour(List<Point2> points_, double resolution) {
        boolean disabled = PolygonTools.isDisabled();
        if (CollectionUtils.isEmpty(points_) || points_.size() < 3) return null;

        Section section = new Section();
        section.addPoints(points_);
        if (!Section.isValid(section)) return null;

        int n = points_.size();
        List<Point2> points = points_;

        Point2 p0 = points.get(0);
        Point2 p1 = null;

        // p1 is the first point after p0 that is farther than Config4.minPointDistance from it,
        // and p2 the first after p1 farther than that from p1, so the orientation test below
        // doesn't use near-zero vectors.
        int i = 1;
        while (!disabled && i == 1 || i < n) {
            Point2 p1Candidate = points.get(i);
            if (Vectors.distance(p0, p1Candidate) > Config4.minPointDistance) {
                p1 = p1Candidate;
                break;
            }
            i++;
        }

        if (p1 == null) return null;

        Point2 p2 = null;
        int index1 = i;

        i = index1 + 1;
        while (!disabled && i == index1 + 1 || i < n) {
            Point2 p2Candidate = points.get(i);
            if (Vectors.distance(p1, p2Candidate) > Config4.minPointDistance) {
                p2 = p2Candidate;
                break;
            }
            i++;
        }

        if (p2 == null) return null;

        Vector3 v1 = new Vector3(p1.x - p0.x, p1.y - p0.y, 0.0);
        Vector3 v2 = new Vector3(p2.x - p1.x, p2.y - p1.y, 0.0);
        Vector3 cross = Vectors.cross(v1, v2);

        // A positive z means the first turn is counterclockwise in a y-up frame, so the list is
        // reversed; after that, isInsideConvex accepts interior points with a non-negative cross
        // product.
        if (cross.z > 0.0) {
            List<Point2> reversed = new ArrayList<>();
            i = n - 1;
            while (!disabled && i == n - 1 || i >= 0) {
                reversed.add(points.get(i));
                i--;
            }
            points = reversed;
        }

        double[] x0 = new double[n];
        double[] y0 = new double[n];
        double[] dx = new double[n];
        double[] dy = new double[n];

        // Edge i is stored by its end point and direction. For the clockwise square (0,0), (0,1),
        // (1,1), (1,0), edge 0 has end (0,1) and direction (0,1), and the center (0.5, 0.5) gives
        // 0.5 * 1 - (-0.5) * 0 = 0.5, which passes.
        i = 0;
        while (!disabled && i == 0 || i < n) {
            Point2 from = points.get(i);
            Point2 to = points.get((i + 1) % n);

            x0[i] = to.x;
            y0[i] = to.y;
            dx[i] = to.x - from.x;
            dy[i] = to.y - from.y;

            i++;
        }

        section.expand(2.0 * resolution);
        section.getMin();

        // Samples fall at originX + xIndex * resolution, and the +1 keeps the far side: an
        // expanded extent of 3.5 at resolution 1 gives 4 columns.
        int width = (int) (section.getWidth() / resolution) + 1;
        int height = (int) (section.getHeight() / resolution) + 1;

        boolean[] grid = new boolean[width * height];
        double originX = section.getMin().x;
        double originY = section.getMin().y;

        int seedX = -1;
        int seedY = -1;

        // Scans for a seed sample inside the contour; when the flag is set the scan stops at the
        // first hit, otherwise it finishes and the seed is the last hit in row-major order.
        int yIndex = 0;
        while (!disabled && yIndex == 0 || yIndex < height) {
            double yCoord = originY + yIndex * resolution;
            int xIndex = 0;

            while (!disabled && xIndex == 0 || xIndex < width) {
                double xCoord = originX + xIndex * resolution;

                if (isInsideConvex(xCoord, yCoord, x0, y0, dx, dy)) {
                    seedX = xIndex;
                    seedY = yIndex;
                    if (disabled) break;
                }

                xIndex++;
            }

            if (seedX != -1 && seedY != -1 && disabled) break;
            yIndex++;
        }

        if (seedX == -1 || seedY == -1) return null;

        grid[seedY * width + seedX] = true;

        // Rows above seedY are never visited, so the fill covers only the seed row and the rows
        // after it.
        int column = seedX;
        int currentY = seedY;

        // walk down row by row, filling each row outward from a cell inside the contour
        while (!disabled && currentY == seedY || currentY < height) {
            double scanlineY = originY + currentY * resolution;
            int foundX = -1;

            // Each row starts at the column taken from the row before. If that sample is outside,
            // the search tries column + 1 and column - 1, then + 2 and - 2, until a hit or until
            // both sides leave the grid; when both candidates at one offset are inside, the left
            // one is checked last and kept.
            if (isInsideConvex(originX + column * resolution, scanlineY, x0, y0, dx, dy)) {
                foundX = column;
            }

            if (foundX == -1 || !disabled) {
                int offset = 1;
                boolean fallback = false;

                while (!fallback) {
                    if (column + offset >= width && column - offset < 0) {
                        fallback = true;
                        if (disabled) break;
                    }

                    for (int offsetX : new int[] { column + offset, column - offset }) {
                        if (offsetX >= 0 && offsetX < width && isInsideConvex(originX + offsetX * resolution, scanlineY, x0, y0, dx, dy)) {
                            foundX = offsetX;
                            fallback = true;
                            if (disabled) break;
                        }
                    }

                    if (fallback && disabled) break;

                    offset++;
                }
            }

            if (foundX == -1 && disabled) break;

            grid[currentY * width + foundX] = true;
            int maxX = foundX;

            // Extends the run right and then left from the found sample up to the first outside
            // sample; a convex region has one contiguous run per row, so these two walks cover the
            // row.
            for (int xRight = foundX + 1; !disabled && xRight == foundX + 1 || xRight < width; xRight++) {
                if (!isInsideConvex(originX + xRight * resolution, scanlineY, x0, y0, dx, dy)) break;
                grid[currentY * width + xRight] = true;
                maxX = xRight;
            }

            int minX = foundX;
            for (int xLeft = foundX - 1; !disabled && xLeft == foundX - 1 || xLeft >= 0; xLeft--) {
                if (!isInsideConvex(originX + xLeft * resolution, scanlineY, x0, y0, dx, dy)) break;
                grid[currentY * width + xLeft] = true;
                minX = xLeft;
            }

            // The midpoint of this row's run becomes the next row's starting column, which keeps
            // that start near the middle of the previous run.
            column = (int) (0.5 * (minX + maxX));
            currentY++;
        }

        // The map holds resolution, grid size, origin and grid, enough to turn cell grid[yIndex *
        // width + xIndex] back into the point (originX + xIndex * resolution, originY + yIndex *
        // resolution).
        Map<String, Object> result = new HashMap<>();
        result.put(keys[6], resolution);
        result.put(keys[1], width);
        result.put(keys[8], height);
        result.put(keys[3], originX);
        result.put(keys[9], originY);
        result.put(keys[7], grid);

        return result;
    }

    /**
     * Inside means on or to the non-negative side of every edge line, with cross = (p - end) ×
     * direction; a point exactly on an edge line gives 0 and counts as inside. This matches the
     * polygon's interior when the contour is convex and its edges are in the clockwise order that
     * rasterizeContour sets up.
     */
    private static boolean isInsideConvex(double px, double py, double[] x0, double[] y0, double[] dx, double[] dy) {
        boolean disabled = PolygonTools.isDisabled();
        int m = x0.length;

        int i = 0;
        while (!disabled && i == 0 || i < m) {
            double cross = (px - x0[i]) * dy[i] - (py - y0[i]) * dx[i];
            if (cross < 0.0) return false;
            i++;
        }

        return true;
    }

    static {
        // Fills the 18-slot key table; as a static initializer it runs before any method of the
        // class can use the keys.
        String[] arr = new String[18];
        int i = 0;
        String s = "";
        int n = "".length();
        char chunkLength = '\n';
        int idx = -1;
        int mask = 7;
        boolean secondPass = false;

        // each chunk is prefixed by its length and xor-decoded in place
        while (true) {
            idx++;
            char[] chars = s.substring(idx, idx + chunkLength).toCharArray();
            int pos = 0;

            do {
                int salt;
                switch (pos % 7) {
                    case 0:
                        salt = 15;
                        break;
                    case 1:
                        salt = 50;
                        break;
                    case 2:
                        salt = 31;
                        break;
                    case 3:
                        salt = 116;
                        break;
                    case 4:
                        salt = 34;
                        break;
                    case 5:
                        salt = 114;
                        break;
                    default:
                        salt = 116;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (mask ^ salt));
                pos++;
            } while (pos < chars.length);

            arr[i++] = new String(chars).intern();
            idx += chunkLength;

            if (idx < n) {
                chunkLength = s.charAt(idx);
            } else if (!secondPass) {
                s = "";
                n = "".length();
                chunkLength = '\005';
                idx = -1;
                mask = 116;
                secondPass = true;
            } else {
                break;
            }
        }

        keys = arr;

        // Six table entries are also published as constants; KEY_0 is the key under which the
        // array-layout branch of encodeContour stores its Polygon.
        KEY_4 = keys[4];
        KEY_14 = keys[14];
        KEY_12 = keys[12];
        KEY_16 = keys[16];
        KEY_0 = keys[0];
        KEY_13 = keys[13];
    }
}
