package unnamed;

import geometry.GridPoint;
import geometry.Point2;
import geometry.Point22;
import geometry.Point3;
import geometry.Rect;
import geometry.Vector3;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Utility class providing search operations for samples in a point cloud.
 *
 * <p>This class contains static methods for:
 * <ul>
 *   <li>Tracing from a start point through the collision data</li>
 *   <li>Trying a set of candidate directions one after the other</li>
 *   <li>Tolerance checking</li>
 * </ul>
 *
 * <p>The log messages are kept in an encoded string table.
 *
 * @see SearchRequest
 * @see Sample
 */
public class SearchUtil {
  
  /**
   * List of candidate directions.
   * Includes the three axis directions plus six diagonal directions.
   */
  public static final List<Vector3> DIRECTIONS;
  private static final String[] MESSAGES;
  
  // Decodes the message table, then builds the candidate directions
  static {
    String[] text = new String[6];
    int idx = 0;
    String in = "";
    int len = "".length();
    char ch = '\u0019';
    int n = -1;
    int key = 105;
    boolean secondPart = false;
    while (true) {
      n++;
      char[] a = in.substring(n, n + ch).toCharArray();
      int j = 0;
      do {
        a[j] = (char) (a[j] ^ key ^ new int[]{'h', '%', 'r', '+', 'Y', '}', 'q'}[j % 7]);
        j++;
      } while (j < a.length);
      text[idx++] = new String(a).intern();
      n += ch;
      if (n < len) {
        ch = in.charAt(n);
        continue;
      }
      if (secondPart)
        break;
      // the second part is read with another key
      in = "";
      len = "".length();
      ch = '\r';
      n = -1;
      key = 117;
      secondPart = true;
    }
    MESSAGES = text;
    DIRECTIONS = new ArrayList<>();
    DIRECTIONS.add(new Vector3(Vectors.xAxis()));
    DIRECTIONS.add(new Vector3(Vectors.yAxis()));
    DIRECTIONS.add(new Vector3(Vectors.zAxis()));
    Vector3 v = new Vector3(Vectors.diagonal, Vectors.diagonal, 0D);
    v.normalize();
    DIRECTIONS.add(v);
    v = new Vector3(Vectors.diagonal, -Vectors.diagonal, 0D);
    v.normalize();
    DIRECTIONS.add(v);
    v = new Vector3(Vectors.diagonal, 0D, Vectors.diagonal);
    v.normalize();
    DIRECTIONS.add(v);
    v = new Vector3(Vectors.diagonal, 0D, -Vectors.diagonal);
    v.normalize();
    DIRECTIONS.add(v);
    v = new Vector3(0D, Vectors.diagonal, Vectors.diagonal);
    v.normalize();
    DIRECTIONS.add(v);
    v = new Vector3(0D, Vectors.diagonal, -Vectors.diagonal);
    v.normalize();
    DIRECTIONS.add(v);
  }
  
  /**
   * Traces from the start point through the collision data to find a valid sample.
   * Creates a search sphere around the start point and collects what intersects it.
   * 
   * @param startPoint starting point for the trace
   * @param directions directions to try first, or null to derive one
   * @param searchRadius radius of the search sphere
   * @param distance horizontal spacing passed on to the search
   * @param sampleRange vertical spacing passed on to the search
   * @param tolerances thickness tolerance range
   * @param parentSurface parent surface for coordinate context
   * @param csFiles collision files to check against
   * @param collisionElements collision elements to check against
   * @param avoidSolids if true, avoid solid collisions
   * @param csFile2 secondary collision file index
   * @param debugPrefix prefix for debug file names, or null
   * @param label label passed on to the search, or null
   * @param isHard whether to use hard element collision
   * @param cache collision cache map
   * @param maxResults maximum number of results
   * @return found sample, or null if none found
   */
  public static Sample trace(Point3 startPoint, Vector3[] directions, double searchRadius, double distance, double sampleRange, ToleranceRange tolerances, Config2 parentSurface,
      List<IndexStore> csFiles, List<AbstractSelection> collisionElements, boolean avoidSolids, int csFile2, String debugPrefix, String label, boolean isHard, Map<Association, Association> cache,
      int maxResults) {
    SphereItem sphere = new SphereItem(null, parentSurface);
    sphere.setCenter(startPoint);
    sphere.setRadius(searchRadius, false);
    sphere.updateGeometry();
    List cList = new ArrayList();
    Constraint c = new Constraint(sphere);
    cList.add(c);
    List partitions = Intersector.intersect(cList, csFiles, collisionElements, parentSurface, maxResults, avoidSolids, csFile2, null, 0, Candidate::new, cache);
    if(CollectionUtils.isEmpty(partitions))
      return null;
    else
      return findPathWithDirections(startPoint, parentSurface, partitions, directions, tolerances, distance, sampleRange, Config4.fitPrecision, debugPrefix, label, isHard, 0D, Double.POSITIVE_INFINITY, Config4.maxHoleSize);
  }
  
