package unnamed;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/** Builds the transform that a transform dialog's fields describe. */
public final class ComponentLookup {
	private ComponentLookup() {
	}

	/**
	 * The transform, applied onto the node's pose at {@code current}, that scales by {@code scale} and moves by
	 * {@code position} plus the offset {@code size} when {@code relative}, else to that position; given in the
	 * {@code source} system and brought into the {@code target} system (when both are given).
	 */
	public static Transform buildTransform(boolean relative, Point3 current, Vector3 position, Vector3 size, Vector3 scale,
			AppContext2 context, Channel target, Channel source) {
		Transform result = new Transform();
		result.setIdentity();
		result.m00 = scale.x;
		result.m11 = scale.y;
		result.m22 = scale.z;
		double x = position.x + size.x;
		double y = position.y + size.y;
		double z = position.z + size.z;
		if (!relative && current != null) {
			x -= scale.x * current.x;
			y -= scale.y * current.y;
			z -= scale.z * current.z;
		}
		result.m03 = x;
		result.m13 = y;
		result.m23 = z;
		if (source != null && target != null && source != target) {
			Transform from = new Transform(source.getTransform());
			Transform to = new Transform(target.getTransform());
			to.invert();
			to.mul(from);
			to.mul(result);
			result = to;
		}
		return result;
	}
}
