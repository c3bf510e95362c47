package unnamed;

/**
 * How a shape drawn over a view is painted: filled, or filled with its edge drawn as well.
 */
public enum FillStyle {
    FILLED,
    FILLED_AND_HEDGE
}