  /**
   * Searches the points around a frame for an accepted sample.
   * With a start point the first accepted sample is returned, otherwise
   * the accepted sample closest to the frame origin.
   * 
   * @param baseFrame the base coordinate frame
   * @param widthRange width range of the search
   * @param heightRange height range of the search
   * @param startPoint starting point for the search
   * @param parentSurface parent surface for coordinate context
   * @param points list of colored points to search
   * @param tolerances thickness tolerance range
   * @param debugPrefix prefix for debug file names, or null
   * @param label label for this search, or null
   * @param isHard whether to use hard element collision
   * @param horizontalSpacing horizontal spacing
   * @param verticalSpacing vertical spacing
   * @param fitPrecision fit precision
   * @param minGap minimum gap size
   * @param maxGap maximum gap size
   * @param maxHoleSize maximum hole size
   * @return found sample, or null if none found
   */
  public static Sample search(
      BaseElement baseFrame, 
      double widthRange, double heightRange,
      Point3 startPoint, Config2 parentSurface, List<ColoredPoint> points,
      ToleranceRange tolerances, String debugPrefix, String label, boolean isHard, 
      double horizontalSpacing, double verticalSpacing, double fitPrecision,
      double minGap, double maxGap, int maxHoleSize) {
    PointClusterer cluster = PointClusterer.buildTrackedCluster(baseFrame, widthRange, heightRange, parentSurface, points, fitPrecision, 0D, 0D, debugPrefix, label, isHard, startPoint, horizontalSpacing, verticalSpacing, minGap, maxGap, maxHoleSize);

    List filteredPoints = (cluster != null)? cluster.points : null;
    BaseElement sectionFrame = (cluster != null)? cluster.frame : null;
    
    if(CollectionUtils.isEmpty(filteredPoints) || (sectionFrame == null))
      return null;
    
    if(startPoint != null) {
      // the first accepted sample is returned
      for(Object item : filteredPoints) {
        Sample sample = (Sample) item;
        if(sample != null? tolerances.isAccepted(sample.thickness) : false) {
          return sample;
        }
      }
      return null;
    }
    
    // the accepted sample closest to the origin, distance = sqrt(u^2 + v^2)
    Sample closest = null;
    double closestDistance = Double.POSITIVE_INFINITY;
    for(Object item : filteredPoints) {
      Sample sample = (Sample) item;
      boolean localPredicate = (sample != null)? tolerances.isAccepted(sample.thickness) : false;
      if(!localPredicate)
        continue;
      double currDistance = Math.sqrt(sample.u * sample.u + sample.v * sample.v);
      if(currDistance < closestDistance) {
        closestDistance = currDistance;
        closest = sample;
      }
    }
    return closest;
  }
  
