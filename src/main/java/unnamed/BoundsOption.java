package unnamed;

/**
 * Which nodes of a view the bounds are taken over.
 */
public enum BoundsOption {
    ALL,
    SELECTION
}
