/*
 * Converts a CAD model into scene nodes. The constructor reads the file into the given model
 * through a reader registered for its extension, then takes display options from the document.
 * exportModel builds a SceneWriter, hands it this converter, and walks the model with it.
 * addBRepRepresentation and addPolyRepresentation turn bodies and triangle sets into mesh or
 * polyline nodes and write them through that writer, scaling coordinates from millimetres to
 * metres and mapping them through the document's transform. exportModel must run before any
 * conversion method, because it alone creates the sceneWriter they use; the reader registry,
 * counters, context and color source are static and so shared by all instances.
 */
package unnamed;

import geometry.Plane;
import geometry.Point2;
import geometry.Point2f;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector3Base;

import annotations.NotNull2;

import cadex.Base_ProgressStatus;
import cadex.Base_Reader;
import cadex.Base_UTF16String;
import cadex.ModelAlgo_BRepMesher;
import cadex.ModelAlgo_BRepMesherParameters;
import cadex.ModelAlgo_BRepMesherParameters$Granularity;
import cadex.ModelAlgo_BoundingBox;
import cadex.ModelData_Appearance;
import cadex.ModelData_Axis2Placement;
import cadex.ModelData_Axis3Placement;
import cadex.ModelData_BRepRepresentation;
import cadex.ModelData_Body;
import cadex.ModelData_BodyList;
import cadex.ModelData_BodyType;
import cadex.ModelData_Box2d;
import cadex.ModelData_Circle;
import cadex.ModelData_Color;
import cadex.ModelData_Curve;
import cadex.ModelData_CurveType;
import cadex.ModelData_CylindricalSurface;
import cadex.ModelData_Direction;
import cadex.ModelData_Edge;
import cadex.ModelData_Ellipse;
import cadex.ModelData_Face;
import cadex.ModelData_IndexedTriangleSet;
import cadex.ModelData_Line;
import cadex.ModelData_Model;
import cadex.ModelData_Plane;
import cadex.ModelData_Point;
import cadex.ModelData_Point2d;
import cadex.ModelData_PolyLineSet;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_PolyShapeList;
import cadex.ModelData_PolyVertexSet;
import cadex.ModelData_Shape$Iterator;
import cadex.ModelData_ShapeType;
import cadex.ModelData_Surface;
import cadex.ModelData_SurfaceType;
import cadex.ModelData_Transformation;
import cadex.ModelData_Vector;
import cadex.ModelData_Vectorf;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.jogamp.vecmath.TexCoord2f;

public class CadModelConverter {
   /**
    * Tessellation settings used by meshBody for every body; the constructor sets Fine granularity.
    */
   private ModelAlgo_BRepMesherParameters mesherParameters;
   /**
    * Public static values that the shown code never reads or writes.
    */
   public static double referenceX = 0.0;
   public static double referenceY = 0.0;
   public static Point3 referencePoint = null;
   /**
    * Static, so each constructor call replaces the context and color source for every instance;
    * all node types created here receive these two.
    */
   private static AppContext4 context;
   private static Config2 colorSource;
   /**
    * Null until exportModel runs; meshBody, convertTriangleSet and addPolyRepresentation
    * dereference it, so they need exportModel to have been called first.
    */
   private SceneWriter sceneWriter;
   /**
    * Scene transform taken from the document; SceneCoords applies it to every converted point and
    * normal, and buildFaceShapes also uses it to scale the cylinder radius.
    */
   private Transform transform;
   private boolean doubleSided;
   private boolean splitFaces;
   private boolean keepNormals;
   private boolean useTextures;
   private DataWriter dataWriter;
   /**
    * In-memory target of dataWriter, exposed by getBuffer; exportModel appends a final UTF string
    * to it after the model walk.
    */
   private ByteArrayOutputStream buffer;
   private String createdAt;
   private String sourceName;
   private boolean ready;
   final ExecutorService executor;
   /**
    * Registry from upper-case file extension to reader class, filled by registerReader and looked
    * up in readFile.
    */
   private static final Map<String, Class<? extends Base_Reader>> readerClasses = new HashMap<>();
   /**
    * Static counters shared across instances: solidCount grows once per recognized cylinder and
    * meshCount once per converted triangle set.
    */
   public static int solidCount = 0;
   public static int shapeCount = 0;
   public static int edgeCount = 0;
   public static int meshCount = 0;
   /**
    * One shared scratch vector used by all format methods; each one sets it and reads its string
    * back right away.
    */
   static final Vector3 scratchVector = new Vector3(0.0D, 0.0D, 0.0D);
   /**
    * Only set when the document has a session; reportProgress and readFile test it for null before
    * use.
    */
   Consumer<Float> progressListener;
   /**
    * Number of steps counted by PartCounter in exportModel; reportProgress divides by it.
    */
   private int totalSteps;
   private static final String[] stringTable;

   public ByteArrayOutputStream getBuffer() {
      return this.buffer;
   }

   public String getCreatedAt() {
      return this.createdAt;
   }

   public String getSourceName() {
      return this.sourceName;
   }

   public boolean isReady() {
      return this.ready;
   }

