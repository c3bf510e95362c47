package unnamed;

/**
 * Where a pick is anchored: on an overlay drawn over the view, or on an element of the scene.
 */
public enum AnchorKind {
    OVERLAY,
    SCENE
}
