package unnamed;

import geometry.Transform;

/**
 * A placement that is also a space: the coordinates of a shape's own frame, which its transform
 * takes into the model ({@link #getTransform(boolean)}).
 */
public class PlacementSpace extends Transform implements ColorScale {
	private static final long serialVersionUID = 1L;

	public PlacementSpace(Transform placement) {
		super(placement);
	}

	@Override
	public boolean hasTransform() {
		return true;
	}

	@Override
	public Transform getTransform(boolean inverse) {
		Transform result = new Transform(this);
		if (inverse) {
			result.invert();
		}
		return result;
	}
}
