package unnamed;

/** Where a pick was made: in the 3D scene or over the view's 2D overlay. */
public enum PickScope {
	SCENE,
	OVERLAY
}
