package unnamed;

import java.util.ArrayList;

import geometry.Point3;
import geometry.Vector3;

public class BoundingSphere2 {

    private Point3 center;
    private double radius;

    /**
     * Get the center of the sphere.
     */

    public Point3 getCenter() {
        return center;
    }

    /**
     * Set the center of the sphere
     */

    public void setCenter(Point3 value) {
        center.set(value.x, value.y, value.z);
    }

    /**
     * Get radius of sphere.
     */

    public double getRadius() {
        return radius;
    }

    /**
     * Set radius.
     */

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public BoundingSphere2() {
        center = new Point3();
        radius = 0;
    }


    /**
     * Estimate a bounding sphere to encompass a set of points. This implementation is simple but not optimal:
     * the final radius may be larger than that of the smallest enclosing sphere.
     */

    public BoundingSphere2(ArrayList<Point3> points) {
        center = new Point3();
        radius = 0;

        // Step 1: Calculate center position of sphere by averaging all points.

        center.set(0, 0, 0);
        for (Point3 point : points) {
            center.x += point.x;
            center.y += point.y;
            center.z += point.z;
        }
        center.x /= points.size();
        center.y /= points.size();
        center.z /= points.size();

        // Step 2: calculate the radius of the sphere.

        radius = 0;
        for (Point3 point : points) {
            double distance = Vectors.distanceSquared(point, center);
            if (distance > radius) {
                radius = distance;
            }
        }
        radius = Math.sqrt(radius);
    }


    /**
     * Moving sphere intersection using swept technique to also include the sphere's radius.
     */

    public boolean sweepIntersects(Point3 start, Vector3 move, double length, double radius) {

        // Create translation vector to move bounding sphere center position to the starting position of line.

        Vector3 translation = new Vector3(center.x - start.x, center.y - start.y, center.z - start.z);

        // Project translation vector onto line to get distance.

        double distance = Vectors.dot(translation, move);

        // Get length squared.

        double lengthSquared = translation.lengthSquared();

        // ABORT: the sphere lies behind the start point and out of reach.

        if (distance <= 0.0 && lengthSquared > this.radius * this.radius) {
            return (false);
        }


        if ((lengthSquared - (distance * distance)) <=
                (this.radius + (Math.abs(distance) * radius / length)) * (this.radius + (Math.abs(distance) * radius / length))) {
            return (true);
        }

        return (false);
    }

    /**
     * Does the sphere contain a point in space?
     */

    public boolean containsPoint(Point3 point) {
        Vector3 vectorBetween = new Vector3(center.x - point.x, center.y - point.y, center.z - point.z);
        double length = Vectors.lengthSquared(vectorBetween);
        if (length > radius * radius) {
            return (false);
        }
        return (true);
    }
}
