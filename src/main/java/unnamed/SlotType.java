package unnamed;

/**
 * The slots of a tool's colored line handles.
 */
public enum SlotType {
    T,
    U,
    V,
    W
}
