package unnamed;

/**
 * What the user did to a tile of a renderer's image.
 */
public interface TileAction {
}
