/*
 * Maps between a pixel grid and world space for two kinds of view: a planar frame with a fixed
 * world size per pixel, or a conic surface. One of the init methods fills the shared state: mode,
 * clip range, eye transform, pixel and world extents. The projection methods then convert points
 * both ways, always passing through the eye transform. Built on these are ray and corner
 * computation, resampling a smaller viewport around a pixel, estimating how many pixels a bounds
 * covers, and collecting renderable items from the active scene trees.
 */
package unnamed;

import annotations.NotNull2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import geometry.Point2;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;


public class Viewport {

    /**
     * Distance in front of the frame, along its negative z axis, at which frame-mode pixel points
     * are placed.
     */
    public static final double DEFAULT_DEPTH = 10f;

    private ConicSurface target;
    private BaseElement frame;
    private double worldWidth;
    private double worldHeight;
    private int pixelWidth;
    private int pixelHeight;
    private String label;

    public int getPixelWidth() {
		// Only surface mode derives the height, from the cone's aspect ratio; frame mode takes it
		// as given.
		return pixelWidth;
	}

	public int getPixelHeight() {
		return pixelHeight;
	}

	public boolean isSurfaceMode() {
        return mode == MODE_SURFACE;
    }

    public boolean isFrameMode() {
        return mode == MODE_FRAME;
    }

    public String getLabel() {
		return label != null ? label : "";
	}

	private double getPixelSize() {
        // World units per pixel across the width; surface mode uses the same value for the
        // vertical step.
        return worldWidth / pixelWidth;
    }

    public Viewport(@NotNull2 Element2 source, ColorScale eye) {
        initFromSource(source, eye);
    }

    public Viewport
            ( ColorScale eye
            , double nearClip
            , double farClip
            , int pixelWidth
            , int pixelHeight
            , BaseElement frame
            , double pixelSize
            ) {
        initFromFrame(eye, nearClip, farClip, pixelWidth, pixelHeight, frame, pixelSize);
    }

    public Viewport
            ( ColorScale eye
            , double nearClip
            , double farClip
            , int pixelWidth
            , int pixelHeight
            , Transform rotation
            , double pixelSize
            ) {
        initFromRotation(eye, nearClip, farClip, pixelWidth, pixelHeight, rotation, pixelSize);
    }

    public Viewport
            ( ColorScale eye
            , double nearClip
            , double farClip
            , int wpix_i
            , ConicSurface cone
            ) {
        initFromSurface(eye, nearClip, farClip, wpix_i, cone);
    }

    public boolean hasGeometry() { return target != null || frame != null; }

    public void initFromFrame( ColorScale eye, double nearClip, double farClip
                             , int pixelWidth, int pixelHeight, BaseElement frame2, double pixelSize
                             ) {
        // Unlike initFromSurface, this leaves any earlier cone in target, and getCenter,
        // getDirection and countHits check target first.
        this.nearClip = nearClip;
        this.farClip = farClip;
        this.eye = eye;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        mode = MODE_FRAME;

        frame = new BaseElement(frame2);
        // World extent is pixel size times pixel count; 800 pixels at 0.01 give a world width of
        // 8.
        worldWidth = pixelSize * pixelWidth;
        worldHeight = pixelSize * pixelHeight;
    }

    public void initFromRotation( ColorScale eye, double nearClip, double farClip
                                , int pixelWidth, int pixelHeight, Transform rotation, double pixelSize
                                ) {
        this.nearClip = nearClip;
        this.farClip = farClip;
        this.eye = eye;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        mode = MODE_FRAME;

        // Same as initFromFrame except that the frame is built from a rotation transform rather
        // than copied from an element.
        frame = new BaseElement(rotation);
        worldWidth = pixelSize * pixelWidth;
        worldHeight = pixelSize * pixelHeight;
    }

    public void initFromSurface( ColorScale eye, double nearClip, double farClip
                               , int wpix_i, ConicSurface cone
                               ) {
        target = cone;
        this.nearClip = nearClip;
        this.farClip = farClip;
        this.eye = eye;
        pixelWidth = wpix_i;
        // Height follows the cone's aspect ratio: 640 pixels wide at aspect 1.6 gives 400. With no
        // cone, the height and both world extents are 0.
        pixelHeight = (target != null ? (int)(wpix_i / target.getAspectRatio()) : 0);
        mode = MODE_SURFACE;

        Section section = target != null ? target.getSection() : null;
        worldWidth = Section.isValid(section) ? section.getWidth() : 0;
        worldHeight = Section.isValid(section) ? section.getHeight() : 0;
    }