   /**
    * The order of steps matters: progressListener is set before readFile so the reader can report
    * progress, and the file is read before the static context and the options are stored. A failed
    * read is only logged, so the object is still built and marked ready.
    */
   public CadModelConverter(String path, @NotNull2 Document2 document, ModelData_Model model, Config2 config) {
      try {
         Cpu.probe();
         this.mesherParameters = new ModelAlgo_BRepMesherParameters(ModelAlgo_BRepMesherParameters$Granularity.Fine);
         // Thread pool with a parallelism of two, created per instance.
         this.executor = Executors.newWorkStealingPool(2);
         // Progress starts at zero; the listener forwards later values to the same session.
         if (document.getSession() != null) {
            document.getSession().updateProgress(0);
            this.progressListener = (progress) -> {
               document.getSession().updateProgress(progress);
            };
         }
      } catch (IllegalArgumentException e) {
         // unwrapError returns its argument unchanged, so this rethrows the same exception.
         throw unwrapError(e);
      }

      try {
         if (!this.readFile(path, model)) {
            Log.logger.error(stringTable[52] + path);
         }
      } catch (IllegalArgumentException e) {
         throw unwrapError(e);
      }

      try {
         context = document.getParent();
         colorSource = config;
         this.transform = document.getListener();
         this.doubleSided = document.isDoubleSided();
         this.splitFaces = document.isSplitFaces();
         this.keepNormals = document.isKeepNormals();
         this.createdAt = ConfigStrings.getCreatedAt();
         this.sourceName = stringTable[0];
         this.buffer = new ByteArrayOutputStream();
         this.dataWriter = new DataWriter(this.buffer);
         this.ready = true;
         this.useTextures = document.isUseTextures();
         if (ObservableNode.getPool() != null) {
            Cpu.reset(new int[5]);
         }

      } catch (IllegalArgumentException e) {
         throw unwrapError(e);
      }
   }

   /**
    * Goes straight to meshing; buildFaceShapes is the alternative path that first tries to
    * recognize a cylinder.
    */
   List<Node2> buildBodyMeshes(ModelData_Body body, ModelData_Transformation transformation, ModelData_Appearance appearance, Color color) {
      return this.meshBody(body, transformation, appearance, color);
   }

