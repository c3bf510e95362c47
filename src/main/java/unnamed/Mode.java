package unnamed;

/**
 * How the view follows manual moves: in steps of the set amount, or smoothly while a key is held.
 */
public enum Mode {
    MANUAL,
    SMOOTH
}
