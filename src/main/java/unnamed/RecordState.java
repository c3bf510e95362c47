package unnamed;

/**
 * The states of a screen recording.
 */
public enum RecordState {
    READY,
    RECORDING,
    PAUSED,
    FINALIZING,
    REINITIALIZING
}