   /**
    * Tries to recognize the body as a single cylinder (cylindrical faces sharing one axis and radius,
    * optionally closed by two planar caps); falls back to meshing when that fails.
    */
   List<Node2> buildFaceShapes(ModelData_Body body, ModelData_Transformation transformation, ModelData_Appearance appearance, Color color) {
      // Faces are visited one at a time and every failed check falls back to meshBody at once. The
      // first cylinder face sets the reference radius, axis origin, direction and height range,
      // and each later cylinder face must match them.
      ModelData_Shape$Iterator faceIterator = new ModelData_Shape$Iterator(body, ModelData_ShapeType.ModelData_ST_Face);
      boolean recognized = true;
      // Negative infinity marks that no cylinder face has been seen yet.
      double radius = Double.NEGATIVE_INFINITY;
      Cpu.probe();
      Vector3 axisDirection = null;
      Point3 axisOrigin = null;
      Point2 heightRange = null;
      ArrayList<PropertyMap> cylinderFaces = null;
      ArrayList<PropertyMap> planeFaces = null;
      BaseElement axisFrame = null;

      while (faceIterator.HasNext()) {
         ModelData_Face face = ModelData_Face.Cast(faceIterator.Next());
         ModelData_Surface surface = face.Surface();
         ModelData_Box2d box = new ModelData_Box2d();
         // The box is computed in the face's parameter space: for a cylinder, X spans the angle
         // and Y the height along the axis.
         ModelAlgo_BoundingBox.Compute(face, box);

         switch (surface.Type()) {
            case ModelData_ST_Plane: {
               if (!recognized) {
                  break;
               }

               if (planeFaces == null) {
                  planeFaces = new ArrayList<>();
               }

               ModelData_Plane plane = ModelData_Plane.Cast(surface);
               ModelData_Direction normal = plane.Direction();
               double normalX = normal.X();
               double normalY = normal.Y();
               double normalZ = normal.Z();
               ModelData_Axis3Placement position = plane.Position();
               double originX = position.Location().X();
               double originY = position.Location().Y();
               double originZ = position.Location().Z();
               PropertyMap planeFace = new PropertyMap();
               planeFaces.add(planeFace);
               BaseElement planeFrame = new BaseElement();
               // Each plane face keeps its frame, a list of edge labels and a list of arc
               // parameter ranges, which the edge walk below fills.
               planeFace.put(stringTable[5], planeFrame);
               planeFrame.setOriginCoords(originX, originY, originZ);
               planeFrame.setAxisCoords(normalX, normalY, normalZ, true);
               ArrayList<String> edgeLabels = new ArrayList<>();
               ArrayList<Point2f> arcs = new ArrayList<>();
               planeFace.put(stringTable[13], edgeLabels);
               planeFace.put(stringTable[7], arcs);
               ModelData_Point2d min = box.MinCorner();
               ModelData_Point2d max = box.MaxCorner();
               min.X();
               max.X();
               min.Y();
               max.Y();
               break;
            }
            case ModelData_ST_Cylinder: {
               ModelData_CylindricalSurface cylinder = ModelData_CylindricalSurface.Cast(surface);
               // Radii are compared for exact equality, so two faces whose radii differ by any
               // amount fail recognition.
               if (radius == Double.NEGATIVE_INFINITY) {
                  radius = cylinder.Radius();
               } else if (radius != cylinder.Radius()) {
                  recognized = false;
               }

               if (recognized) {
                  ModelData_Axis3Placement position = cylinder.Position();
                  double x = position.Location().X();
                  double y = position.Location().Y();
                  double z = position.Location().Z();
                  if (axisOrigin == null) {
                     axisOrigin = new Point3(x, y, z);
                  } else if (GeometryMath.distance3d(axisOrigin.x, axisOrigin.y, axisOrigin.z, x, y, z) > Tolerances.DEFAULT) {
                     recognized = false;
                  }
               }

               if (recognized) {
                  ModelData_Direction direction = cylinder.Direction();
                  double x = direction.X();
                  double y = direction.Y();
                  double z = direction.Z();
                  if (axisDirection == null) {
                     axisDirection = new Vector3(x, y, z);
                  } else if (GeometryMath.distance3d(axisDirection.x, axisDirection.y, axisDirection.z, x, y, z) > Tolerances.DEFAULT) {
                     recognized = false;
                  }
               }

               if (recognized) {
                  ModelData_Point2d min = box.MinCorner();
                  ModelData_Point2d max = box.MaxCorner();
                  double low = min.Y();
                  double high = max.Y();
                  // The height range is the pair (low, high) of parameter Y; later faces must
                  // match both ends within tolerance.
                  if (heightRange == null) {
                     heightRange = new Point2(low, high);
                  } else if (GeometryMath.distance2d(heightRange.x, heightRange.y, low, high) > Tolerances.DEFAULT) {
                     recognized = false;
                  }
               }

               if (!recognized) {
                  break;
               }

               ModelData_Point2d min = box.MinCorner();
               ModelData_Point2d max = box.MaxCorner();
               double startAngle = min.X();
               double endAngle = max.X();
               // The local frame comes from the first cylinder face and is reused for every later
               // face and edge test.
               if (axisFrame == null) {
                  axisFrame = new BaseElement();
                  axisFrame.setOrigin(axisOrigin);
                  axisFrame.setAxis((Vector3Base) axisDirection, true);
               }

               if (cylinderFaces == null) {
                  cylinderFaces = new ArrayList<>();
               }

               PropertyMap cylinderFace = new PropertyMap();
               cylinderFaces.add(cylinderFace);
               // Angular start and end in radians, used by analyzeCylinder to check that the faces
               // cover the full circle.
               cylinderFace.put(stringTable[33], Double.valueOf(startAngle));
               cylinderFace.put(stringTable[44], Double.valueOf(endAngle));
               ArrayList<String> edgeLabels = new ArrayList<>();
               cylinderFace.put(stringTable[13], edgeLabels);
               break;
            }
            default:
               recognized = false;
               break;
         }

         if (!recognized) {
            // Any face that isn't a plane or cylinder, or that fails a match, gives up on
            // recognition for the whole body.
            return this.meshBody(body, transformation, appearance, color);
         }

         // The entries just added for the current face; the edge walk appends its labels there.
         PropertyMap cylinderFace = cylinderFaces != null ? cylinderFaces.get(cylinderFaces.size() - 1) : null;
         PropertyMap planeFace = planeFaces != null ? planeFaces.get(planeFaces.size() - 1) : null;
         ModelData_Shape$Iterator wireIterator = new ModelData_Shape$Iterator(face);
         // One-element arrays receive the edge curve's parameter range from Curve(first, last).
         double[] first = new double[1];
         double[] last = new double[1];
         Point3 localPoint = new Point3();

         // Walks wires and then edges of the face; the break in a nested switch only leaves that
         // switch, so recognized is checked after each edge and after each wire to leave the
         // loops.
         while (wireIterator.HasNext()) {
            ModelData_Shape$Iterator edgeIterator = new ModelData_Shape$Iterator(wireIterator.Next());
            while (edgeIterator.HasNext()) {
               ModelData_Edge edge = ModelData_Edge.Cast(edgeIterator.Next());
               if (edge.IsDegenerated()) {
                  recognized = false;
                  break;
               }

               ModelData_Curve curve = edge.Curve(first, last);
               ModelData_CurveType curveType = curve.Type();
               switch (curveType) {
                  case ModelData_CT_Line: {
                     ModelData_Line line = ModelData_Line.Cast(curve);
                     switch (surface.Type()) {
                        case ModelData_ST_Cylinder: {
                           // a straight edge of a cylinder face has to run along the axis
                           ModelData_Direction direction = line.Direction();
                           Vector3 localDirection = axisFrame.toLocalDirection(direction.X(), direction.Y(), direction.Z());
                           // In the axis frame, a direction along the axis has near-zero x and y;
                           // x uses the finer tolerance.
                           if (Math.abs(localDirection.x) > Tolerances.FINE || Math.abs(localDirection.y) > Tolerances.DEFAULT) {
                              recognized = false;
                              break;
                           }

                           ((ArrayList<String>) cylinderFace.get(stringTable[13])).add(stringTable[51]);
                           break;
                        }
                        // A straight edge on a plane face means the cap is not a disc, so
                        // recognition fails.
                        case ModelData_ST_Plane:
                           recognized = false;
                           break;
                        default:
                           break;
                     }
                     break;
                  }
                  case ModelData_CT_Circle: {
                     ModelData_Circle circle = ModelData_Circle.Cast(curve);
                     switch (surface.Type()) {
                        case ModelData_ST_Cylinder: {
                           if (circle.Radius() != radius) {
                              recognized = false;
                              break;
                           }

                           // the circle center must lie on the axis, at one end of the height range
                           ModelData_Axis2Placement position = circle.Position();
                           double x = position.Location().X();
                           double y = position.Location().Y();
                           double z = position.Location().Z();
                           axisFrame.toLocalPoint(x, y, z, localPoint);
                           if (Math.abs(localPoint.x) > Tolerances.DEFAULT || Math.abs(localPoint.y) > Tolerances.DEFAULT) {
                              recognized = false;
                              break;
                           }

                           // Local z is the height along the axis. A circle at the low end of the
                           // range gets one label and one at the high end another; any other
                           // height fails.
                           double height = localPoint.z;
                           String edgeLabel;
                           if (Math.abs(heightRange.x - height) < Tolerances.DEFAULT) {
                              edgeLabel = stringTable[18];
                           } else if (Math.abs(heightRange.y - height) < Tolerances.DEFAULT) {
                              edgeLabel = stringTable[57];
                           } else {
                              recognized = false;
                              break;
                           }

                           ((ArrayList<String>) cylinderFace.get(stringTable[13])).add(edgeLabel);
                           break;
                        }
                        case ModelData_ST_Plane: {
                           if (circle.Radius() != radius) {
                              recognized = false;
                              break;
                           }

                           ModelData_Axis2Placement position = circle.Position();
                           double x = position.Location().X();
                           double y = position.Location().Y();
                           double z = position.Location().Z();
                           axisFrame.toLocalPoint(x, y, z, localPoint);
                           if (Math.abs(localPoint.x) > Tolerances.FINE || Math.abs(localPoint.y) > Tolerances.DEFAULT) {
                              recognized = false;
                              break;
                           }

                           // The circle's parameter range is kept as an arc so analyzeCylinder can
                           // check that the cap's edges cover the full circle.
                           double start = first[0];
                           double end = last[0];
                           double height = localPoint.z;
                           String edgeLabel;
                           if (Math.abs(heightRange.x - height) < Tolerances.DEFAULT) {
                              edgeLabel = stringTable[61];
                           } else if (Math.abs(heightRange.y - height) < Tolerances.DEFAULT) {
                              edgeLabel = stringTable[58];
                           } else {
                              recognized = false;
                              break;
                           }

                           ((ArrayList<String>) planeFace.get(stringTable[13])).add(edgeLabel);
                           ArrayList<Point2f> arcs = (ArrayList<Point2f>) planeFace.get(stringTable[7]);
                           arcs.add(new Point2f((float) start, (float) end));
                           break;
                        }
                        default:
                           break;
                     }
                     break;
                  }
                  case ModelData_CT_Ellipse:
                     ModelData_Ellipse.Cast(curve);
                     recognized = false;
                     break;
                  default:
                     recognized = false;
                     break;
               }

               if (!recognized) {
                  break;
               }
            }

            if (!recognized) {
               break;
            }
         }

         if (!recognized) {
            return this.meshBody(body, transformation, appearance, color);
         }
      }

      // Builds a single axis node only if all faces passed and analyzeCylinder accepts the layout;
      // otherwise the body is meshed.
      PropertyMap cylinder = recognized ? analyzeCylinder(radius, axisDirection, axisOrigin, heightRange, axisFrame, cylinderFaces, planeFaces) : null;
      if (cylinder != null) {
         double cylinderRadius = (Double) cylinder.get(stringTable[31]);
         Point3 start = (Point3) cylinder.get(stringTable[40]);
         Point3 end = (Point3) cylinder.get(stringTable[45]);
         ((Boolean) cylinder.get(stringTable[9])).booleanValue();
         Point3 sceneStart = this.toScenePoint(start.x, start.y, start.z);
         Point3 sceneEnd = this.toScenePoint(end.x, end.y, end.z);
         // Radius goes from millimetres to metres and is then scaled by the transform: a vector of
         // that length along X is transformed and its length taken. For example, 5 mm becomes
         // 0.005 before scaling.
         double sceneRadius = cylinderRadius / 1000.0;
         if (this.transform != null) {
            Plane scaled = new Plane((float) sceneRadius, 0.0F, 0.0F);
            this.transform.transform(scaled);
            sceneRadius = scaled.length();
         }

         Axis node = new Axis(context, colorSource);
         node.setEndpoints(sceneStart, sceneEnd, sceneRadius);
         node.build();
         node.refresh();
         List nodes = new ArrayList<>();
         nodes.add(node);
         // Counts recognized cylinders; the node list returned holds just this one node.
         solidCount++;
         return nodes;
      }

      return this.meshBody(body, transformation, appearance, color);
   }

