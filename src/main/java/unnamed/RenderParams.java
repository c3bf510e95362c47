/*
 * Plain holder of a named, labelled item's position, size, scale, angle and alpha.
 */
package unnamed;

class RenderParams {
   public String name = "";
   public String label = "";
   public double x;
   public double y;
   public double width;
   public double height;
   public double scale;
   public double angle;
   public double alpha;
}
