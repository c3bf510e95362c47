/*
 * Carries the many parameters of an image scan and its follow-up work, with defaults set by the
 * constructor. It also provides static helpers that turn a scan image into 3D points. scanPoints
 * and scanPointsInRange walk every pixel, sample it through ImageOps.samplePoint, map the kept
 * samples through a frame and filter them by a box or a ring in a target frame's coordinates.
 * fitPlaneToImage fits a plane to the scanPoints result and, if it is flat enough, moves and
 * reorients the target frame using buildPlaneFrame, which also rewrites the caller's corner list.
 * trace is a separate brightness-threshold scan that keeps the pixels inside a ring.
 */
package unnamed;

import app.image.PointType;
import geometry.Point2;
import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;


public class ImageScanSettings extends SearchRequest {
   public Config2 context;
   public Point3 center;
   public Vector3 normal;
   public BaseElement plane;
   public List<Point3> points;
   public Vector3 direction;
   public Point3 anchor;
   public BaseElement frame;
   public List<Point3> samples;
   public BaseElement transform;
   public double lowerBound;
   public double upperBound;
   public double maxDistance;
   public double minDistance;
   public double stepSize;
   public double offsetX;
   public double offsetY;
   public double offsetZ;
   public double radius;
   public boolean flipX;
   public boolean flipY;
   public double threshold;
   public int count;
   public boolean invert;
   public boolean smooth;
   public boolean clamp;
   public boolean reverse;
   public boolean preview;
   public Candidate2 candidate;
   /** The sampling of a scan: the pitches along the sides and the diagonals, and which sweeps run. */
   public double sidePitchX;
   public double sidePitchY;
   public double diagonalPitchX;
   public double diagonalPitchY;
   public boolean diagonalSweep;
   public boolean edgeSweep;
   public int edgeMode;
   public boolean sweepProfile;
   /** The kind of the points the scan makes, and the offset of its base. */
   public PointType pointType;
   public double baseOffset;
   /** The smoothing filter of the scan: whether it runs, its size, passes and threshold. */
   public boolean smoothing;
   public int filterSize;
   public int filterPasses;
   public double filterThreshold;
   /** Whether the found points are handed on to the axes. */
   public boolean transferToAxes;
   public String name;
   public double gridX;
   public double gridY;
   public double gridZ;
   public double gridSpacing;
   public int gridCount;
   public double weight;
   public int startIndex;
   public int endIndex;
   public int stepCount;
   public double snapDistance;
   public double rotation;
   public boolean mirrored;
   public Path outputPath;
   /** The mesh export of a shape: whether it runs, the folder it works in, the axis and size of the box it covers, its step, and how the mesh is mended (holes filled, vertices merged, simplified, the fill mode). */
   public boolean exportEnabled;
   public Path workingPath;
   public Vector3 axis;
   public double sizeX;
   public double sizeY;
   public double sizeZ;
   public double step;
   public boolean includeAll;
   public boolean fillHoles;
   public boolean mergeVertices;
   public boolean simplify;
   public int fillMode;
   public String outputName;
   public boolean overwrite;
   public ImageFormat imageFormat;
   public Path inputPath;
   public boolean recursive;
   public String sourceText;
   public String titleText;
   public double pixelSize;
   public String description;
   public boolean autoScale;
   public double zoom;
   public SampleIndex sampleIndex;
   /** The settings these were made from, or null. */
   public ImageScanSettings baseSettings;
   public double startAngle;
   public double endAngle;
   public boolean sorted;
   public String prefix;
   public boolean showGrid;
   public String suffix;
   public boolean showAxes;
   public String unit;
   public boolean dryRun;
   public ProgressWorker fileRecord;
   public double minAngle;
   public double maxAngle;
   public ObjectProperties settingsBuffer;
   public double lowerLimit;
   public double upperLimit;
   public PointType fontStyle;
   public int order;
   public double defaultLimit;
   public double defaultStep;
   public int defaultCount;
   public boolean defaultEnabled;
   public boolean fast;
   public boolean defaultFlag;
   public int defaultMode;
   public double defaultScale;
   public int defaultOrder;
   public boolean debugFlag;
   /** The window of the image that is scanned, its sampling and the fit of the scan. */
   public double minU;
   public double maxU;
   public double minV;
   public double maxV;
   public double sampleStep;
   public boolean snap;
   public int sampleCount;
   public boolean useBounds;
   public double searchRadius;
   public int maxIterations;
   public boolean debug;