  /**
   * Builds the initial direction for search based on a plane fitted to the points.
   * The points in the plane are projected into it, put into a grid, and the
   * oriented box of the cluster at the origin gives the direction.
   * 
   * @param startPoint the start point of the search
   * @param parentSurface parent surface for context
   * @param points list of colored points to analyze
   * @param debugFilePrefix prefix for debug file names, or null for no debug image
   * @return initial search direction, or null if none could be determined
   */
  private static Vector3 buildInitialDirection(Point3 startPoint, Config2 parentSurface, List<ColoredPoint> points, String debugFilePrefix) {
    Grid grid;
    final double maxNormalDiff = 0.001d;
    final double cellSize = 0.01d;
    PlaneFitter planeFitter = PlaneFitter.fitWithCount(startPoint, parentSurface, 100, points);
    if(planeFitter == null || planeFitter.normal == null) {
      Log.logger.debug(MESSAGES[1]);
      return null;
    }
    BaseElement localFrame = new BaseElement();
    localFrame.setOrigin(startPoint);
    localFrame.setDirection(planeFitter.normal, false);
    double maxAbsX = 0D;
    double maxAbsY = 0D;
    List points2D = new ArrayList();
    for(ColoredPoint p : points) {
      // only points lying in the fitted plane are used
      double d0 = localFrame.toLocalZ(p.getX(), p.getY(), p.getZ());
      if(Math.abs(d0) > maxNormalDiff)
        continue;
      double tx = localFrame.toLocalX(p.getX(), p.getY(), p.getZ());
      double ty = localFrame.toLocalY(p.getX(), p.getY(), p.getZ());
      Point2 pt2 = new Point2(tx, ty);
      points2D.add(pt2);
      if(Math.abs(tx) > maxAbsX)
        maxAbsX = Math.abs(tx);
      if(Math.abs(ty) > maxAbsY)
        maxAbsY = Math.abs(ty);
    }

    double gridWidth = 2D * maxAbsX;
    double gridHeight = 2D * maxAbsY;
    Point22 minPoint = new Point22(-(float)maxAbsX, -(float)maxAbsY);
    int gridSizeX = (int)Math.ceil(gridWidth / cellSize);
    int gridSizeY = (int)Math.ceil(gridHeight / cellSize);
    grid = new Grid(minPoint, gridSizeX, gridSizeY, cellSize, false);
    grid.addPoints(points2D, 1, null, false, true);
    grid.buildClusters();
    GridPoint gridPoint = grid.toGridPoint(0D, 0D);
    int g = 0;
    List adjacentGridPoints = grid.findCells(gridPoint.x, gridPoint.y, g, g);
    if(CollectionUtils.isEmpty(adjacentGridPoints)) {
      Log.logger.debug(MESSAGES[0]);
      return null; 
    }
    List gridPoints = (List)grid.getCells().get(adjacentGridPoints.get(0));
    if(CollectionUtils.isEmpty(gridPoints)) {
      Log.logger.debug(MESSAGES[4]);
      return null;
    }
    List points2DSelected = new ArrayList();
    for(Object cell : gridPoints) {
      List indexes = ((GridCell) cell).getPointIndices();
      if(CollectionUtils.isEmpty(indexes))
        continue;
      for(Object index : indexes) {
        Point2 pt2 = (Point2)points2D.get(((Integer)index).intValue());
        points2DSelected.add(pt2);
      }
    }
    OrientedBox bbox = new OrientedBox(points2DSelected);
    if(debugFilePrefix != null)  // debugging image
    {
      int w = grid.getWidth();
      int h = grid.getHeight();
      BufferedImage image = grid.render(grid.getCells(), w, h, 50);
      BufferedImage image2 = new BufferedImage(w, h, image.getType());
      Graphics2D g2d = image2.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      g2d.drawImage(image, 0, 0, w, h, null);
      Point2 bbP1 = bbox.getMinAxis1Point();
      Point2 bbP2 = bbox.getMaxAxis1Point();
      GridPoint gP1 = grid.toGridPoint(bbP1.x, bbP1.y);
      GridPoint gP2 = grid.toGridPoint(bbP2.x, bbP2.y);
      Point2 dP1 = new Point2(gP1.x, h - 1 - gP1.y);
      Point2 dP2 = new Point2(gP2.x, h - 1 - gP2.y);
      Point2 mmaP1 = bbox.getMinMaxAxis1Point();
      Point2 mmaP2 = bbox.getMaxMaxAxis1Point();
      GridPoint gP3 = grid.toGridPoint(mmaP1.x, mmaP1.y);
      GridPoint gP4 = grid.toGridPoint(mmaP2.x, mmaP2.y);
      Point2 dP3 = new Point2(gP3.x, h - 1 - gP3.y);
      Point2 dP4 = new Point2(gP4.x, h - 1 - gP4.y);
      TextRenderer.drawLine(g2d, dP1, dP2, Color.GREEN, null, null);
      TextRenderer.drawLine(g2d, dP3, dP4, Color.RED, null, null);
      g2d.dispose();
      String fileName = (new StringBuilder(
                              String.valueOf(debugFilePrefix))).append(
                              "").append(MESSAGES[2]).append(ImageFormat.JPG.getExtension())
                              .toString();
      ImageOps.write(image2, fileName, ImageFormat.JPG);
    }
    Rect rect = bbox.getMinAxis1();
    
    return new Vector3(localFrame.toWorld(rect.x, rect.y, 0D));
  }
  
  /**
   * Checks if two values are within tolerance of each other.
   * 
   * @param value the first value
   * @param reference the second value
   * @return true if values are within closeness tolerance
   */
  public static boolean isClose(double value, double reference) {
    return isWithin(value, reference, Config4.closeTolerance);
  }
  
  /**
   * Checks if one value is within a relative tolerance of another.
   * 
   * @param value the value to check
   * @param reference the reference value
   * @param tolerance the relative tolerance
   * @return true if value is within tolerance of reference
   */
  public static boolean isWithin(double value, double reference, double tolerance) {
    double diff = Math.abs(value - reference);
    if(diff < tolerance * Math.max(reference, value))
      return true;
    else
      return false;
  }
  
