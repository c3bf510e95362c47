package unnamed;

import geometry.Transform;

/** Transforms that the placement code starts from. */
public final class TransformConstants {
	/**
	 * The turn that stands a model whose up axis is z upright in the scene, whose up axis is y: a
	 * quarter turn back about the x axis.
	 */
	public static final Transform DEFAULT_ROTATION = new Transform();

	static {
		DEFAULT_ROTATION.rotX(-Math.PI / 2);
	}

	private TransformConstants() {
	}
}
