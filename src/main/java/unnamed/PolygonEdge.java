/*
 * Tracks one rotating line against a polygon given as vertex indices into a point list: index is
 * the current vertex and angleDeg the line's direction in degrees. advance turns the line, and
 * steps to the next vertex when the turn equals the gap to the current edge. intersectWith meets
 * two such lines.
 */
package unnamed;

import java.awt.geom.Point2D;
import java.util.List;

public class PolygonEdge {

   /**
    * Tolerance in degrees for treating angleDeg as horizontal or vertical.
    */
   static final double EPSILON = 1.0E-11;
   final List<Integer> indices;
   final List<geometry.Point2> points;
   int index;
   double angleDeg;

   public PolygonEdge(List<Integer> indices, List<geometry.Point2> points, int index, double angleDeg) {
      this.indices = indices;
      this.points = points;
      this.index = index;
      this.angleDeg = angleDeg;
   }

   double getSegmentAngle() {
      geometry.Point2 start = this.points.get(this.indices.get(this.index));
      geometry.Point2 end = this.points.get(this.indices.get((this.index + 1) % this.indices.size()));
      double deltaX = end.x - start.x;
      double deltaY = end.y - start.y;
      double angle = Math.atan2(deltaY, deltaX);
      angle = angle * 180.0 / Math.PI;
      // Maps atan2's range of -180 to 180 onto [0, 360), so -90 becomes 270.
      return angle < 0.0 ? 360.0 + angle : angle;
   }

   double getIntercept() {
      if (this.index == this.indices.size()) {
      }

      geometry.Point2 p = this.points.get(this.indices.get(this.index));
      // Intercept of the line at angleDeg through the current vertex, not of the polygon edge
      // itself.
      return p.y - this.getSlope() * p.x;
   }

   double getAngleDelta() {
      double segmentAngle = this.getSegmentAngle();
      double angleDelta = segmentAngle < 0.0 ? 360.0 + segmentAngle - this.angleDeg : segmentAngle - this.angleDeg;
      // An edge at 90 with the line at 30 gives 60; a negative gap gives 360.
      return angleDelta < 0.0 ? 360.0 : angleDelta;
   }

   Point2D.Double intersectWith(PolygonEdge edge) {
      boolean testintersect = FlowFlags.isSet();
      double minX;
      if (this.isVertical()) {
         geometry.Point2 p = this.points.get(this.indices.get(this.index));
         minX = p.x;
      } else if (this.isHorizontal()) {
         geometry.Point2 p = edge.points.get(edge.indices.get(edge.index));
         minX = p.x;
      } else {
         // The general case solves m1·x + b1 = m2·x + b2, so slopes 1 and -1 with intercepts 0 and
         // 2 meet at (1,1).
         minX = (edge.getIntercept() - this.getIntercept()) / (this.getSlope() - edge.getSlope());
      }

      double minY;
      if (this.isVertical()) {
         minY = edge.getIntercept();
      } else if (this.isHorizontal()) {
         minY = this.getIntercept();
      } else {
         minY = this.getSlope() * minX + this.getIntercept();
      }

      return new Point2D.Double(minX, minY);
   }

   double getSlope() {
      return Math.tan(Math.toRadians(this.angleDeg));
   }

   boolean isHorizontal() {
      return Math.abs(this.angleDeg) < EPSILON || Math.abs(this.angleDeg - 180.0) < EPSILON;
   }

   boolean isVertical() {
      return Math.abs(this.angleDeg - 90.0) < EPSILON || Math.abs(this.angleDeg - 270.0) < EPSILON;
   }

   void advance(double degrees) {
      // Exact equality: only a turn equal to the gap moves index, which wraps to 0 after the last
      // vertex.
      if (this.getAngleDelta() == degrees) {
         ++this.index;
         if (this.index == this.indices.size()) {
            this.index = 0;
         }
      }

      this.angleDeg += degrees;
   }
}