    public void initFromSource(@NotNull2 Element2 source, ColorScale eye) {
        boolean dbg1 = DebugFlags.isDebugEnabled();
        // The label is the only value taken here; every other field comes from one of the init
        // methods.
        label = source.getLabel();
        switch (source.getType()) {
            case 0: {
                // Type 0 measures pixel size across the middle row: endpoints 8 world units apart
                // over a width of 800 give 0.01.
                int yval = (int)(source.getHeight() * .5);
                double pixelSize = Vectors.distance
                        (source.getWorldPoint(0, yval)
                        , source.getWorldPoint(source.getWidth(), yval)
                        ) / source.getWidth();
                initFromFrame(eye
                        , source.getNearClip(), source.getFarClip()
                        , source.getWidth(), source.getHeight()
                        , source.getFrame(eye)
                        , pixelSize
                        );
                // With debugging enabled, control breaks out instead of returning, so
                // initFromSurface then runs too and its state overrides the frame setup.
                if (dbg1) break;
                return;
            }
            default:
                break;
        }
        initFromSurface(eye
                , source.getNearClip(), source.getFarClip()
                , source.getWidth(), source.getCone(eye)
                );
    }

    public Point3 getCenter() {
        // A cone's apex takes priority over the frame origin; with neither, the result is null.
        return target != null ? target.getApex() : (frame == null ? null : frame.getOrigin());
    }

    public Point3 getTransformedCenter(ColorScale transform) {
        Point3 center = getCenter();
        // With a transform the point goes through AppContext5.convertPoint; with none, only the
        // eye transform is applied.
        return center == null ? null : (transform != null ?
                AppContext5.convertPoint(center, eye, transform) : ColorScale.transformPoint(center, eye));
    }

    public Vector3 getDirection() {
        if (target != null) {
            return target.getAxis();
        } else if (frame != null) {
            // A frame looks along its negative z axis, so the z axis is negated.
            Vector3 n = new Vector3(frame.getZAxis());
            n.negate();
            return n;
        } else {
            return null;
        }
    }

    public Vector3 getViewDirection(Point3 vertex) {
        boolean dbg1 = DebugFlags.isReleaseMode();
        // Frame mode uses one direction for every pixel; surface mode points from the vertex back
        // toward the cone apex, so each pixel has its own ray.
        Vector3 result = (mode == MODE_FRAME ?
            ColorScale.transformVector(getDirection(), eye) :
            Vectors.subtract
            (getTransformedCenter(null), vertex)
            );
        if (result != null && result.lengthSquared() > 0) {
            result.normalize();
            // The normalised direction is returned only in release mode; otherwise, and whenever
            // the direction is null or zero length, the result becomes (0,0,-1).
            if (dbg1) return result;
        }
        // Fall back to looking straight down the negative z axis
        if (result == null) result = new Vector3();
        result.set(0f, 0f, -1f);
        return result;
    }

    public Vector3 getPixelRayDirection(int xpix_i, int ypix_i, ColorScale getRotation) {
        Vector3 viewDir = getViewDirection(pixelToWorld(xpix_i, ypix_i));

        // The view direction is in eye-transformed space; this maps it into the space of the given
        // rotation.
        return ColorScale.inverseTransformVector(viewDir, getRotation);
    }

    public Point3 getPixelWorldPoint(int xpix_i, int ypix_i, ColorScale getRotation) {
        return ColorScale.inverseTransformPoint(pixelToWorld(xpix_i, ypix_i), getRotation);
    }

    public static Point2 pixelCenter(int idx_i, int idy_i, int wdx_i, double wpix_d, double hpix_d) {
        // pixel size in world coordinates
        double pixWorldSize = wpix_d / wdx_i;

        // world x and y coordinate at centre of pixel 'idx_i', 'idy_i'
        double xpt_i = -0.5 * wpix_d + 0.5 * pixWorldSize
                + idx_i * pixWorldSize;
        double ypt_i = 0.5 * hpix_d - 0.5 * pixWorldSize
                - idy_i * pixWorldSize;
        return new Point2(xpt_i, ypt_i);
    }

