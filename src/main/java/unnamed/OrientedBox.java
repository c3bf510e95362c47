/*
 * Finds the principal axes of a 2D point set from its covariance, and the extreme points along
 * them. compute averages the points into a centroid and sums their squared deviations. It then
 * tries the two principal angles from atan2 and keeps the one with the smaller and the one with
 * the larger spreadAlong value. Last, it projects every point onto both axis pairs to find the
 * extremes. The constructor runs compute once, and the getters only read what the last compute
 * left.
 */
package unnamed;

import geometry.Rect;

import java.util.Iterator;
import java.util.List;

public class OrientedBox {

   private List<geometry.Point2> points;
   private geometry.Point2 centroid;
   /**
    * Sums of squared and cross deviations from the centroid, not divided by the point count;
    * spreadAlong does the division.
    */
   private double covXX;
   private double covYY;
   private double covXY;
   private double minAngle;
   private double maxAngle;
   /**
    * Values of spreadAlong at minAngle and maxAngle.
    */
   private double minSpread;
   private double maxSpread;
   /**
    * Unit vectors: axis1 is (cos, sin) of the angle, and axis2 is that vector turned a quarter
    * turn counterclockwise.
    */
   private Rect minAxis1;
   private Rect minAxis2;
   private Rect maxAxis1;
   private Rect maxAxis2;
   /**
    * Smallest and largest signed projections of each point minus the centroid onto minAxis1,
    * minAxis2, maxAxis1 and maxAxis2 in turn.
    */
   private double minAxis1Proj;
   private double maxAxis1Proj;
   private double minAxis2Proj;
   private double maxAxis2Proj;
   private double minMaxAxis1Proj;
   private double maxMaxAxis1Proj;
   private double minMaxAxis2Proj;
   private double maxMaxAxis2Proj;
   /**
    * Points on the minAxis1 or maxAxis1 line through the centroid, placed at the extreme
    * projections.
    */
   private geometry.Point2 minAxis1Point;
   private geometry.Point2 maxAxis1Point;
   private geometry.Point2 minMaxAxis1Point;
   private geometry.Point2 maxMaxAxis1Point;

   public geometry.Point2 getCentroid() {
      return this.centroid;
   }

   public Rect getMinAxis1() {
      return this.minAxis1;
   }

   public Rect getMinAxis2() {
      return this.minAxis2;
   }

   public geometry.Point2 getMinAxis1Point() {
      return this.minAxis1Point;
   }

   public geometry.Point2 getMaxAxis1Point() {
      return this.maxAxis1Point;
   }

   public double getMinSpread() {
      return this.minSpread;
   }

   public Rect getMaxAxis1() {
      return this.maxAxis1;
   }

   public Rect getMaxAxis2() {
      return this.maxAxis2;
   }

   public geometry.Point2 getMinMaxAxis1Point() {
      return this.minMaxAxis1Point;
   }

   public geometry.Point2 getMaxMaxAxis1Point() {
      return this.maxMaxAxis1Point;
   }

   public double getMaxSpread() {
      return this.maxSpread;
   }

   public OrientedBox(List<geometry.Point2> pts) {
      this.covXX = this.covYY = this.covXY = 0.0;
      this.minAxis1Proj = Double.POSITIVE_INFINITY;
      this.maxAxis1Proj = Double.NEGATIVE_INFINITY;
      this.minAxis2Proj = Double.POSITIVE_INFINITY;
      this.maxAxis2Proj = Double.NEGATIVE_INFINITY;
      this.minMaxAxis1Proj = Double.POSITIVE_INFINITY;
      this.maxMaxAxis1Proj = Double.NEGATIVE_INFINITY;
      this.minMaxAxis2Proj = Double.POSITIVE_INFINITY;
      this.maxMaxAxis2Proj = Double.NEGATIVE_INFINITY;
      this.compute(pts);
   }