   /**
    * Converts a model point to scene space: divides by 1000 (mm to m), then applies the transform
    * with w = 1 so translation is included.
    */
   private Point3 toScenePoint(double x, double y, double z) {
      double sceneX = x / 1000.0;
      double sceneY = y / 1000.0;
      double sceneZ = z / 1000.0;
      double resultX = SceneCoords.toSceneX(sceneX, sceneY, sceneZ, 1.0, this.transform);
      double resultY = SceneCoords.toSceneY(sceneX, sceneY, sceneZ, 1.0, this.transform);
      double resultZ = SceneCoords.toSceneZ(sceneX, sceneY, sceneZ, 1.0, this.transform);
      return new Point3(resultX, resultY, resultZ);
   }

   /**
    * Accepts the recorded faces only when each cylinder face has the expected edge labels, the
    * faces together cover all 360 degrees, and there are at most two plane faces, each a full
    * circle. It returns the radius, the two axis endpoints and whether both caps are present, or
    * null when any test fails.
    */
   private static PropertyMap analyzeCylinder(double radius, Vector3 axisDirection, Point3 axisOrigin, Point2 heightRange, BaseElement axisFrame, ArrayList<PropertyMap> cylinderFaces, ArrayList<PropertyMap> planeFaces) {
      Cpu.probe();
      // one flag per degree of the angular range covered by the faces
      boolean[] covered = new boolean[360];

      for (PropertyMap face : cylinderFaces) {
         // Each cylinder face must carry exactly four edge labels: one of each of the first two
         // kinds and two of the third.
         ArrayList<String> edgeLabels = (ArrayList<String>) face.get(stringTable[37]);
         int firstLabelCount = 0;
         int secondLabelCount = 0;
         int thirdLabelCount = 0;
         int labelCount = 0;
         if (edgeLabels != null) {
            for (String label : edgeLabels) {
               // The hash is matched first and equals confirms it, so a label whose hash collides
               // with a case is not counted.
               switch (label.hashCode()) {
                  case -154302100:
                     if (label.equals(stringTable[28])) {
                        thirdLabelCount++;
                     }
                     break;
                  case 83253:
                     if (label.equals(stringTable[48])) {
                        secondLabelCount++;
                     }
                     break;
                  case 1965067819:
                     if (label.equals(stringTable[21])) {
                        firstLabelCount++;
                     }
                     break;
                  default:
                     break;
               }

               labelCount++;
            }
         }

         if (labelCount != 4 || firstLabelCount != 1 || secondLabelCount != 1 || thirdLabelCount != 2) {
            return null;
         }

         double startAngle = face.getDouble(stringTable[26], 0.0);
         double endAngle = face.getDouble(stringTable[43], 0.0);
         // Radians are truncated to whole degrees. For example, start 0 and end π give 0..180;
         // start 270° and end 90° give end < start, so end becomes 450 and the modulo marks
         // 270..359 and 0..90.
         int startDegree = (int) Math.toDegrees(startAngle);
         int endDegree = (int) Math.toDegrees(endAngle);
         if (endDegree < startDegree) {
            endDegree += 360;
         }

         for (int degree = startDegree; degree <= endDegree; degree++) {
            covered[degree % 360] = true;
         }
      }

      // Any degree not marked by a face means the side surface is open, so it isn't a full
      // cylinder.
      int gaps = 0;
      for (int degree = 0; degree < 360; degree++) {
         gaps += !covered[degree] ? 1 : 0;
      }

      if (gaps != 0) {
         return null;
      }

      if (planeFaces != null && planeFaces.size() > 2) {
         return null;
      }

      boolean capped;
      // Exactly two planes are treated as caps; zero or one plane leaves capped false and skips
      // the cap checks.
      if (planeFaces != null && planeFaces.size() == 2) {
         capped = true;
         for (PropertyMap cap : planeFaces) {
            ArrayList<String> edgeLabels = (ArrayList<String>) cap.get(stringTable[13]);
            if (edgeLabels == null) {
               return null;
            }

            ArrayList<Point2f> arcs = (ArrayList<Point2f>) cap.get(stringTable[23]);
            if (arcs == null) {
               return null;
            }

            int firstLabelCount = 0;
            int secondLabelCount = 0;
            int labelCount = 0;
            if (edgeLabels != null) {
               for (String label : edgeLabels) {
                  switch (label.hashCode()) {
                     case -829302320:
                        if (label.equals(stringTable[1])) {
                           firstLabelCount++;
                        }
                        break;
                     case 796387034:
                        if (label.equals(stringTable[20])) {
                           secondLabelCount++;
                        }
                        break;
                     default:
                        break;
                  }

                  labelCount++;
               }
            }

            // A cap must have exactly two circle edges, both carrying the same one of the two
            // labels.
            if (labelCount != 2) {
               return null;
            }

            if (firstLabelCount != 2 && secondLabelCount != 2) {
               return null;
            }

            // The coverage array is cleared and reused for each cap's arcs.
            for (int degree = 0; degree < 360; degree++) {
               covered[degree] = false;
            }

            for (Point2f arc : arcs) {
               double arcStart = arc.x;
               double arcEnd = arc.y;
               int startDegree = (int) Math.toDegrees(arcStart);
               int endDegree = (int) Math.toDegrees(arcEnd);
               if (endDegree < startDegree) {
                  endDegree += 360;
               }

               for (int degree = startDegree; degree <= endDegree; degree++) {
                  covered[degree % 360] = true;
               }
            }

            int uncovered = 0;
            for (int degree = 0; degree < 360; degree++) {
               uncovered += !covered[degree] ? 1 : 0;
            }

            if (uncovered != 0) {
               return null;
            }
         }
      } else {
         capped = false;
      }

      PropertyMap result = new PropertyMap();
      result.put(stringTable[41], Double.valueOf(radius));
      // Endpoints are the axis points at the low and high heights of the range.
      result.put(stringTable[14], GeometryMath.pointOnAxis(axisOrigin, axisDirection, heightRange.x));
      result.put(stringTable[8], GeometryMath.pointOnAxis(axisOrigin, axisDirection, heightRange.y));
      result.put(stringTable[63], Boolean.valueOf(capped));
      return result;
   }

