package unnamed;

import geometry.Transform2;

/** Transforms that the model nodes start from. */
public final class Transforms {
	/** The identity: the transform of a node that has not been moved. */
	public static final Transform2 DEFAULT = TransformUtil.newIdentity();

	private Transforms() {
	}
}
