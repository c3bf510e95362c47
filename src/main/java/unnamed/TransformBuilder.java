package unnamed;

import geometry.Transform;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Builds a rigid transform from a position and an orientation given by a forward and an up direction: the local x
 * axis goes forward, y up (made square to forward) and z completes a right-handed frame.
 */
public class TransformBuilder {

    private final Vector3d position = new Vector3d();
    private final Matrix3d rotation = new Matrix3d();

    public TransformBuilder() {
        rotation.setIdentity();
    }

    public void setPosition(Tuple3d p) {
        position.set(p);
    }

    /**
     * Orients the frame; {@code flipForward} and {@code flipUp} turn the given directions round. Directions that are
     * zero or parallel leave the orientation as it was.
     */
    public void setOrientation(Vector3d forward, Vector3d up, boolean flipForward, boolean flipUp) {
        Vector3d x = new Vector3d(forward);
        Vector3d y = new Vector3d(up);
        if (flipForward) {
            x.negate();
        }
        if (flipUp) {
            y.negate();
        }
        if (x.lengthSquared() == 0) {
            return;
        }
        x.normalize();
        Vector3d along = new Vector3d(x);
        along.scale(y.dot(x));
        y.sub(along);
        if (y.lengthSquared() < 1e-24) {
            return;
        }
        y.normalize();
        Vector3d z = new Vector3d();
        z.cross(x, y);
        rotation.setColumn(0, x);
        rotation.setColumn(1, y);
        rotation.setColumn(2, z);
    }

    public Transform build() {
        return new Transform(rotation, position, 1.0);
    }
}
