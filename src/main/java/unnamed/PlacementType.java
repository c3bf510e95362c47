package unnamed;

/**
 * The placement values of a shape shown in its properties: where it was generated, its center as
 * placed and as measured, and its dimensions.
 */
public enum PlacementType implements Property {
    LOCAL_GEN,
    CENTER,
    CENTER_ACTUAL,
    DIMENSIONS
}