   /**
    * Copies field by field, sharing object references rather than cloning them. The following are
    * not copied and keep their values: center to stepSize, invert to candidate, name, the
    * sampling, point-kind, filter, transfer, export and window groups, description, sampleIndex,
    * fileRecord, settingsBuffer and debugFlag. Any new field that should travel with copies has to
    * be added here.
    */
   public void copyFrom(ImageScanSettings other) {
      this.context = other.context;
      this.offsetX = other.offsetX;
      this.offsetY = other.offsetY;
      this.offsetZ = other.offsetZ;
      this.radius = other.radius;
      this.flipX = other.flipX;
      this.flipY = other.flipY;
      this.threshold = other.threshold;
      this.count = other.count;
      this.gridX = other.gridX;
      this.gridY = other.gridY;
      this.gridZ = other.gridZ;
      this.gridSpacing = other.gridSpacing;
      this.gridCount = other.gridCount;
      this.weight = other.weight;
      this.startIndex = other.startIndex;
      this.endIndex = other.endIndex;
      this.stepCount = other.stepCount;
      this.snapDistance = other.snapDistance;
      this.rotation = other.rotation;
      this.mirrored = other.mirrored;
      this.outputPath = other.outputPath;
      this.outputName = other.outputName;
      this.overwrite = other.overwrite;
      this.imageFormat = other.imageFormat;
      this.inputPath = other.inputPath;
      this.recursive = other.recursive;
      this.sourceText = other.sourceText;
      this.titleText = other.titleText;
      this.pixelSize = other.pixelSize;
      this.autoScale = other.autoScale;
      this.zoom = other.zoom;
      this.startAngle = other.startAngle;
      this.endAngle = other.endAngle;
      this.sorted = other.sorted;
      this.prefix = other.prefix;
      this.showGrid = other.showGrid;
      this.suffix = other.suffix;
      this.showAxes = other.showAxes;
      this.unit = other.unit;
      this.dryRun = other.dryRun;
      this.minAngle = other.minAngle;
      this.maxAngle = other.maxAngle;
      this.lowerLimit = other.lowerLimit;
      this.upperLimit = other.upperLimit;
      this.fontStyle = other.fontStyle;
      this.order = other.order;
      this.defaultLimit = other.defaultLimit;
      this.defaultStep = other.defaultStep;
      this.defaultCount = other.defaultCount;
      this.defaultEnabled = other.defaultEnabled;
      this.fast = other.fast;
      this.defaultFlag = other.defaultFlag;
      this.defaultMode = other.defaultMode;
      this.defaultScale = other.defaultScale;
      this.defaultOrder = other.defaultOrder;
      this.baseSettings = other.baseSettings;
   }

