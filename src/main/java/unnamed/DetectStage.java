package unnamed;

/**
 * Stage a detection job is in.
 */
public enum DetectStage {
    DETECT,
    PROPAG,
    TEXTURING
}
