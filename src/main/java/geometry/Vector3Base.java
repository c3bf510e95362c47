package geometry;

/**
 * The view of a 3D vector that axis setters take.
 */
public interface Vector3Base extends Tuple3 {
}