   /**
    * Fields not assigned here keep Java's zero, false or null. These include the sampling, export
    * and window groups, pointType, lowerLimit, upperLimit and baseSettings.
    */
   public ImageScanSettings(Config2 context) {
      boolean notDebugMode = AbstractSimulationConfig.isNotDebugMode();
      this.center = null;
      this.normal = null;
      this.plane = null;
      this.points = null;
      this.direction = null;
      this.anchor = null;
      this.frame = null;
      this.samples = null;
      this.transform = null;
      this.lowerBound = 0.0;
      this.upperBound = 0.0;
      this.maxDistance = 0.0;
      this.minDistance = 0.0;
      this.stepSize = 0.0;
      this.offsetX = 0.0;
      this.offsetY = 0.0;
      boolean savedMode = notDebugMode;
      this.offsetZ = 0.0;
      this.radius = 0.0;
      this.flipX = false;
      this.flipY = false;
      this.threshold = 0.0;
      this.count = 0;
      this.invert = false;
      this.smooth = false;
      this.clamp = false;
      this.reverse = false;
      this.preview = false;
      this.candidate = null;
      this.name = null;
      this.gridX = 0.0;
      this.gridY = 0.0;
      this.gridZ = 0.0;
      this.gridSpacing = 0.0;
      this.gridCount = 0;
      this.weight = 0.0;
      this.startIndex = 0;
      this.endIndex = 0;
      this.stepCount = 0;
      // The non-zero defaults are a snap distance of 0.05, a pixel size of 0.005 and a zoom of
      // 0.1, with order starting at 1 and the image format at PNG.
      this.snapDistance = 0.05;
      this.rotation = 0.0;
      this.mirrored = false;
      this.outputPath = null;
      this.outputName = "";
      this.overwrite = false;
      this.imageFormat = ImageFormat.PNG;
      this.inputPath = null;
      this.recursive = false;
      this.sourceText = null;
      this.titleText = null;
      this.pixelSize = 0.005;
      this.description = "";
      this.autoScale = false;
      this.zoom = 0.1;
      this.sampleIndex = null;
      this.startAngle = 0.0;
      this.endAngle = 0.0;
      this.sorted = false;
      this.prefix = null;
      this.showGrid = false;
      this.suffix = null;
      this.showAxes = false;
      this.unit = null;
      this.dryRun = false;
      this.fileRecord = null;
      this.minAngle = 0.0;
      this.maxAngle = 0.0;
      // Each instance gets its own ObjectProperties. copyFrom does not touch it, so copies keep
      // separate buffers.
      this.settingsBuffer = new ObjectProperties();
      this.fontStyle = PointType.STANDARD;
      this.order = 1;
      // The default group is seeded by value from Settings5's statics at construction. Later
      // changes to those statics do not reach an instance that already exists.
      this.defaultLimit = Settings5.defaultLimit;
      this.defaultStep = Settings5.defaultStep;
      this.defaultCount = Settings5.defaultCount;
      this.defaultEnabled = Settings5.defaultEnabled;
      this.fast = false;
      this.defaultFlag = Settings5.defaultFlag;
      this.defaultMode = Settings5.defaultMode;
      this.defaultScale = Settings5.defaultScale;
      this.defaultOrder = Settings5.defaultOrder;
      this.debugFlag = Settings5.debugFlag;
      this.context = context;
      if (ObservableNode.getPool() != null) {
         AbstractSimulationConfig.setDebugMode(!savedMode);
      }
   }

   /**
    * Walks the image column by column (x outer, y inner). It keeps, in that order, the
    * frame-mapped points of samples that are non-null, no deeper than maxDepth in absolute z, and
    * whose frame transform is non-null. The list always holds the mapped points, whichever
    * coordinates the extent tests use.
    */
   public static List<Point3> scanPoints(BufferedImage image, double scale, BaseElement frame, double maxDepth, BaseElement targetFrame, Point2 maxExtent, Point2 minExtent) {
      boolean debug = AbstractSimulationConfig.isDebugMode();
      ArrayList points = new ArrayList();
      int width = image.getWidth();
      int height = image.getHeight();
      int accepted = 0;
      int x = 0;
      // while the debug flag is set, the first pass of each loop skips its bound check
      boolean checkColumn = !debug;

      while (true) {
         if (checkColumn && x >= width) {
            return points;
         }

         int y = 0;
         boolean checkRow = !debug;

         while (!checkRow || y < height) {
            Point3 sample = ImageOps.samplePoint(image, null, scale, x, y);
            if ((sample != null || debug) && (!(Math.abs(sample.z) > maxDepth) || debug)) {
               Point3 mapped = frame.transformPoint(sample);
               if (mapped != null || debug) {
                  // Without a target frame, the tests run on the raw sample rather than the mapped
                  // point, so the bounds are then in the sample's own coordinates.
                  Point3 local = sample;
                  if (targetFrame != null) {
                     local = targetFrame.inverseTransformPoint(mapped);
                  }

                  // maxExtent keeps points with |x| <= maxExtent.x and |y| <= maxExtent.y.
                  // minExtent drops a point if either coordinate is below its minimum, so it cuts
                  // out a cross rather than a box. For example, with minExtent (1, 1), the point
                  // (2, 0.5) is dropped and (2, 1) is kept. A null extent skips its test.
                  if ((maxExtent == null || (!(Math.abs(local.x) > maxExtent.x) || debug) && (!(Math.abs(local.y) > maxExtent.y) || debug))
                        && (minExtent == null || (!(Math.abs(local.x) < minExtent.x) || debug) && (!(Math.abs(local.y) < minExtent.y) || debug))) {
                     points.add(mapped);
                     ++accepted;
                  }
               }
            }

            ++y;
            checkRow = true;
         }

         ++x;
         checkColumn = true;
      }
   }

