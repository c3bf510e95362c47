package unnamed;

import geometry.Transform;

/**
 * The scene coordinates of model coordinates under a transform: {@code w} is 1 for a point and 0 for a
 * direction, which the translation does not move. Without a transform the coordinates stay as they are.
 */
public final class SceneCoords {

   private SceneCoords() {
   }

   public static double toSceneX(double x, double y, double z, double w, Transform transform) {
      return transform == null ? x : transform.m00 * x + transform.m01 * y + transform.m02 * z + transform.m03 * w;
   }

   public static double toSceneY(double x, double y, double z, double w, Transform transform) {
      return transform == null ? y : transform.m10 * x + transform.m11 * y + transform.m12 * z + transform.m13 * w;
   }

   public static double toSceneZ(double x, double y, double z, double w, Transform transform) {
      return transform == null ? z : transform.m20 * x + transform.m21 * y + transform.m22 * z + transform.m23 * w;
   }
}
