package unnamed;

import geometry.Point3;
import geometry.Vector3;

public class SettingsHolder2 extends SearchRequest {
   public ToleranceRange settings;

   /** Name shown in debug output, or null. */
   public String debugName;
   public Object hint;
   public boolean interactive;
   /** Whether the point the search starts at is an end of the shape. */
   public boolean p_at_end;
   /** Whether the found axis is turned into a tube. */
   public boolean makeTube;
   /** The guide ends a search runs between, with their frames, or null. */
   public Point3 start;
   public Point3 end;
   public Config2 startSurface;
   public Config2 endSurface;
   /** The normal of the last found section, with its frame, or null. */
   public Vector3 lastNormal;
   public Config2 normalSurface;
   public Object material;
   public boolean smooth;
   public boolean flipped;
   public boolean visited;
   private TransformContext context;

   public SettingsHolder2(boolean enabled, double minimum, double maximum) {
      this.settings = new ToleranceRange(enabled, minimum, maximum);
   }

   public void setContext(TransformContext context) {
      this.context = context;
   }

   public TransformContext getContext() {
      return context;
   }

   /**
    * The least number of points the mantle and the most the inside of a tube of the radius may hold
    * along a window of Config4.BIN_WINDOW bins, for points the given spacing apart: half of what a
    * full mantle and a full end cap would hold.
    */
   public static int[] pointCountLimits(double radius, double spacing) {
      double length = Config4.BIN_WINDOW * Config4.BIN_SIZE;
      double area = spacing * spacing;
      int minShell = Math.max(1, (int) (0.5 * 2.0 * Math.PI * radius * length / area));
      int maxInside = Math.max(1, (int) (0.5 * Math.PI * radius * radius / area));
      return new int[]{minShell, maxInside};
   }
}
