/*
 * Builds a band with a rectangular cross-section along a circular arc in the xy plane, centred on
 * the mid radius between the inner and outer radii. buildArc splits the sweep into steps and at
 * each station places a ring of four corner points, each with a side normal. It also records the
 * start and end centre points with their tangent planes. build runs buildArc and copies those
 * results into a second set of field names.
 */
package unnamed;

import geometry.Plane;

public class ArcSweep {
   /**
    * Corner signs read as pairs: corner 0 is (-,-), 1 is (+,-), 2 is (+,+) and 3 is (-,+); the
    * first sign moves across the radius and the second along z.
    */
   private static final int[] SIGN_X = {-1, 1, 1, -1};
   private static final int[] SIGN_Y = {-1, -1, 1, 1};

   public static ArcData buildArc(float sweepRadians, float innerRadius, float outerRadius, float stepRadians, float minWidth) {
      ArcData arcData = new ArcData();
      boolean generateUv = PolygonTools.isDisabled();
      arcData.halfWidth = (outerRadius - innerRadius) / 2.0f;
      arcData.midRadius = (outerRadius + innerRadius) / 2.0f;
      // Only the sweep modulo a full turn sets the step count, and a negative sweep is shifted
      // into [0, 2π), so -π/2 counts as 3π/2.
      double sweepRemainder = sweepRadians % (2 * Math.PI);
      if (sweepRemainder < 0.0) {
         sweepRemainder += 2 * Math.PI;
      }

      // Whole steps that fit, truncated and then narrowed to a byte; a sweep of π/2 with a step of
      // π/8 gives 4. A sweep of exactly 2π leaves remainder 0, so the floor of one segment below
      // applies.
      arcData.segments = (byte)((int)(sweepRemainder / (double)stepRadians));
      if (arcData.segments <= 0) {
         arcData.segments = 1;
      }

      // One ring of four entries for each of segments+1 stations, so station s fills slots 4s to
      // 4s+3.
      arcData.points = new geometry.Point3f[(arcData.segments + 1) * 4];
      arcData.normals = new Plane[(arcData.segments + 1) * 4];
      arcData.count = (arcData.segments + 1) * 4;
      arcData.total = 8 + 2 * arcData.segments * 4;
      arcData.total = 4 * arcData.segments + 4 * arcData.segments + 4;
      arcData.count = 8 + 4 * (arcData.segments + 1);

      Plane basisPerp = new Plane(Vectors.unitZ());

      for (int segment = 0; segment <= arcData.segments; segment++) {
         double theta = (double)(segment * stepRadians);
         // The last station sits exactly on the requested sweep rather than on a step multiple, so
         // the final segment can be shorter than the others.
         if (segment == arcData.segments) {
            theta = (double)sweepRadians;
         }

         float cosTheta = (float)Math.cos(theta);
         float sinTheta = (float)Math.sin(theta);
         Plane u = new Plane(sinTheta, -cosTheta, 0.0F);
         // v is perpendicular to both z and the tangent u, so within the ring plane it points
         // along the radius and carries the width offset.
         Plane v = Vectors.cross(basisPerp, u);
         geometry.Point3f midPoint = new geometry.Point3f(arcData.midRadius * cosTheta, arcData.midRadius * sinTheta, 0.0F);
         if (segment == 0) {
            arcData.startPoint = new geometry.Point3f(midPoint);
            arcData.startNormal = new Plane(u);
         }

         if (segment == arcData.segments) {
            arcData.endPoint = new geometry.Point3f(midPoint);
            arcData.endNormal = new Plane(u);
         }

         // Half of minWidth sets the extent along z, independent of the radial half width.
         double halfWidth = (double)(minWidth / 2.0F);

         // Four corners per segment, offset across the ring width and along the depth axis
         for (int corner = 0; corner < 4; corner++) {
            Plane normal = new Plane();
            // Each normal is plus or minus v: corners 0 and 3 share one sign and corners 1 and 2
            // the other, so the normals face the two radial sides.
            normal.x = SIGN_X[corner] * v.x;
            normal.y = SIGN_X[corner] * v.y;
            normal.z = SIGN_X[corner] * v.z;
            arcData.normals[segment * 4 + corner] = normal;
            geometry.Point3f ep = new geometry.Point3f();
            ep.x = (float)(midPoint.x + SIGN_X[corner] * arcData.halfWidth * v.x + SIGN_Y[corner] * halfWidth * basisPerp.x);
            ep.y = (float)(midPoint.y + SIGN_X[corner] * arcData.halfWidth * v.y + SIGN_Y[corner] * halfWidth * basisPerp.y);
            ep.z = (float)(midPoint.z + SIGN_X[corner] * arcData.halfWidth * v.z + SIGN_Y[corner] * halfWidth * basisPerp.z);
            arcData.points[segment * 4 + corner] = ep;
         }
      }

      return arcData;
   }

   /** The band as {@link #buildArc} makes it, with its rings and end faces also under the names of the elbow code. */
   public static ArcData build(float sweepRadians, float innerRadius, float outerRadius, float stepRadians, float width) {
      ArcData arcData = buildArc(sweepRadians, innerRadius, outerRadius, stepRadians, width);
      arcData.vertices = arcData.points;
      arcData.segmentCount = arcData.segments;
      arcData.centerFace1 = new geometry.FloatPoint(arcData.startPoint);
      arcData.normalFace1 = new geometry.Vector2(arcData.startNormal);
      arcData.centerFace2 = new geometry.FloatPoint(arcData.endPoint);
      arcData.normalFace2 = new geometry.Vector2(arcData.endNormal);
      arcData.averageRadius = arcData.midRadius;
      // radius takes the radial half width, not the mid radius.
      arcData.radius = arcData.halfWidth;
      arcData.sideCountA = arcData.segments;
      arcData.sideCountB = 4;
      return arcData;
   }
}
