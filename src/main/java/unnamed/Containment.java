package unnamed;

/**
 * How a bounding box lies against a shape: wholly inside, wholly outside or across its border.
 */
public enum Containment {
    INCLUDED,
    EXCLUDED,
    PARTIALLY
}
