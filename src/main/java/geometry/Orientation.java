package geometry;

/**
 * The view of a 3D vector that orientation setters take.
 */
public interface Orientation extends Tuple3 {
}
