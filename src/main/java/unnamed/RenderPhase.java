package unnamed;

/**
 * The phases of one frame of a 3-D view that its node action handlers are told of.
 */
public enum RenderPhase {
    PRE_RENDER,
    POST_RENDER,
    CHANGE_CAMERA_POSITION,
    CHANGE_SCREEN_SCALE
}