    public Point3 pixelToWorld(int xpix_i, int ypix_i) {
        Point3 vertex;
        
        // Only the pixel width is passed; the height enters through worldHeight, which sets where
        // row 0 lies.
        Point2 pixCenter = pixelCenter(xpix_i, ypix_i, pixelWidth, worldWidth, worldHeight);
        double xpt_i = pixCenter.x;
        double ypt_i = pixCenter.y;

        switch (mode) {
            case MODE_FRAME:
                // Frame-mode pixels become points DEFAULT_DEPTH in front of the frame.
                vertex = frame.toWorld(xpt_i, ypt_i, -DEFAULT_DEPTH);
                break;
            default:
                vertex = target.toWorld(new Point2(xpt_i, ypt_i));
                break;
        }

        // Both modes finish by applying the eye transform, matching the inverse step in
        // projectToPixel.
        return ColorScale.transformPoint(vertex, eye);
    }

    public Point2 toPixel(@NotNull2 Point3 Point3) {
        return projectToPixel(Point3.x, Point3.y, Point3.z);
    }

    public Point2 projectToPixel(double xval, double yval, double zval) {
        boolean dbg1 = DebugFlags.isReleaseMode();
        // The eye transform is undone first, so both projections work in the untransformed space
        // used by pixelToWorld.
        Point3 world = ColorScale.inverseTransformPoint(new Point3(xval, yval, zval), eye);
        double xpt_i, ypt_i;

        switch (mode) {
            case MODE_FRAME:
                Point3 frmVertex = frame.toLocal(world);
                // Frame-local z must lie in [-farClip, -nearClip]. With near 1 and far 100, z -0.5
                // and z -150 give null, while z -50 projects.
                if (frmVertex.z > -nearClip
                        || frmVertex.z < -farClip)  {
                    return null;
                } else {
                    xpt_i = frmVertex.x;
                    ypt_i = frmVertex.y;
                }
                // Outside release mode control continues into the surface case, and its result
                // replaces the frame coordinates.
                if (dbg1) break;
                // falls through to the surface projection
            default:
                Point2 surfPt = target.toSurface(world);
                // Points the cone cannot map give null, as clipped points do.
                if (surfPt == null) {
                    return null;
                } else {
                    xpt_i = surfPt.x;
                    ypt_i = surfPt.y;
                }
                break;
        }
        // Image plane size
        double wpix_d = worldWidth;
        double hpix_d = worldHeight;
        // Pixel fractional offset from centre
        double xloc_i = xpt_i / wpix_d;
        double yloc_i = ypt_i / hpix_d;

        // Absolute pixel position with origin located in top-left
        double xlong_i_i = (xloc_i + 0.5) * pixelWidth;
        // The inverse of pixelCenter. With world 2x1 and pixels 4x2, the centre of pixel (3,0) at
        // (0.75, 0.25) gives (0.375+0.5)*4 = 3.5 and (0.5-0.25)*2 = 0.5, with y growing downward.
        double yint_i_i = (0.5 - yloc_i) * pixelHeight;

        return new Point2(xlong_i_i, yint_i_i);
    }

    public void computeRays
            ( int xpix_istart_i
            , int ypix_istart_i
            , int xpix_iwidth_i
            , int ypix_iheight_i
            , ColorScale viewspace
            , @NotNull2 Point3 corner1
            , @NotNull2 Point3 corner2
            , @NotNull2 Vector3 dir1
            , @NotNull2 Vector3 dir2
            ) {
        boolean dbg1 = DebugFlags.isDebugEnabled();
        Vector3 raydir1, raydir2;
        Point3 viewpt = null;
        Point3 raypt1, raypt2;

        // Directions are taken with no extra rotation here; frame mode maps them into viewspace
        // below.
        raydir1 = getPixelRayDirection
                (xpix_istart_i, ypix_istart_i, null);
        raydir2 = getPixelRayDirection
                (xpix_iwidth_i, ypix_iheight_i, null);

        raypt1 = getPixelWorldPoint
                (xpix_istart_i, ypix_istart_i, viewspace);
        raypt2 = getPixelWorldPoint
                (xpix_iwidth_i, ypix_iheight_i, viewspace);
        // The corners are always written, even when the direction outputs are left unchanged
        // below.
        corner1.set(raypt1);
        corner2.set(raypt2);

        viewpt = getTransformedCenter(viewspace);

        switch (mode) {
            case MODE_FRAME:
                raydir1 = ColorScale.inverseTransformVector(raydir1, viewspace);
                if (raydir1 != null) { dir1.set(raydir1); }
                raydir2 = ColorScale.inverseTransformVector(raydir2, viewspace);
                // A null second direction leaves dir2 unchanged and stops there, with dir1 already
                // set if possible.
                if (raydir2 == null) { return; }
                dir2.set(raydir2);
                // Outside debugging, frame mode ends here; with debugging, the directions are
                // replaced by the surface-style ones.
                if (!dbg1) { return; }
                // falls through to the surface directions
            default:
                // Surface rays run from the transformed centre through each corner point.
                raydir1 = Vectors.direction
                        (viewpt, corner1);
                if (raydir1 != null) { dir1.set(raydir1); }
                raydir2 = Vectors.direction
                        (viewpt, corner2);
                if (raydir2 != null) { dir2.set(raydir2); }
                break;
        }
    }

