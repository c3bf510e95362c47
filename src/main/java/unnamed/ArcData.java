package unnamed;

import geometry.Plane;
import geometry.Point3f;

/**
 * The geometry of a swept arc band: rings of four corners along the sweep with their normals,
 * the mid points and normals at its two ends, and its size.
 */
public class ArcData {
   public float halfWidth;
   public float midRadius;
   public byte segments;
   public Point3f[] points;
   public Plane[] normals;
   /** Number of corner points and of indices. */
   public int count;
   public int total;
   public Point3f startPoint;
   public Point3f endPoint;
   public Plane startNormal;
   public Plane endNormal;
}