   /**
    * Tessellates the body with the shared mesher settings. Triangle sets become mesh nodes and
    * polyline sets become polyline nodes; any other set type is logged and skipped. Each node is
    * written through sceneWriter with the given color and is also returned.
    */
   protected List<Node2> meshBody(ModelData_Body body, ModelData_Transformation transformation, ModelData_Appearance appearance, Color color) {
      boolean noCylindricalFaces = true;
      Cpu.probe();
      ModelData_Shape$Iterator faceIterator = new ModelData_Shape$Iterator(body, ModelData_ShapeType.ModelData_ST_Face);

      // Stops at the first cylindrical or trimmed face, so the flag is true only when no face has
      // either surface type.
      while (faceIterator.HasNext()) {
         ModelData_Face face = ModelData_Face.Cast(faceIterator.Next());
         if (face.Surface().Type() != ModelData_SurfaceType.ModelData_ST_Cylinder
               && face.Surface().Type() != ModelData_SurfaceType.ModelData_ST_Trimmed) {
            continue;
         }

         noCylindricalFaces = false;
         break;
      }

      ModelData_Appearance bodyAppearance = new ModelData_BRepRepresentation(body).Appearance(body);
      Color bodyColor = null;
      ModelData_Color modelColor = new ModelData_Color();
      // The body's own B-rep color, when present, is set on every node below.
      if (bodyAppearance != null && bodyAppearance.ToColor(modelColor)) {
         bodyColor = new Color(modelColor.R(), modelColor.G(), modelColor.B());
      }

      ModelData_PolyShapeList shapes = new ModelAlgo_BRepMesher(this.mesherParameters).Compute(body);
      List<Node2> nodes = new ArrayList<>();

      // The list is indexed with a long because Size() is compared as one.
      for (long index = 0L; index < shapes.Size(); ++index) {
         ModelData_PolyVertexSet set = shapes.Access(index);
         Node2 node = null;
         if (set.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
            node = this.convertTriangleSet(set, transformation, noCylindricalFaces, appearance);
         } else if (set.TypeId() == ModelData_PolyLineSet.GetTypeId()) {
            node = this.convertPolyLine(ModelData_PolyLineSet.Cast(set), transformation);
         } else {
            Log.logger.info(stringTable[62] + set.TypeId());
         }

         if (node != null) {
            if (bodyColor != null) {
               node.setColor(bodyColor, false, false);
            }

            nodes.add(node);
            this.sceneWriter.writeEntry(node, color);
         }
      }

      return nodes;
   }

