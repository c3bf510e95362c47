package unnamed;

import java.awt.geom.Point2D;

/**
 * Two-dimensional sample: a point with a distance and an angle.
 *
 * @see Sample
 */
public class Sample2D {

  /** point of this sample */
  public Point2D point;

  public double distance;

  public double angle;

}
