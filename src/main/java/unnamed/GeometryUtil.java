/*
 * Circle helpers: tables of 24 unit-circle points and directions built at class load,
 * circumcentres of three points in 2D and 3D, sampled circles placed in space, a signed distance
 * to a circle, and a flat disc mesh. The FloatPoint3 circumcentre moves the points into a
 * BaseElement frame, solves in 2D with computeCircumcenter and maps the answer back, while the
 * Tuple3f version works directly with cross products. The sampling loops share a flag that
 * alternates between a bound test and producing one point per index.
 */
package unnamed;

import geometry.Direction2f;
import geometry.FloatPoint3;
import geometry.Plane;
import geometry.Point2;
import geometry.Point22;
import geometry.Point3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * Поиск центра окружности по трём точкам float и double, точки окружности
 *
 */
public class GeometryUtil {
    /**
     * An absolute bound on the 2D determinant, so it depends on coordinate scale: a triangle whose
     * doubled area is under 1e-6 counts as degenerate.
     */
    private static final double EPSILON = 1e-6;
    public static final int SEGMENT_COUNT = 24;
    /**
     * Filled once in the static block with 24 points spaced 15 degrees apart, starting at (1, 0).
     */
    public static final List<Point22> UNIT_CIRCLE = new ArrayList<>();
    public static final Direction2f[] UNIT_DIRECTIONS;
    
    static {
        final double TWO_PI = 2.0 * Math.PI;
        for (int i = 0; i < SEGMENT_COUNT; i++) {
            // For i = 6 the angle is pi/2, which gives a point at about (0, 1).
            final double angle = TWO_PI * i / SEGMENT_COUNT;
            UNIT_CIRCLE.add(new Point22(
                    (float) Math.cos(angle), (float) Math.sin(angle)
            ));
        }
        UNIT_DIRECTIONS = unitDirections(SEGMENT_COUNT);
    }
    
    /**
     * Builds a new list on every call; segments of 0 or less give an empty list.
     */
    public static List<Point22> unitCircle(final int segments) {
        final List<Point22> unitCircle = new ArrayList<>();
        final double TWO_PI = 2.0 * Math.PI;
        for (int i = 0; i < segments; i++) {
            final double angle = TWO_PI * i / segments;
            unitCircle.add(new Point22(
                    (float) Math.cos(angle), (float) Math.sin(angle)
            ));
        }
        return unitCircle;
    }
    
    /**
     * A negative segments value makes the array allocation throw NegativeArraySizeException.
     */
    public static Direction2f[] unitDirections(final int segments) {
        final Direction2f[] unitCircle = new Direction2f[segments];
        final double TWO_PI = 2.0 * Math.PI;
        for (int i = 0; i < segments; i++) {
            final double angle = TWO_PI * i / segments;
            unitCircle[i] = new Direction2f(
                    (float) Math.cos(angle), (float) Math.sin(angle)
            );
        }
        return unitCircle;
    }
    public static Point3 circumcenter3f(FloatPoint3 a, FloatPoint3 b, FloatPoint3 c) {
        Vector3 n = PlaneFactory.fromPoints(a, b, c);
        BaseElement transform = new BaseElement();
        transform.setOrigin(a);
        transform.setAxis(n, false);
        // Only x and y of the transformed points are used, in the frame whose origin is a and
        // whose axis is n.
        a = transform.transform(a);
        b = transform.transform(b);
        c = transform.transform(c);
        Point2 p = circumcenter2d(new Point2(a.x, a.y), new Point2(b.x, b.y), new Point2(c.x, c.y));
        // Null when the 2D solve finds the points collinear; otherwise the centre is mapped back
        // from local coordinates at z = 0.
        return p == null ? null : transform.fromLocal(p.x, p.y, 0);
    }
    
