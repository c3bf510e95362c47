package unnamed;

import org.jogamp.vecmath.Matrix4d;

/**
 * Turns transforms about the vertical (y) axis of the scene.
 */
public final class Rotations {

    private Rotations() {
    }

    /** Turns {@code transform} by {@code angle} radians about its own vertical axis, keeping its translation. */
    public static void rotate(Matrix4d transform, double angle) {
        Matrix4d turn = new Matrix4d();
        turn.rotY(angle);
        transform.mul(turn);
    }
}
