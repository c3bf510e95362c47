package unnamed;

/**
 * A tile of a renderer's image that the user acted on.
 */
public interface TileHandle {
}