    public static Point2 circumcenter2d(final Point2 p1, final Point2 p2, final Point2 p3) {
        // Output buffer: index 0 receives x and index 1 receives y.
        double[] no = new double[3];
        boolean b = computeCircumcenter(
        		p1.x, p1.y,
                p2.x, p2.y,
                p3.x, p3.y, 
                no);
        return b ? new Point2(no[0], no[1]) : null;
    }
    
    private static boolean computeCircumcenter(final double ax, final double ay,
                                              final double bx, final double by,
                                              final double cx, final double cy,
                                               double[] no) {
        final double abx = bx - ax;
        final double aby = by - ay;
        final double bcx = cx - bx;
        final double bcy = cy - by;
        final double cax = ax - cx;
        final double cay = ay - cy;

        final double aSq = ax * ax + ay * ay;
        final double bSq = bx * bx + by * by;
        final double cSq = cx * cx + cy * cy;

        // The cross product of ab and bc, which is twice the signed triangle area and zero for
        // collinear points.
        final double d = bcx * aby - abx * bcy;
        if (Math.abs(d) < EPSILON) {
            return false;
        }

        // For a=(0,0), b=(2,0), c=(0,2): d = -4, aSq = 0 and bSq = cSq = 4, so x = (4*(-2))/(-8) =
        // 1 and y = -(4*2)/(-8) = 1, giving the centre (1, 1).
        no[0] = (aSq * bcy + bSq * cay + cSq * aby) / (2.0 * d);
        no[1] = -(aSq * bcx + bSq * cax + cSq * abx) / (2.0 * d);
        return true;
    }

    public static List<Point3> circlePoints3d(final Point3 center, final Vector3 axis, final double radius, final int segmentCount) {
    	boolean useDebug = AbstractSimulationConfig.isDebugMode();
        final List<Point3> circlePoints = new ArrayList<>();
        final double TWO_PI = 2.0 * Math.PI;
        BaseElement transform = new BaseElement();
        transform.setOrigin(center);
        transform.setAxis(axis, true);
        // When the flag is false, the index is tested against segmentCount and the flag is set;
        // when it is true, one point is produced and the flag is cleared. For any segmentCount of
        // at least 1, both starting values yield indices 0 to segmentCount - 1.
        for(int i = 0; ;) {
	        if(useDebug != true) {
	        	if(i >= segmentCount) {
	        		break;
	        	}
	        	useDebug = true;
	        	continue;
	        }
            final double angle = TWO_PI * i / segmentCount;
            Point3 p = transform.fromLocal(radius * Math.cos(angle), radius * Math.sin(angle), 0d);
            circlePoints.add(p);
            i++;
            useDebug = false;
	    }
        return circlePoints;
    }
    
    public static List<FloatPoint3> circlePoints3f(final FloatPoint3 center, final Plane plane, final double radius, final int segmentCount) {
        final List<FloatPoint3> circlePoints = new ArrayList<>();
        final double TWO_PI = 2.0 * Math.PI;
        boolean useDebug = !AbstractSimulationConfig.isNotDebugMode();
        BaseElement transform = new BaseElement();
        transform.setOrigin(center);
        transform.setPlane(plane, true);
        for(int i = 0; ;) {
	        if(useDebug != true) {
	        	if(i >= segmentCount) {
	        		break;
	        	}
	        	useDebug = true;
	        	continue;
	        }
            final double angle = TWO_PI * i / segmentCount;
            // Each coordinate is read from the transform separately for the same local point, then
            // narrowed to float.
            double x = transform.coordX(radius * Math.cos(angle), radius * Math.sin(angle), 0d);
            double y = transform.coordY(radius * Math.cos(angle), radius * Math.sin(angle), 0d);
            double z = transform.coordZ(radius * Math.cos(angle), radius * Math.sin(angle), 0d);
            circlePoints.add(new FloatPoint3((float)x, (float)y, (float)z));
            i++;
            useDebug = false;
	    }
        return circlePoints;
    }
    