    public List<OctreeItem> findRenderables
            ( int origin
            , int limit
            , DebugFlags dc
            , Predicate<Query> queryFilter
            , double additiveWeight
            , boolean forTransparent
            ) {
        boolean dbg1 = DebugFlags.isDebugEnabled();

        List<SceneTree> roots = new ArrayList<SceneTree>();
        inp:
        for (ColorScale obj : AppContext5.getInstance().getColorScales()) {
            // Outside debugging, only active colour scales with a scene tree contribute; with
            // debugging every scale is added, even when its tree is null.
            if (!obj.isActive()
                    && dbg1 == false) continue inp;
            Attachment node = obj.getAttachment();
            SceneTree object = node != null ? node.getSceneTree() : null;
            if (object == null) {
                if (dbg1 == false) continue inp;
            }
            roots.add(object);
        }

        // The argument order differs here: additiveWeight comes before queryFilter.
        return collectRenderables(origin, limit, dc, additiveWeight, queryFilter, roots, forTransparent);
    }

    private List<OctreeItem> collectRenderables
            ( int origin
            , int limit
            , DebugFlags dc
            , double additiveWeight
            , Predicate<Query> queryFilter
            , List<SceneTree> roots
            , boolean forTransparent
            ) {
        boolean dbg1 = DebugFlags.isDebugEnabled();

        List<OctreeItem> results = new ArrayList<OctreeItem>();
        if (CollectionUtils.isEmpty(roots)) {
            return results;
        }
        rct:
        for (SceneTree root : roots) {
            if (root != null || dbg1) {
                Config2 cfg = root.getSettings();
                // Each root is queried down to the deepest level its own computeMaxLevel allows,
                // with its settings transform when it has settings.
                int maxLevel = root.computeMaxLevel(SceneTree.maxWeight);
                Transform query = cfg != null ? cfg.getTransform(false) : null;
                List<OctreeItem> rset = root.queryLevel
                        (origin, limit, dc, this, queryFilter, additiveWeight, maxLevel, query, forTransparent);
                if (!CollectionUtils.isEmpty(rset)) {
                    // Results from all roots are added in root order, with no removal of
                    // duplicates.
                    results.addAll(rset);
                }
            }
        }
        return results;
    }

    public Viewport resample
            (int pointStart, int pointDepth, ColorScale eye, double dist) {
        Vector3 raydir;
        Point3 viewCenter;
        int wpix_i, hpix_i;
        Viewport viewport;

        viewCenter = getTransformedCenter(eye);
        raydir = getPixelRayDirection
                (pointStart, pointDepth, eye);
        // The new viewport is square, dist pixels on a side and at least 1: dist 0.4 gives 1 and
        // dist 12.7 gives 12.
        wpix_i = (int)(Math.max(dist, 1.0));
        hpix_i = wpix_i;
        double dist0 = .5 * dist;
        switch (mode) {
            case MODE_FRAME: {
                BaseElement compassTransform;
                Point3 point0 = new Point3();
                Point3 point1 = new Point3();
                Vector3 dir0 = new Vector3();
                Vector3 dir1 = new Vector3();
                // Only the first corner and direction are used; the second corner is pixel (0,0).
                computeRays
                        (pointStart
                        , pointDepth
                        , 0, 0, eye, point0, point1, dir0, dir1);
                // The frame keeps its orientation and pixel size, but its origin moves to the
                // point on the pixel's ray nearest the current centre.
                Point3 finalCenter = Vectors.closestOnLine
                        (viewCenter, point0, dir0);

                compassTransform = new BaseElement(frame);
                compassTransform.setOrigin(finalCenter);
                viewport = new Viewport
                        (this.eye, nearClip, farClip
                        , wpix_i, hpix_i
                        , compassTransform
                        , getPixelSize()
                        );
                break;
            }
            default: {
                BaseElement planar;
                Vector3 raydir_i = new Vector3(raydir);
                raydir_i.negate();
                planar = new BaseElement();
                planar.setOrigin(viewCenter);
                planar.setZAxis(raydir_i, true);
                // Half-angle for a dist-wide patch at a distance of pixelWidth. dist 10 and width
                // 640 give atan2(5, 640), about 0.0078 radians.
                double angle = Math.atan2(dist0, pixelWidth);
                // The narrow cone starts at the view centre and looks along the pixel's ray, with
                // the new planar frame's y axis as its up direction.
                ConicSurface face = new ConicSurface
                        (viewCenter, raydir
                        , planar.getYAxis(), angle, angle
                        , nearClip, farClip
                        );
                viewport = new Viewport
                        (this.eye, nearClip, farClip, wpix_i, face);
                break;
            }
        }
        return viewport;
    }