  /**
   * Finds a sample trying the given directions followed by the default directions.
   * 
   * @param startPoint starting point
   * @param parentSurface parent surface for context  
   * @param points list of colored points
   * @param directions directions to try first, or null to derive one from the points
   * @param tolerances thickness tolerance range
   * @param horizontalSpacing horizontal spacing
   * @param verticalSpacing vertical spacing
   * @param fitPrecision fit precision
   * @param debugPrefix prefix for debug file names, or null
   * @param label label for the searches, or null
   * @param isHard whether to use hard element collision
   * @param minGap minimum gap size
   * @param maxGap maximum gap size
   * @param maxHoleSize maximum hole size
   * @return found sample, or null if none found
   */
  public static Sample findPathWithDirections(
      Point3 startPoint, Config2 parentSurface, List<ColoredPoint> points,
      Vector3[] directions, ToleranceRange tolerances, double horizontalSpacing,      
      double verticalSpacing, double fitPrecision, String debugPrefix, String label, boolean isHard,
      double minGap, double maxGap, int maxHoleSize) {
    Vector3[] directionsFull = null;
    if(directions != null) {
      directionsFull = new Vector3[DIRECTIONS.size() + directions.length];
      int idx = 0;
      for(int i = 0; i < directions.length; i++) {
        directionsFull[idx++] = directions[i];
      }
      for(int i = 0; i < DIRECTIONS.size(); i++) {
        directionsFull[idx++] = DIRECTIONS.get(i);
      }
    } else {
      Vector3 vect = buildInitialDirection(startPoint, parentSurface, points, debugPrefix);
      directionsFull = new Vector3[DIRECTIONS.size() + (vect != null? 1 : 0)];
      int idx = 0;
      if(vect != null) {
        directionsFull[idx++] = vect;
      }
      for(int i = 0; i < DIRECTIONS.size(); i++) {
        directionsFull[idx++] = DIRECTIONS.get(i);
      }
    }
    double globalRes = Config4.searchRange;
    for(int idx = 0; idx < directionsFull.length; idx++) {
      BaseElement localBaseElement = new BaseElement();
      localBaseElement.setOrigin(startPoint);
      localBaseElement.setDirection(directionsFull[idx], false);
      String indexedLabel =
        label != null ? (new StringBuilder(String.valueOf(label))).append("").append(idx).toString() : null;
      Sample sample = search(localBaseElement, globalRes, globalRes, localBaseElement.getOrigin(),
                              parentSurface, points, tolerances, debugPrefix,
                              indexedLabel, isHard, horizontalSpacing, verticalSpacing,
                              fitPrecision, minGap, maxGap, maxHoleSize);
      if(sample != null) {
        return sample;
      }
    }
    
    Log.logger.debug(MESSAGES[3]);
    return null;
  }
  
  /**
   * Finds a sample trying the given directions, or a derived direction
   * followed by the default directions.
   * 
   * @param searchOrigin starting point
   * @param searchSurface parent surface for context
   * @param geometryPlanePoints list of colored points
   * @param directions directions to try, or null to derive them
   * @param tolerances thickness tolerance range
   * @param horizontalSpacing horizontal spacing
   * @param verticalSpacing vertical spacing
   * @param fitPrecision fit precision
   * @param debugPrefix prefix for debug file names, or null
   * @param label label for the searches, or null
   * @param isHard whether to use hard element collision
   * @param minGap minimum gap size
   * @param maxGap maximum gap size
   * @param maxHoleSize maximum hole size
   * @return found sample, or null if none found
   */
  public static Sample findPath(
      Point3 searchOrigin, Config2 searchSurface, List<ColoredPoint> geometryPlanePoints,
      Vector3[] directions, ToleranceRange tolerances, double horizontalSpacing,     
      double verticalSpacing, double fitPrecision, String debugPrefix, String label, boolean isHard,
      double minGap, double maxGap, int maxHoleSize) {
    Vector3[] directionsFull = directions;
  
    if(directionsFull == null) {
      Vector3 initialDirection = buildInitialDirection(searchOrigin, searchSurface, geometryPlanePoints, debugPrefix);
      directionsFull = new Vector3[DIRECTIONS.size() + (initialDirection != null? 1 : 0)];
      int idx = 0;
      if (initialDirection != null) {
        directionsFull[idx++] = initialDirection;
      }
      for(int i = 0; i < DIRECTIONS.size(); i++) {
        directionsFull[idx++] = DIRECTIONS.get(i);
      }
    }
    
    double globalRes = Config4.searchRange;
    for(int idx = 0; idx < directionsFull.length; idx++) {
      BaseElement localBaseElement = new BaseElement();
      localBaseElement.setOrigin(searchOrigin);
      localBaseElement.setDirection(directionsFull[idx], false);
      String indexedLabel =
        label != null?(new StringBuilder(String.valueOf(label))).append("").append(idx).toString() : null;
      
      Sample sample = search(localBaseElement, globalRes, globalRes,
        localBaseElement.getOrigin(), searchSurface, geometryPlanePoints, tolerances,
        debugPrefix, indexedLabel, isHard, horizontalSpacing,
        verticalSpacing, fitPrecision, minGap, maxGap, maxHoleSize);
    
      if(sample != null) {
        return sample;
      }
    }

    Log.logger.debug(MESSAGES[5]);
    return null;
  }
}