   private Node2 convertPolyLine(ModelData_PolyLineSet set, ModelData_Transformation transformation) {
      Cpu.probe();
      if (set != null) {
         // All polylines of the set are joined into one point list and returned as a single node.
         ArrayList points = new ArrayList();
         double[] xs = new double[1];
         double[] ys = new double[1];
         double[] zs = new double[1];

         for (int line = 0; line < set.NumberOfPolyLines(); ++line) {
            for (int vertex = 0; vertex < set.NumberOfVertices(line); ++vertex) {
               ModelData_Point point = set.Coordinate(line, vertex);
               xs[0] = point.X();
               ys[0] = point.Y();
               zs[0] = point.Z();
               // Transform updates the arrays in place, which is why one-element arrays are used.
               transformation.Transform(xs, ys, zs);
               double x = xs[0] / 1000.0;
               double y = ys[0] / 1000.0;
               double z = zs[0] / 1000.0;
               double sceneX = SceneCoords.toSceneX(x, y, z, 1.0, this.transform);
               double sceneY = SceneCoords.toSceneY(x, y, z, 1.0, this.transform);
               double sceneZ = SceneCoords.toSceneZ(x, y, z, 1.0, this.transform);
               points.add(new Point3f((float) sceneX, (float) sceneY, (float) sceneZ));
            }
         }

         Circle polyline = new Circle(context, colorSource);
         polyline.setPoints(points);
         polyline.refresh();
         return polyline;
      } else {
         return null;
      }
   }

   /**
    * Builds one mesh node from an indexed triangle set: vertices go to scene space as points (w =
    * 1), normals as directions (w = 0, so translation is ignored) and are then renormalized, and
    * UVs are copied when present. Each triangle stores three index triples in one group.
    */
   private Node2 convertTriangleSet(ModelData_PolyVertexSet set, ModelData_Transformation transformation, boolean noCylindricalFaces, ModelData_Appearance appearance) {
      String materialName = null;
      Cpu.probe();
      // A texture path from the writer switches on a named material that every triangle's index
      // group refers to.
      Path texturePath = this.sceneWriter.getPath(appearance);
      Appearance2 material = null;
      if (texturePath != null) {
         materialName = stringTable[32];
         material = Appearance2.create(materialName, false, texturePath.toString());
      }

      ArrayList vertices = new ArrayList();
      ArrayList normals = new ArrayList();
      ArrayList texCoords = new ArrayList();
      ArrayList groups = new ArrayList();
      MeshGroup group = new MeshGroup("");
      groups.add(group);
      ModelData_IndexedTriangleSet triangles = ModelData_IndexedTriangleSet.Cast(set);

      for (int vertex = 0; vertex < triangles.NumberOfVertices(); ++vertex) {
         ModelData_Point point = triangles.Coordinate(vertex);
         double[] xs = new double[1];
         double[] ys = new double[1];
         double[] zs = new double[1];
         xs[0] = point.X();
         ys[0] = point.Y();
         zs[0] = point.Z();
         transformation.Transform(xs, ys, zs);
         double x = xs[0] / 1000.0;
         double y = ys[0] / 1000.0;
         double z = zs[0] / 1000.0;
         double sceneX = SceneCoords.toSceneX(x, y, z, 1.0, this.transform);
         double sceneY = SceneCoords.toSceneY(x, y, z, 1.0, this.transform);
         double sceneZ = SceneCoords.toSceneZ(x, y, z, 1.0, this.transform);
         vertices.add(new Point3(sceneX, sceneY, sceneZ));
      }

      for (int normalIndex = 0; normalIndex < triangles.NumberOfNormals(); ++normalIndex) {
         ModelData_Vectorf modelNormal = triangles.Normal(normalIndex);
         ModelData_Vector vector = new ModelData_Vector(modelNormal.X(), modelNormal.Y(), modelNormal.Z());
         vector.Transform(transformation);
         double sceneX = SceneCoords.toSceneX(vector.X(), vector.Y(), vector.Z(), 0.0, this.transform);
         double sceneY = SceneCoords.toSceneY(vector.X(), vector.Y(), vector.Z(), 0.0, this.transform);
         double sceneZ = SceneCoords.toSceneZ(vector.X(), vector.Y(), vector.Z(), 0.0, this.transform);
         Plane normal = new Plane((float) sceneX, (float) sceneY, (float) sceneZ);
         normal.normalize();
         normals.add(normal);
      }

      if (triangles.HasUVCoordinates()) {
         for (int uvIndex = 0; uvIndex < triangles.NumberOfUVCoordinates(); ++uvIndex) {
            ModelData_Point2d uv = triangles.UVCoordinate(uvIndex);
            texCoords.add(new TexCoord2f((float) uv.X(), (float) uv.Y()));
         }
      }

      int faceCount = triangles.NumberOfFaces();

      for (int faceIndex = 0; faceIndex < faceCount; ++faceIndex) {
         IndexGroup indices = new IndexGroup();
         if (materialName != null) {
            indices.label = materialName;
         }

         for (int corner = 0; corner < 3; ++corner) {
            // Primary indices point into vertices, tertiary into normals and secondary into UVs,
            // matching the arrays set on the mesh below.
            indices.addPrimary(triangles.CoordinateIndex(faceIndex, corner));
            indices.addTertiary(triangles.NormalIndex(faceIndex, corner));
            if (triangles.HasUVCoordinates()) {
               indices.addSecondary(triangles.UVCoordinateIndex(faceIndex, corner));
            }
         }

         group.addEntry(indices);
      }

      Point3[] vertexArray = (Point3[]) vertices.toArray(new Point3[vertices.size()]);
      Plane[] normalArray = (Plane[]) normals.toArray(new Plane[normals.size()]);
      TexCoord2f[] texCoordArray = null;
      if (!CollectionUtils.isEmpty(texCoords)) {
         texCoordArray = (TexCoord2f[]) texCoords.toArray(new TexCoord2f[texCoords.size()]);
      }

      Mesh mesh = new Mesh(null);
      mesh.vertices = vertexArray;
      mesh.normals = normalArray;
      if (texCoordArray != null) {
         mesh.texCoords = texCoordArray;
      }

      mesh.groups = groups;
      // prepare runs before the material is added and before texture coordinates are dropped.
      mesh.prepare();
      if (materialName != null && material != null) {
         if (mesh.materials == null) {
            mesh.materials = new HashMap<>();
         }

         mesh.materials.put(materialName, material);
      }

      // With textures turned off, UVs are still read and indexed but removed from the mesh
      // afterwards.
      if (!this.useTextures) {
         mesh.texCoords = null;
      }
      Node2 node = new MeshNode(context, colorSource, mesh);

      try {
         // Logs before the increment, so it fires for meshes 0, 1000, 2000 and so on.
         if (meshCount % 1000 == 0) {
            Log.logger.debug(stringTable[15] + meshCount);
         }
      } catch (IllegalArgumentException e) {
         throw unwrapError(e);
      }

      ++meshCount;
      return node;
   }

