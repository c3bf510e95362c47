package unnamed;

import geometry.Point3;
import geometry.Vector3;

/**
 * A SearchRequest with additional information found during the search process.
 */
public class SurfaceSearchRequest extends SearchRequest {
  
  // predefined mode constants
  public static final int MODE_FIRST = 0;
  
  public static final int MODE_SECOND = 1;

  public boolean flipped = false;
  public boolean visited = false;

  public Vector3 lastNormal = null;
  
  public Point3 start = null;
  
  public Point3 end = null;
  
  public Config2 startSurface = null;
  
  public Config2 endSurface = null;
  
  public Config2 hitSurface = null;
  
  public Axis material = null;
  
  /** thickness tolerance */
  public ToleranceRange tolerance;

  /**
   * Creates a new SurfaceSearchRequest with thickness tolerance settings.
   * 
   * @param toleranceEnabled whether thickness tolerance is in effect
   * @param toleranceAmount lower limit of the tolerance
   * @param maxPer1Terrain upper limit of the tolerance
   */
  public SurfaceSearchRequest(boolean toleranceEnabled, double toleranceAmount, double maxPer1Terrain) {
    
    tolerance = new ToleranceRange(toleranceEnabled, toleranceAmount, maxPer1Terrain);
  }

  /**
   * Utility method for pixel conversions
   * @return pair of { width, height }
   */
  public static int[] toPixels(double base, double windowZoom) {

    double scale = base / 1.0 * (Config4.referenceSize / 0.1) / (windowZoom * windowZoom / 9.999999747378752e-05);

    int width = (int) (Config4.imageWidth * scale);
    int height = (int) (Config4.imageHeight * scale);
    return new int[] {width, height};
  }
  
}
