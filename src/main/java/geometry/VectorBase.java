package geometry;

/**
 * The view of a 3D vector that direction setters take.
 */
public interface VectorBase extends Tuple3 {
}
