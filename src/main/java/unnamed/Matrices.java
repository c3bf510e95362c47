package unnamed;

import geometry.Matrix2;
import geometry.Point3;
import geometry.Transform;
import geometry.Transform2;
import geometry.Vector3;

import org.jogamp.vecmath.Matrix3f;

/**
 * Products, inverses and rotations of the placement matrices of scene objects.
 */
public final class Matrices {

    private Matrices() {
    }

    public static Transform identity() {
        Transform result = new Transform();
        result.setIdentity();
        return result;
    }

    public static Transform2 identityTransform2() {
        Transform2 result = new Transform2();
        result.setIdentity();
        return result;
    }

    /**
     * @return the product of the matrices from left to right; null entries are skipped
     */
    public static Transform multiply(Transform[] matrices) {
        Transform result = identity();
        for (Transform matrix : matrices) {
            if (matrix != null) {
                result.mul(matrix);
            }
        }
        return result;
    }

    /**
     * @return the product of the matrices from left to right; null entries are skipped
     */
    public static Transform2 multiply(Transform2[] matrices) {
        Transform2 result = identityTransform2();
        for (Transform2 matrix : matrices) {
            if (matrix != null) {
                result.mul(matrix);
            }
        }
        return result;
    }

    /**
     * @return a copy of the rotation (the identity when null) scaled by the factor
     */
    public static Transform scale(Transform rotation, double factor) {
        Transform result = rotation != null ? new Transform(rotation) : identity();
        Transform scale = identity();
        scale.setScale(factor);
        result.mul(scale);
        return result;
    }

    /**
     * @return the point transformed by the matrix, the point itself unchanged
     */
    public static Point3 transform(Point3 point, Transform matrix) {
        Point3 result = new Point3(point);
        matrix.transform(result);
        return result;
    }

    public static Transform2 invert(Transform2 matrix) {
        Transform2 result = new Transform2(matrix);
        result.invert();
        return result;
    }

    /**
     * @param angles rotation angles about x, y and z in radians, applied in that order
     */
    public static Matrix2 toRotation(Vector3 angles) {
        Matrix2 x = new Matrix2();
        x.rotX(angles.x);
        Matrix2 y = new Matrix2();
        y.rotY(angles.y);
        Matrix2 z = new Matrix2();
        z.rotZ(angles.z);
        z.mul(y);
        z.mul(x);
        return z;
    }

    /**
     * @return the rotation angles about x, y and z of the matrix, as {@link #toRotation(Vector3)} takes them
     */
    public static Vector3 toEulerAngles(Transform2 matrix) {
        Matrix3f r = new Matrix3f();
        matrix.getRotationScale(r);
        double sy = -r.m20;
        double ay = Math.asin(Math.max(-1.0, Math.min(1.0, sy)));
        double ax;
        double az;
        if (Math.abs(sy) < 0.999999) {
            ax = Math.atan2(r.m21, r.m22);
            az = Math.atan2(r.m10, r.m00);
        } else {
            // gimbal lock: the x and z rotations turn about the same axis
            ax = Math.atan2(-r.m12, r.m11);
            az = 0;
        }
        return new Vector3(ax, ay, az);
    }
}
