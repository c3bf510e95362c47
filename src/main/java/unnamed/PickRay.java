package unnamed;

import geometry.Point3;
import geometry.Vector3;

/**
 * A pick ray: the ray from the eye through the picked pixel.
 */
public class PickRay {
	/** A half line given by its start and its direction. */
	public static class Ray {
		public final Point3 origin;
		public final Vector3 direction;

		public Ray(Point3 origin, Vector3 direction) {
			this.origin = origin;
			this.direction = direction;
		}
	}

	public final Ray ray;

	public PickRay(Point3 origin, Vector3 direction) {
		this.ray = new Ray(origin, direction);
	}
}
