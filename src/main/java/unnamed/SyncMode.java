package unnamed;

/**
 * Whether a view follows the model's changes by itself or only when asked to.
 */
public enum SyncMode {
    AUTOMATIC,
    MANUAL
}
