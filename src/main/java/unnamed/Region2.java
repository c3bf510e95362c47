package unnamed;

import geometry.Transform;

/**
 * A box of the scene in a frame of its own: a region that a group model isolates or excludes.
 */
public class Region2 {
	private final Bounds bounds;
	private final Transform transform;

	public Region2(Bounds bounds, Transform transform) {
		this.bounds = bounds;
		this.transform = transform;
	}

	/** The region of a copy of the box in the given frame (the world's when null); null for a box without points. */
	public static Region2 fromBounds(Bounds bounds, Transform transform) {
		if (!Bounds.isValid(bounds)) {
			return null;
		}
		Transform frame = new Transform();
		if (transform != null) {
			frame.set(transform);
		} else {
			frame.setIdentity();
		}
		return new Region2(new Bounds(bounds), frame);
	}
}
