/*
 * Groups point, vector, angle and size values into one mutable record for other code to fill and
 * read; it has no logic of its own.
 */
package unnamed;

import geometry.GridPoint;
import geometry.Point3;
import geometry.Vector3;

/**
 * With no constructor or checks, unset object fields stay null and numeric fields stay zero until
 * a caller assigns them.
 */
public class GeometryData {
    public Point3 eyePoint;
    public Point3 targetPoint;
    public Vector3 upDirection;
    public Vector3 lookDirection;
    public double fieldOfView;
    public Point3 minBound;
    public Point3 maxBound;
    public Point3 center;
    public Point3 size;
    public Point3 originPoint;
    public Point3 extent;
    public GridPoint normal;
    public Vector3 forwardVector;
    public Vector3 rightVector;
    public int width;
    public int height;
}
