package unnamed;

/**
 * An element of the scene whose placement the scene manager follows: the manager is told when it
 * was moved.
 */
public interface EntityBase extends Element3 {
}