   static String formatPoint(ModelData_Point point) {
      // Not reentrant: all four format methods write the same static vector before reading it
      // back.
      scratchVector.set(point.X(), point.Y(), point.Z());
      return scratchVector.toString();
   }

   static String formatDirection(ModelData_Direction direction) {
      scratchVector.set(direction.X(), direction.Y(), direction.Z());
      return scratchVector.toString();
   }

   /**
    * Formats the placement's axis direction, not its location.
    */
   static String formatPlacement3(ModelData_Axis3Placement placement) {
      scratchVector.set(placement.Axis().X(), placement.Axis().Y(), placement.Axis().Z());
      return scratchVector.toString();
   }

   static String formatPlacement2(ModelData_Axis2Placement placement) {
      scratchVector.set(placement.Axis().X(), placement.Axis().Y(), placement.Axis().Z());
      return scratchVector.toString();
   }

   /**
    * Copies the 3x4 part of the transformation into a 4x4 matrix with bottom row (0, 0, 0, 1).
    * Only the translation column is divided by 1000, so the scale matches the mm-to-m points
    * elsewhere.
    */
   static Transform toMatrix(ModelData_Transformation transformation) {
      int[] probe = Cpu.probe();
      Transform matrix = new Transform();
      matrix.m00 = transformation.Data(0, 0);
      matrix.m10 = transformation.Data(1, 0);
      matrix.m20 = transformation.Data(2, 0);
      matrix.m30 = 0.0;
      matrix.m01 = transformation.Data(0, 1);
      matrix.m11 = transformation.Data(1, 1);

      try {
         matrix.m21 = transformation.Data(2, 1);
         matrix.m31 = 0.0;
         matrix.m02 = transformation.Data(0, 2);
         matrix.m12 = transformation.Data(1, 2);
         matrix.m22 = transformation.Data(2, 2);
         matrix.m32 = 0.0;
         // translation is converted from millimetres to metres
         matrix.m03 = transformation.Data(0, 3) / 1000.0;
         matrix.m13 = transformation.Data(1, 3) / 1000.0;
         matrix.m23 = transformation.Data(2, 3) / 1000.0;
         matrix.m33 = 1.0;
         if (probe != null) {
            ObservableNode.setPool(new ObservableNode[5]);
         }

         return matrix;
      } catch (IllegalArgumentException e) {
         throw unwrapError(e);
      }
   }

   /**
    * The outer index is passed as the column, so each printed line shows one column of the matrix,
    * indented by indent repetitions of a table string.
    */
   static void printMatrixPrefix(Transform matrix, int indent) {
      Cpu.probe();

      try {
         for (int column = 0; column < 4; ++column) {
            for (int step = 0; step < indent; ++step) {
               System.out.print(stringTable[42]);
            }

            for (int row = 0; row < 4; ++row) {
               System.out.print(String.format(stringTable[30], matrix.getElement(row, column)) + " ");
            }

            System.out.println();
         }

      } catch (IllegalArgumentException e) {
         throw unwrapError(e);
      }
   }

   /**
    * Prints row by row, unlike printMatrixPrefix which prints column by column.
    */
   static void printMatrix(Transform matrix) {
      Cpu.probe();

      for (int row = 0; row < 4; ++row) {
         for (int column = 0; column < 4; ++column) {
            System.out.print(String.format(stringTable[22], matrix.getElement(row, column)) + " ");
         }

         System.out.println();
      }

   }

   /**
    * Only indexed triangle sets are converted; each gets the color of its own appearance, which
    * may be null, and is written through sceneWriter. Other set types are logged as errors and
    * skipped.
    */
   void addPolyRepresentation(ModelData_PolyRepresentation representation, ModelData_Transformation transformation, ModelData_Appearance appearance) {
      Cpu.probe();
      ModelData_PolyShapeList shapes = representation.Get();

      try {
         for (int index = 0; index < shapes.Size(); ++index) {
            ModelData_PolyVertexSet set = shapes.Access(index);
            Node2 node;
            if (set.TypeId() == ModelData_IndexedTriangleSet.GetTypeId()) {
               node = this.convertTriangleSet(set, transformation, true, appearance);
               Color color = this.toColor(set.Appearance());
               node.setColor(color, false, false);
               this.sceneWriter.writeEntry(node, color);
            } else {
               try {
                  Log.logger.error(stringTable[36] + set.TypeId());
               } catch (IllegalArgumentException e) {
                  throw unwrapError(e);
               }
            }
         }

      } catch (IllegalArgumentException e) {
         throw unwrapError(e);
      }
   }

   /**
    * Wireframe, sheet and solid bodies are meshed; other body types are logged and skipped. The
    * returned node list is not kept here because meshBody already writes each node through
    * sceneWriter.
    */
   void addBRepRepresentation(ModelData_BRepRepresentation representation, ModelData_Transformation transformation) {
      Cpu.probe();

      try {
         ModelData_BodyList bodies = representation.Get();

         for (long index = 0L; index < bodies.Size(); ++index) {
            boolean supported = false;
            ModelData_Body body = bodies.Access(index);
            ModelData_BodyType bodyType = body.BodyType();
            switch (bodyType) {
               case ModelData_BT_Wireframe:
               case ModelData_BT_Sheet:
               case ModelData_BT_Solid:
                  supported = true;
                  break;
               default:
                  try {
                     Log.logger.info(stringTable[11] + bodyType);
                  } catch (IllegalArgumentException e) {
                     throw unwrapError(e);
                  }
                  break;
            }

            // The color is looked up for every body, supported or not.
            Color color = this.getBodyColor(representation, body);

            try {
               if (supported) {
                  ModelData_Appearance appearance = representation.Appearance(body);
                  this.buildBodyMeshes(body, transformation, appearance, color);
               }
            } catch (IllegalArgumentException e) {
               throw unwrapError(e);
            }
         }

      } catch (IllegalArgumentException e) {
         throw unwrapError(e);
      }
   }

