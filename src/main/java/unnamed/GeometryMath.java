package unnamed;

import geometry.Point3;
import geometry.Vector3;

/**
 * Distances and axis points of the geometry read from CAD models.
 */
public final class GeometryMath {

   private GeometryMath() {
   }

   public static double distance3d(double x1, double y1, double z1, double x2, double y2, double z2) {
      double dx = x2 - x1;
      double dy = y2 - y1;
      double dz = z2 - z1;
      return Math.sqrt(dx * dx + dy * dy + dz * dz);
   }

   public static double distance2d(double x1, double y1, double x2, double y2) {
      return Math.hypot(x2 - x1, y2 - y1);
   }

   /** @return the point at the parameter along the axis: origin + t * direction */
   public static Point3 pointOnAxis(Point3 origin, Vector3 direction, double t) {
      return new Point3(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
   }
}