   public void compute(List<geometry.Point2> pts) {
      boolean debugOb = FlowFlags.isSet();
      this.points = pts;
      // When the list is reported empty, only points changes. Centroid, axes and spreads stay as
      // the previous call left them, and after the constructor alone the centroid stays null.
      if (!CollectionUtils.isEmpty(this.points)) {
         int n = this.points.size();
         this.centroid = new geometry.Point2();
         Iterator<geometry.Point2> it = this.points.iterator();

         // Three chained loops: the centroid sum runs first. When its iterator is exhausted the
         // covariance pass starts, and when that one ends the projection pass runs and returns.
         while (true) {
            if (!it.hasNext()) {
               this.centroid.x /= n;
               this.centroid.y /= n;
               this.covXX = this.covYY = this.covXY = 0.0;
               it = this.points.iterator();

               while (true) {
                  if (!it.hasNext()) {
                     this.minSpread = Double.POSITIVE_INFINITY;
                     this.maxSpread = Double.NEGATIVE_INFINITY;
                     // Principal axis angles of the point covariance
                     double atan = Math.atan2(2.0 * this.covXY, this.covXX - this.covYY);
                     double angle = 0.5 * atan;
                     double spread = this.spreadAlong(angle);
                     // The comparisons are strict, so on a tie, such as points with equal spread
                     // in every direction, both minAngle and maxAngle take the first candidate.
                     if (spread < this.minSpread) {
                        this.minAngle = angle;
                        this.minSpread = spread;
                     }

                     if (spread > this.maxSpread) {
                        this.maxAngle = angle;
                        this.maxSpread = spread;
                     }

                     angle = 0.5 * (Math.PI + atan);
                     spread = this.spreadAlong(angle);
                     if (spread < this.minSpread) {
                        this.minAngle = angle;
                        this.minSpread = spread;
                     }

                     if (spread > this.maxSpread) {
                        this.maxAngle = angle;
                        this.maxSpread = spread;
                     }

                     double sin = Math.sin(this.minAngle);
                     double cos = Math.cos(this.minAngle);
                     // Points (-1,0) and (1,0) give covXX 2 and the others 0. Angle 0 gives spread
                     // 0 and angle π/2 gives spread 1, so minAxis1 is (1,0), along the points, and
                     // maxAxis1 is about (0,1).
                     this.minAxis1 = new Rect(cos, sin);
                     this.minAxis2 = new Rect(-sin, cos);
                     sin = Math.sin(this.maxAngle);
                     cos = Math.cos(this.maxAngle);
                     this.maxAxis1 = new Rect(cos, sin);
                     this.maxAxis2 = new Rect(-sin, cos);
                     this.minAxis1Proj = Double.POSITIVE_INFINITY;
                     this.maxAxis1Proj = Double.NEGATIVE_INFINITY;
                     this.minAxis2Proj = Double.POSITIVE_INFINITY;
                     this.maxAxis2Proj = Double.NEGATIVE_INFINITY;
                     this.minMaxAxis1Proj = Double.POSITIVE_INFINITY;
                     this.maxMaxAxis1Proj = Double.NEGATIVE_INFINITY;
                     this.minMaxAxis2Proj = Double.POSITIVE_INFINITY;
                     this.maxMaxAxis2Proj = Double.NEGATIVE_INFINITY;
                     Iterator<geometry.Point2> it2 = this.points.iterator();

                     while (true) {
                        if (!it2.hasNext()) {
                           // In that example these are (-1,0) and (1,0), while both maxAxis1
                           // extremes fall on the centroid.
                           this.minAxis1Point = Vectors.offsetPoint(this.centroid, this.minAxis1, this.minAxis1Proj);
                           this.maxAxis1Point = Vectors.offsetPoint(this.centroid, this.minAxis1, this.maxAxis1Proj);
                           this.minMaxAxis1Point = Vectors.offsetPoint(this.centroid, this.maxAxis1, this.minMaxAxis1Proj);
                           this.maxMaxAxis1Point = Vectors.offsetPoint(this.centroid, this.maxAxis1, this.maxMaxAxis1Proj);
                           return;
                        }

                        geometry.Point2 pt = it2.next();
                        Rect delta = Vectors.vectorTo(this.centroid, pt);
                        double proj = Vectors.dot(this.minAxis1, delta);
                        double proj2 = Vectors.dot(this.minAxis2, delta);
                        double proj3 = Vectors.dot(this.maxAxis1, delta);
                        double proj4 = Vectors.dot(this.maxAxis2, delta);
                        if (proj < this.minAxis1Proj) {
                           this.minAxis1Proj = proj;
                        }

                        if (proj > this.maxAxis1Proj) {
                           this.maxAxis1Proj = proj;
                        }

                        if (proj2 < this.minAxis2Proj) {
                           this.minAxis2Proj = proj2;
                        }

                        if (proj2 > this.maxAxis2Proj) {
                           this.maxAxis2Proj = proj2;
                        }

                        if (proj3 < this.minMaxAxis1Proj) {
                           this.minMaxAxis1Proj = proj3;
                        }

                        if (proj3 > this.maxMaxAxis1Proj) {
                           this.maxMaxAxis1Proj = proj3;
                        }

                        if (proj4 < this.minMaxAxis2Proj) {
                           this.minMaxAxis2Proj = proj4;
                        }

                        if (proj4 > this.maxMaxAxis2Proj) {
                           this.maxMaxAxis2Proj = proj4;
                        }
                     }
                  }

                  geometry.Point2 pt = it.next();
                  this.covXX += (pt.x - this.centroid.x) * (pt.x - this.centroid.x);
                  this.covYY += (pt.y - this.centroid.y) * (pt.y - this.centroid.y);
                  this.covXY += (pt.x - this.centroid.x) * (pt.y - this.centroid.y);
               }
            }

            geometry.Point2 pt = it.next();
            this.centroid.x += pt.x;
            this.centroid.y += pt.y;
         }
      }
   }

   public double spreadAlong(double angle) {
      if (CollectionUtils.isEmpty(this.points)) {
         return Double.POSITIVE_INFINITY;
      } else {
         // sin goes to x and cos to y, so the result is the variance along (-sin, cos), a quarter
         // turn from the angle. That is why minAngle's own direction carries the larger variance.
         double x = Math.sin(angle);
         double y = Math.cos(angle);
         return (this.covXX * x * x + this.covYY * y * y - 2.0 * this.covXY * x * y) / this.points.size();
      }
   }
}