   private Color toColor(ModelData_Appearance appearance) {
      ModelData_Color color = new ModelData_Color();
      // Returns null when there is no appearance or it holds no color.
      return appearance != null && appearance.ToColor(color) ? new Color(color.R(), color.G(), color.B()) : null;
   }

   public Color getBodyColor(ModelData_BRepRepresentation representation, ModelData_Body body) {
      return representation == null ? null : this.toColor(representation.Appearance(body));
   }

   /**
    * PartCounter walks the model first so totalSteps is known before the SceneWriter's walk, which
    * drives reportProgress. The closing UTF string is written even when model is null; a write
    * failure is logged rather than thrown.
    */
   public void exportModel(String path, ModelData_Model model, Settings3 settings, boolean firstOption, boolean secondOption, boolean thirdOption, boolean fourthOption) {
      long start = System.currentTimeMillis();
      this.sceneWriter = new SceneWriter(path, firstOption, settings, secondOption, thirdOption, fourthOption, this.transform, context, this, this.splitFaces, this.doubleSided, this.keepNormals, this.dataWriter, this.createdAt, this.sourceName, this.ready);
      if (model != null) {
         PartCounter counter = new PartCounter(this);
         model.Accept(counter);
         this.totalSteps = counter.count;
         model.Accept(this.sceneWriter);
         long end = System.currentTimeMillis();

         try {
            Log.logger.info(stringTable[16] + (end - start));
         } catch (IllegalArgumentException e) {
            throw unwrapError(e);
         }
      }

      try {
         this.dataWriter.writeUTF(stringTable[46]);
      } catch (IOException e) {
         Log.logger.error(stringTable[2]);
         Log.logger.error(Log.stackTrace(e));
      }

   }

   void reportProgress(int step) {
      // For example, step 5 of 10 gives 50 percent, reported as 20 + 0.8 × 50 = 60. Because this
      // is float division, a totalSteps of zero gives NaN or infinity rather than an exception.
      float percent = (float) step / (float) this.totalSteps * 100.0F;

      try {
         if (this.progressListener != null) {
            // export covers the 20%..100% part of the overall progress
            this.progressListener.accept(20.0F + 0.8F * percent);
         }

      } catch (IllegalArgumentException e) {
         throw unwrapError(e);
      }
   }

   /**
    * Returns false when no reader is registered for the extension, when reflection fails, or when
    * reading or transfer fails. Transfer runs only after a successful ReadFile, because &&
    * short-circuits.
    */
   private boolean readFile(String path, ModelData_Model model) {
      Cpu.probe();
      // Upper-casing here and in registerReader makes the lookup case-insensitive; for example
      // "part.step" finds a reader registered as "Step".
      String extension = FilenameUtils.getExtension(path).toUpperCase();
      Class<? extends Base_Reader> readerClass = readerClasses.get(extension);
      if (readerClass == null) {
         return false;
      }

      try {
         // try-with-resources closes the progress status whatever the outcome; it is attached to
         // the reader only when a listener exists.
         try (Base_ProgressStatus status = new Base_ProgressStatus()) {
            Base_Reader reader = readerClass.getConstructor().newInstance();
            if (this.progressListener != null) {
               status.Register(new ProgressObserver(this, path));
               reader.SetProgressStatus(status);
            }

            return reader.ReadFile(new Base_UTF16String(path)) && reader.Transfer(model);
         }
      } catch (ReflectiveOperationException | IllegalArgumentException | SecurityException e) {
         Log.logger.error(Log.stackTrace(e));
         return false;
      }
   }

   /**
    * A later registration for the same extension replaces the earlier one.
    */
   public static void registerReader(String extension, Class<? extends Base_Reader> readerClass) {
      readerClasses.put(extension.toUpperCase(), readerClass);
   }

   private static String getReaderPrefix(Base_Reader reader) {
      // Removes the table pattern from the class name, then keeps the lower-cased text before the
      // first underscore. A name with no underscore makes indexOf return -1, and substring throws.
      String name = reader.getClass().getName().replaceAll(stringTable[29], "");
      return name.substring(0, name.indexOf(95)).toLowerCase();
   }

   /**
    * Identity function; callers throw what it returns, so the original exception goes up
    * unchanged.
    */
   private static RuntimeException unwrapError(RuntimeException error) {
      return error;
   }

   static {
      // decodes the string table from two packed blocks
      String[] table = new String[64];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      // The first chunk length is fixed; each later one is read from the character just after the
      // previous chunk.
      char chunkLength = '\b';
      int position = -1;
      int key = 103;

      while (true) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            // Each character is XORed with the current key combined with one of seven masks chosen
            // by its position in the chunk.
            switch (index % 7) {
               case 0:
                  mask = 70;
                  break;
               case 1:
                  mask = 57;
                  break;
               case 2:
                  mask = 89;
                  break;
               case 3:
                  mask = 61;
                  break;
               case 4:
                  mask = 93;
                  break;
               case 5:
                  mask = 75;
                  break;
               default:
                  mask = 69;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         table[count++] = new String(chars).intern();
         position += chunkLength;
         // When the first block runs out, the loop switches to the second block with a new key and
         // chunk length; when the second block runs out, it stops.
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
         } else if (key == 103) {
            packed = "";
            packedLength = "".length();
            chunkLength = ':';
            position = -1;
            key = 110;
         } else {
            break;
         }
      }

      stringTable = table;
   }
}