   /**
    * Works like scanPoints, but filters by distance from the z axis of the test coordinates
    * instead of by a box.
    */
   public static List<Point3> scanPointsInRange(BufferedImage image, double scale, BaseElement frame, double maxDepth, BaseElement targetFrame, double maxRadius, double minRadius) {
      boolean debug = AbstractSimulationConfig.isDebugMode();
      ArrayList points = new ArrayList();
      int width = image.getWidth();
      int height = image.getHeight();
      int accepted = 0;
      // a negative radius disables that bound
      double minRadiusSquared = -1.0;
      double maxRadiusSquared;
      // The radii are squared once, so each pixel compares squared distances without taking a
      // square root. With maxRadius 2 and minRadius 0.5, the limits become 4 and 0.25.
      if (maxRadius >= 0.0) {
         maxRadiusSquared = maxRadius * maxRadius;
      } else {
         maxRadiusSquared = -1.0;
      }

      if (minRadius >= 0.0) {
         minRadiusSquared = minRadius * minRadius;
      }

      int x = 0;
      // while the debug flag is set, the first pass of each loop skips its bound check
      boolean checkColumn = !debug;

      while (true) {
         if (checkColumn && x >= width) {
            return points;
         }

         int y = 0;
         boolean checkRow = !debug;

         while (!checkRow || y < height) {
            Point3 sample = ImageOps.samplePoint(image, null, scale, x, y);
            if ((sample != null || debug) && (!(Math.abs(sample.z) > maxDepth) || debug)) {
               Point3 mapped = frame.transformPoint(sample);
               if (mapped != null || debug) {
                  Point3 local = sample;
                  if (targetFrame != null) {
                     local = targetFrame.inverseTransformPoint(mapped);
                  }

                  double distanceSquared = local.x * local.x + local.y * local.y;
                  // Keeps points with minRadius² <= d² <= maxRadius², inclusive at both ends.
                  // Local (1, 1) gives d² = 2 and is kept, while (0.3, 0.3) gives 0.18 < 0.25 and
                  // is dropped. A minimum radius of 0 keeps everything, and a maximum of 0 keeps
                  // only points on the axis.
                  if ((!(maxRadiusSquared >= 0.0) || !(distanceSquared > maxRadiusSquared) || debug) && (!(minRadiusSquared >= 0.0) || !(distanceSquared < minRadiusSquared) || debug)) {
                     points.add(mapped);
                     ++accepted;
                  }
               }
            }

            ++y;
            checkRow = true;
         }

         ++x;
         checkColumn = true;
      }
   }

   /**
    * Returns false and leaves targetFrame and corners unchanged when the fitted plane's spread
    * exceeds 1e-5. Otherwise it updates both and returns true. targetFrame must be non-null, since
    * its origin is read, and corners must hold at least four points for buildPlaneFrame.
    */
   public static boolean fitPlaneToImage(BufferedImage image, double scale, BaseElement frame, double maxDepth, BaseElement targetFrame, List<Point3f> corners, double width, double height, Point2 maxExtent, Point2 minExtent) {
      List points = scanPoints(image, scale, frame, maxDepth, targetFrame, maxExtent, minExtent);
      PlaneFitter fit = PlaneFitter.fromPoints(points, Config4.minPoints, true);
      if (fit.spread > 1.0E-5) {
         return false;
      } else {
         // Measures the centroid and the current origin along frame's z axis and shifts the origin
         // by the difference along that axis only. For example, a centroid at local z 3.2 and an
         // origin at 3.0 give a shift of 0.2, with frame x and y unchanged.
         double centroidZ = frame.localZ(fit.centroid);
         Point3 origin = targetFrame.getOrigin();
         double originZ = frame.localZ(origin);
         Vector3 shift = new Vector3(0.0, 0.0, centroidZ - originZ);
         Point3 newOrigin = Vectors.translate(origin, frame.toWorldVector(shift.x, shift.y, shift.z));
         // The frame's z axis is the direction along which the corners are projected onto the
         // fitted plane.
         targetFrame.set(buildPlaneFrame(fit.normal, newOrigin, frame.getZAxis(), corners, width, height));
         return true;
      }
   }