    /**
     * The result is signed: negative inside, zero on the circle and positive outside; for point
     * (3, 4) and a circle of radius 2 at the origin it is 5 - 2 = 3.
     */
    public static double distanceToCircle(double x, double y, double cx, double cy, double r) {
        double dx = x - cx;
        double dy = y - cy;
        return Math.sqrt(dx * dx + dy * dy) - r;
    }
    
    @Deprecated
    public static Mesh createDisc(final float radius, final int segments) {
    	boolean notDebugMode = AbstractSimulationConfig.isNotDebugMode();
    	boolean useDebug = !notDebugMode;
        final List<Point22> unitCircle = unitCircle(segments);
        final List<FloatPoint3> points = new ArrayList<>();
        // The points are scaled to the radius at z = 0, so points holds exactly segments entries,
        // one per vertex slot.
        for (final Point22 p2 : unitCircle) {
            points.add(new FloatPoint3(
                    radius * p2.x,
                    radius * p2.y,
                    0f)
            );
        } 
            final Plane[] planes = new Plane[] {
                new Plane(0f, 0f, 1f)
            };
            final Point3[] vertices = new Point3[segments];
            for(int i = 0; ;) {	
            	 if(useDebug != true) {
		        	if(i >= segments) {
		        		break;
		        	}
		        	useDebug = true;
		        	continue;
		        }
                vertices[i] = new Point3(points.get(i));
                i++;
                useDebug = false;
	        }
            final Mesh mesh = new Mesh(null);
            mesh.vertices = vertices;
            mesh.faces = planes;
            mesh.groups = new ArrayList<>();
            final MeshGroup meshGroup = new MeshGroup("");
            mesh.groups.add(meshGroup);
            final IndexGroup indices = new IndexGroup();
            meshGroup.addEntry(indices);
            // Resets the flag so the index loop starts from the same state as the vertex loop.
            useDebug = !notDebugMode;
            for(int i = 0; ;) {
	        	if(useDebug != true) {
		        	if(i >= segments) {
		        		break;
		        	}
		        	useDebug = true;
		        	continue;
		        }
                indices.addPrimary(i);
                indices.addTertiary(0);
                i++;
                useDebug = false;
	        }
            mesh.finish();
            return mesh;
	    }
    

    /** The centre of the circle through the three points; null when they lie on one line. */
    public static Point3 circumcenter(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b, org.jogamp.vecmath.Tuple3f c) {
        double abx = b.x - a.x, aby = b.y - a.y, abz = b.z - a.z;
        double acx = c.x - a.x, acy = c.y - a.y, acz = c.z - a.z;
        double nx = aby * acz - abz * acy, ny = abz * acx - abx * acz, nz = abx * acy - aby * acx;
        // |n|^2 is four times the squared triangle area; below 1e-18 the points count as
        // collinear.
        double n2 = nx * nx + ny * ny + nz * nz;
        if (n2 < 1e-18) {
            return null;
        }
        double ab2 = abx * abx + aby * aby + abz * abz;
        double ac2 = acx * acx + acy * acy + acz * acz;
        // ((|ac|^2 (n x ab)) + (|ab|^2 (ac x n))) / (2 |n|^2)
        double ux = ac2 * (ny * abz - nz * aby) + ab2 * (acy * nz - acz * ny);
        double uy = ac2 * (nz * abx - nx * abz) + ab2 * (acz * nx - acx * nz);
        double uz = ac2 * (nx * aby - ny * abx) + ab2 * (acx * ny - acy * nx);
        // For a=(0,0,0), b=(2,0,0), c=(0,2,0): n = (0,0,4), n2 = 16, ux = uy = 32 and uz = 0, so
        // the centre is a + (32, 32, 0)/32 = (1, 1, 0).
        return new Point3(a.x + ux / (2 * n2), a.y + uy / (2 * n2), a.z + uz / (2 * n2));
    }
}