    /**
     * Estimates how many pixels the bounds spans, returning 0 when it cannot be seen and
     * Integer.MAX_VALUE when it reaches the viewpoint.
     */
    public int countHits
            ( Bounds target
            , double maxdist
            ) {
        if (!Bounds.isValid(target)) return 0;

        if (!hasGeometry())
            return 0;

        double maxdist_i =
            maxdist > 0 ? maxdist : target.getRadius();
        if (this.target != null) {
            Point3 p = target.getCenter();
            double px = p.x, py = p.y, pz = p.z;
            if (!this.target.intersectsSphere(px, py, pz, maxdist_i))
                return 0;
            Point3 q = this.target.getApex();
            double qx = q.x, qy = q.y, qz = q.z;
            double dpq = Vectors.distanceBetween
                    (px, py, pz, qx, qy, qz);
            // A sphere that reaches the cone apex, within tolerance, covers the whole view.
            if (dpq - maxdist_i < Config4.DISTANCE_TOLERANCE)
                return Integer.MAX_VALUE;
            Vector3 u = this.target.getAxis();
            double ux = u.x, uy = u.y, uz = u.z;
            // Distance of the centre along the cone axis; the sphere spans from dpq_v - maxdist to
            // dpq_v + maxdist.
            double dpq_v = Vectors.dot
                    (px - qx, py - qy, pz - qz, ux, uy, uz);
            double dpq_vm = dpq_v - maxdist_i;
            // Values near zero are pushed to the tolerance so the divisions below stay finite.
            if (Math.abs(dpq_vm) < Config4.ZERO_TOLERANCE) dpq_vm =
                Config4.ZERO_TOLERANCE;

            double dpq_vp = dpq_v + maxdist_i;
            if (Math.abs(dpq_vp) < Config4.ZERO_TOLERANCE) dpq_vp =
                Config4.ZERO_TOLERANCE;

            double rad2 = .5 * target.maxExtent();
            double m_b = rad2 / dpq_vm;
            double m_a = rad2 / dpq_vp;
            double m_mid = 2 * m_b;
            // If even the far side of the sphere is behind the apex, nothing is visible; if only
            // the near side is, the sphere straddles the apex.
            if (dpq_vp < 0) return 0;

            if (dpq_vm < 0) return Integer.MAX_VALUE;
            // Apparent size is extent over distance at the sphere's near side. maxExtent 2, dpq_v
            // 11 and maxdist 1 give 2*(1/10) = 0.2, which at pixel size 0.01 is 20 pixels.
            return (int)(m_mid / getPixelSize());
        }
        if (!Intersector2.intersectsFrustum
                (target
                , frame, worldWidth, worldHeight
                , nearClip, farClip
                ))  {
            return 0;
        }
        // In frame mode the size does not depend on distance: the diameter in pixels, so maxdist
        // 0.5 at pixel size 0.01 gives 100.
        return (int)(2 * maxdist_i * (1 / getPixelSize()));
    }

    public boolean exceedsHits
            ( Bounds target
            , double maxdist
            , double maxcount
            ) {
        // Strictly greater, so a count equal to maxcount does not exceed it.
        if (countHits(target, maxdist)
                > maxcount) return true;
        return false;
    }

    private double nearClip;
    private double farClip;
    private ColorScale eye;
    private static final int MODE_FRAME = 0;
    private static final int MODE_SURFACE = 1;
    /**
     * Starts in surface mode until an init method sets it.
     */
    private int mode = 1;
}