   /**
    * Projects the first three corners along direction onto the plane through origin with the given
    * normal. The axes come from the differences of consecutive projections, and the new frame is
    * placed at origin. The corner list is then replaced in place by a width by height rectangle
    * centred on origin, so the input corners set only the axis directions, not the size.
    */
   public static BaseElement buildPlaneFrame(Vector3 normal, Point3 origin, Vector3 direction, List<Point3f> corners, double width, double height) {
      Point3 first = Vectors.projectOntoPlane(origin, normal, corners.get(0), direction);
      Point3 second = Vectors.projectOntoPlane(origin, normal, corners.get(1), direction);
      Point3 third = Vectors.projectOntoPlane(origin, normal, corners.get(2), direction);
      Vectors.projectOntoPlane(origin, normal, corners.get(3), direction);
      Vector3 xAxis = Vectors.difference(first, second);
      Vector3 yAxis = Vectors.difference(second, third);
      BaseElement result = new BaseElement();
      result.setAxes(xAxis, yAxis, true, true);
      result.setOrigin(origin);
      corners.clear();
      // The new corners run (-w/2, -h/2), (w/2, -h/2), (w/2, h/2), (-w/2, h/2) in the new frame.
      // Width 2 and height 1 give (-1, -0.5), (1, -0.5), (1, 0.5), (-1, 0.5).
      corners.add(new Point3f(result.toWorldPoint(-0.5 * width, -0.5 * height, 0.0)));
      corners.add(new Point3f(result.toWorldPoint(0.5 * width, -0.5 * height, 0.0)));
      corners.add(new Point3f(result.toWorldPoint(0.5 * width, 0.5 * height, 0.0)));
      corners.add(new Point3f(result.toWorldPoint(-0.5 * width, 0.5 * height, 0.0)));
      return result;
   }

   /**
    * The bright points of a scan image that lie in the ring between the two radii round its centre:
    * each pixel whose brightness (0 to 1) reaches the threshold, at {@code pixelSize} model units
    * to the pixel, placed in the frame's xy plane with the image centre on the frame's origin.
    */
   public static List<Point3> trace(BufferedImage image, double pixelSize, BaseElement frame, double threshold,
         Object mask, double outerRadius, double innerRadius) {
      List<Point3> points = new ArrayList<>();
      int w = image.getWidth();
      int h = image.getHeight();
      // Scans row by row, so points come out top row first and left to right within each row.
      for (int row = 0; row < h; row++) {
         for (int col = 0; col < w; col++) {
            int rgb = image.getRGB(col, row);
            // Brightness is the mean of the red, green and blue bytes divided by 255, ignoring
            // alpha. For example, 0xFF8000 gives (255 + 128 + 0) / 765, about 0.5.
            double brightness = (((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255)) / (3 * 255.0);
            if (brightness < threshold) {
               continue;
            }
            // Coordinates are those of the pixel centre relative to the image centre, with y
            // flipped so the top row is positive. With pixelSize 1, w = 4 maps column 0 to x =
            // -1.5, and h = 4 maps row 0 to y = 1.5.
            double x = (col + 0.5 - 0.5 * w) * pixelSize;
            double y = (0.5 * h - row - 0.5) * pixelSize;
            double r = Math.hypot(x, y);
            // Both radii are inclusive. If innerRadius is above outerRadius, no point is kept.
            if (r >= innerRadius && r <= outerRadius) {
               // Without a frame, the point stays in the image's own plane coordinates at z = 0.
               points.add(frame != null ? frame.toWorld(x, y, 0) : new Point3(x, y, 0));
            }
         }
      }
      return points;
   }
}
