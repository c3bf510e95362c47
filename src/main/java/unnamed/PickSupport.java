package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import app.image.PointType;

import geometry.Transform;
import geometry.Direction;
import geometry.Point2;
import geometry.PointPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jogamp.java3d.Node;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickResult;

/**
 * Pick support.
 */
public class PickSupport
{
  private static boolean initialized;
  public static final double MAX_PICK_DISTANCE = 10000.0;
  public static final double DEFAULT_TOLERANCE = 0.1;
  public static final float PICK_SCALE = 0.02F;
  public static final double SNAP_DISTANCE = 0.2;
  public static final double MIN_TOLERANCE = 0.1;
  public static final double EPSILON_SMALL = 0.005;
  public static final double EPSILON_TINY = 0.005;
  public static final double EPSILON = 0.01;
  public static final int MAX_RESULTS = 10;
  public static final double TOP_MARGIN = 0.05;
  public static final int MODE_ITEM = 1;
  public static final int MODE_NODE = 2;
  private static final boolean DEBUG_ENABLED = false;
  private static final LatencyTracker pickCache;
  private static final LatencyTracker canvasCache;
  private static final String[] strings;

  static {
    // decodes the string table in two passes, each part prefixed by its length
    String[] decoded = new String[10];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char partLength = '\u0007';
    int position = -1;
    int key = 38;
    boolean secondPass = false;
    while (true) {
      String part = encoded.substring(++position, position + partLength);
      char[] chars = part.toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 24; break;
          case 1: mask = 1; break;
          case 2: mask = 54; break;
          case 3: mask = 74; break;
          case 4: mask = 114; break;
          case 5: mask = 97; break;
          default: mask = 124; break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += partLength) < encodedLength) {
        partLength = encoded.charAt(position);
        continue;
      }
      if (secondPass) {
        break;
      }
      secondPass = true;
      encoded = "";
      encodedLength = "".length();
      partLength = '\u0011';
      position = -1;
      key = 98;
    }

    strings = decoded;
    initialized = true;
    pickCache = LatencyTracker.create(strings[4], 1000, false);
    canvasCache = LatencyTracker.create(strings[5], 1000, false);
  }

  /**
   * Picks all shapes at the given canvas location, sorted by distance.
   */
  public static PickResult[] pickAllTimed(int x, int y, PickCanvas canvas) {
    long start = System.currentTimeMillis();
    canvas.setShapeLocation(x, y);
    PickResult[] results = null;
    try {
      results = canvas.pickAllSorted();
    } catch (Exception exception) {
      // a failed pick yields no results
    }
    if (DebugFlags.debug) Log.logger.debug(strings[2] + String.valueOf(System.currentTimeMillis() - start));
    return results;
  }

  @NotNull2
  public static DrawState pick(int x, int y, Element2 element, @Nullable SceneObject sceneObject, boolean resolvePosition, boolean includeSelected, boolean adjustTarget, double adjustScale, double tolerance, Dataset dataset, boolean pickFlag) {
    String[] stringPool = OctreeItem.getStrings();
    long start = System.currentTimeMillis();

    DrawState drawState = new DrawState();
    DebugFlags viewer = element.getViewer();
    SceneNode2 sceneNode = (viewer != null) ? viewer.getNode() : null;
    drawState.modified = (sceneNode != null && sceneNode.clip.modified);
    Point2 origin = element.getPoint(null);
    geometry.Point3 at = origin != null ? new geometry.Point3(origin) : null;

    Direction ray = new Direction();
    element.getViewVectors(ray, new geometry.Point3(), new Direction(), null);
    geometry.Vector3 rayCopy = new geometry.Vector3(ray);

    RenderState renderState = element.getRenderState();
    if (sceneObject != null) {
      // scale the tolerance sphere so we catch a little beyond
      double scaledTolerance = 1.5 * tolerance;
      int baseRadius = sceneObject.hitTest(x, y, element, at, scaledTolerance);
      int prefix = sceneObject.pickNearest(x, y, element, at, tolerance);
      int suffix = sceneObject.pickFar(x, y, element, at, tolerance);
      int highlightRadius = sceneObject.pickDetailed(x, y, renderState, element, at, rayCopy, scaledTolerance);
      drawState.settings.setSuffix(suffix);
      drawState.settings.setPrefix(prefix);
      drawState.settings.setBaseRadius(baseRadius);
      drawState.settings.setHighlightRadius(highlightRadius);
      drawState.settings.setViewport(element);
      if (DebugFlags.debug) Log.logger.debug(strings[9] + drawState.settings.toString());
    }

    long octreeStart = System.currentTimeMillis();

    OctreeItem primary;
    try (TimingHandle timingHandle = pickCache.startSynchronized()) {
      primary = viewer != null ? viewer.pick(x, y, dataset, pickFlag, false, 0, true) : null;
    }
    if (System.currentTimeMillis() - octreeStart > 200L)
      Log.logger.error(String.valueOf((viewer != null) ? viewer.getLabel() : "") + strings[1] + Log.formatTime(octreeStart));

    drawState.setPrimary(primary);
    drawState.setOverride(null);

    Point2 primaryPosition = (primary != null) ? primary.getPosition() : null;
    double primaryDistance = Double.POSITIVE_INFINITY;
    if (primaryPosition != null) primaryDistance = Vectors.distance(origin, primaryPosition);

    if (primary != null && primary.getKind() == EventKind.PIXEL_SELECT && primary.getItem() instanceof PointPosition) {
      drawState.enabled = true;
    }

    List<OctreeItem> candidates = drawState.getElements();

    // expose the owner of an octree context hit as a pickable item
    if (primary != null && primary.getKind() == EventKind.OCTREE_CONTEXT && primary.userData instanceof SpecialLayerItem) {
      OctreeItem layerItem = new OctreeItem(primary);
      layerItem.setOwner(primary.userData, EventKind.ITEM);
      layerItem.userData = primary.getItem();
      candidates.add(layerItem);
    }

    Point2 selectedTarget = null;
    Object selectedPayload = null;
    boolean selectByLine = false;
    boolean dirty = false;
    int matches = 0;
    boolean resolvedSecondView = false;
    boolean resolvedThirdView = false;
    double targetRadius = MIN_TOLERANCE;
    PickFilter pickFilter = new PickFilter(viewer);
    List<OctreeItem> itemsNear = collectPicks(x, y, element, pickFilter, tolerance);
    if (!CollectionUtils.isEmpty((Collection) itemsNear))
      candidates.addAll(itemsNear);

    OctreeItem.sortByDistance(candidates, origin);

    long loopStart = System.currentTimeMillis();
    double originalRay = Double.POSITIVE_INFINITY;
    for (OctreeItem candidate : candidates) {
      Point2 location = candidate.getCell().getPoint();
      Object item = candidate.getItem();
      Object userData = candidate.userData;

      if (!includeSelected && matchesPickable(sceneObject, item) && stringPool != null) {
        continue;
      }
      DrawState candidateResult = createPickResult(item, location, origin, sceneObject, includeSelected, adjustTarget, adjustScale);
      if (candidateResult != null) {
        candidateResult.userDataX = userData;
        candidateResult.viewport = element;
      }
      if (candidateResult.enabled && !drawState.enabled) {
        drawState.enabled = true;
        drawState.target = candidateResult.target;
      }

      if (candidateResult.payload != null && candidateResult.payload == sceneObject && candidateResult.userDataX != candidateResult.payload)
        drawState.settings.addEntry(candidateResult.userDataX);

      Object payload = candidateResult.payload;
      // whether the candidate should be highlighted
      boolean shouldHighlight = (candidateResult.dirty && candidateResult.enabled && payload != null);
      // unless selected objects are included, never highlight the scene object itself
      if (!includeSelected && shouldHighlight)
        shouldHighlight = payload != sceneObject;

      // whether there is another node to change the coordinate for
      boolean hasNode = (!candidateResult.dirty && candidateResult.enabled && payload != null && payload instanceof Node2 && !(payload instanceof Entity2));

      Entity2 entity = payload instanceof Entity2 ? (Entity2) payload : null;

      boolean activateThirdView = (!candidateResult.dirty && candidateResult.enabled && entity != null);
      targetRadius = payload instanceof Node2 ? ((Node2) payload).getRadius(MIN_TOLERANCE) : MIN_TOLERANCE;

      double distFromOriginalPointToTarget = (candidateResult.target != null) ? Vectors.distance(origin, candidateResult.target) : Double.POSITIVE_INFINITY;
      boolean closeToTarget = (drawState.modified || distFromOriginalPointToTarget < primaryDistance + targetRadius || (viewer != null && viewer.getViewMode() == ViewMode.TOP_VIEW) || (
          viewer != null && viewer.getViewMode() == ViewMode.POV && activateThirdView) || candidateResult.origin != null);

      if (!closeToTarget && stringPool != null) {
        continue;
      }
      if (!dirty && shouldHighlight && (matches == 0 || distFromOriginalPointToTarget < 5.0D * Math.max(originalRay, 1.0D)) && (candidateResult.highlighted || matches == 0)) {
        selectedTarget = candidateResult.target;
        selectedPayload = candidateResult.payload;
        drawState.enabled = true;
        if (candidateResult.origin != null) {
          selectByLine = true;
        }

        drawState.target = selectedTarget;
        drawState.legacyFirst = selectedPayload;
        drawState.locked = selectByLine;
        drawState.label = candidateResult.label;
        drawState.highlighted = candidateResult.highlighted;
        dirty = candidateResult.highlighted;
        matches = 1;

        if (originalRay == Double.POSITIVE_INFINITY) originalRay = distFromOriginalPointToTarget;
        drawState.setOverride(candidate);
      }
      // secondary target
      if (!resolvedSecondView && hasNode) {
        drawState.legacySecond = candidateResult.payload;
        drawState.pendingTarget = candidateResult.target;
        resolvedSecondView = true;
      }
      // third target
      if (!resolvedThirdView && activateThirdView) {
        drawState.legacyEntity = entity;
        drawState.pendingAnchor = candidateResult.target;
        drawState.userDataY = candidateResult.userDataX;
        resolvedThirdView = true;
      }
    }
    if (System.currentTimeMillis() - loopStart > 100L) Log.logger.error(strings[6] + Log.formatTime(loopStart));

    if (selectedTarget == null) drawState.highlighted = true;

    if (System.currentTimeMillis() - start > 1000L) Log.logger.error(strings[3] + Log.formatTime(start));

    if (!resolvePosition) return drawState;

    if (selectedTarget != null && selectedPayload == sceneObject) {
      if (DebugFlags.debug) Log.logger.debug(strings[0] + sceneObject.getDisplayName() + strings[8]);
      drawState.setPrimary((OctreeItem) null);
      return drawState;
    }

    if (primaryPosition == null) return drawState;

    Point2 finalTarget;
    if (selectedTarget == null) {
      finalTarget = primaryPosition;
      drawState.highlighted = true;
    } else if (selectByLine) {
      finalTarget = selectedTarget;
      drawState.setPrimary((OctreeItem) null);
    } else {
      finalTarget = selectedTarget;
      double selectedDistance = Vectors.distance(origin, selectedTarget);
      if (!drawState.modified && primaryDistance < selectedDistance - targetRadius && viewer != null && viewer.getViewMode() != ViewMode.TOP_VIEW) {
        finalTarget.set(primaryPosition);
        drawState.legacyFirst = null;
        drawState.highlighted = true;
        drawState.setOverride(null);
        if (stringPool == null) drawState.setPrimary((OctreeItem) null);
      } else {
        drawState.setPrimary((OctreeItem) null);
      }
    }

    drawState.enabled = true;
    drawState.target = finalTarget;

    if (DebugFlags.debug) Log.logger.debug(strings[7]);

    if (ObservableNode.getPool() != null)
      OctreeItem.setStrings(new String[4]);
    return drawState;
  }

  public static boolean matchesPickable(SceneObject sceneObject, Object object) {
    if (Objects.equals(sceneObject, object)) return true;
    if (object == null) return false;

    if (sceneObject instanceof ResultDocument document) {
      return object.equals(document.getSource());
    }

    return false;
  }

  public static Node2 resolveTarget(DrawState drawState, Element2 element) {
    if (drawState.legacyEntity != null) {
      if (element.getRenderState() == null) return (Node2) drawState.legacyEntity;

      if (element.getRenderState().getPrimaryGw() != null && !drawState.legacyEntity.getLocator().getKey().equals(element.getRenderState().getPrimaryGw().getKey())) return (Node2) drawState.legacyEntity;
    }

    if ((drawState.legacyFirst instanceof Node2)) return (Node2) drawState.legacyFirst;

    if ((drawState.legacySecond instanceof Node2)) return (Node2) drawState.legacySecond;

    return null;
  }

  private static DrawState createPickResult(Object object, Point2 location, Point2 startPoint, ConfigNode selected, boolean includeSelected, boolean adjustTarget, double scale) {
    String[] stringPool = OctreeItem.getStrings();
    boolean isSelected = (object != null) && (object == selected);
    boolean snappable = false;
    if (object != null) {
      if (object instanceof Entity2) {
        snappable = false;
      }
      if ((!(object instanceof Entity2) || stringPool == null) && object instanceof Node2 node) {
        snappable = node.isSnappable();
      }
    }
    DrawState drawState = new DrawState();
    if ((!snappable) && (!(object instanceof Node2))) return drawState;
    if (!includeSelected && isSelected) return drawState;
    drawState.target = (location != null ? new Point2(location) : null);
    if ((snappable) && (adjustTarget) && ((object instanceof Node2)) && (object != selected)) {
      drawState.anchor = new Point2(drawState.target);
      drawState.scale = scale;
      drawState.startPoint = startPoint;
      if (((Node2) object).adjust(drawState) && (drawState.origin != null))
        drawState.target = drawState.origin;
    }
    drawState.payload = object;
    drawState.enabled = true;
    drawState.dirty = snappable;
    drawState.highlighted = true;
    return drawState;
  }

  public static boolean hitsTarget(PickResult pickResult, ConfigNode target) {
    if ((pickResult == null) || (target == null)) return false;
    if (pickResult.numIntersections() == 0) return false;

    ConfigNode holder = SceneGraphs.findAncestorHolder(pickResult.getObject());
    if (holder == target) return true;

    return false;
  }

  @Nullable
  public static Point2 pickWithin(Candidate2 candidate, Direction ray, Dataset dataset) {
    if (candidate == null) return null;
    return pickAlong(candidate, dataset, ray);
  }

  /**
   * What the ray cast from the station along {@code ray} (in the frame of the station's project) hits of the
   * project's points that the dataset takes: the one nearest to the station among those within
   * {@link Config4#pickRadius} of the ray, up to {@link Config4#pickRange} away; null when there is none.
   */
  private static Point2 pickAlong(Candidate2 station, Dataset dataset, Direction ray) {
    Config2 config = station.getConfig();
    ModelHolder holder = config != null ? config.getModelHolder() : null;
    IndexStore model = holder != null ? holder.getModel() : null;
    if (model == null || ray == null || ray.length() == 0) return null;
    Direction direction = new Direction(ray);
    direction.normalize();
    geometry.Point3 from = station.getPosition();
    Axis beam = new Axis(null, config);
    beam.setEndpoints(from, Vectors.offset(from, direction, Config4.pickRange), Config4.pickRadius);
    List<AbstractSelection> included = new ArrayList<>();
    included.add(new Constraint(beam));
    List<IndexStore> stores = new ArrayList<>();
    stores.add(model);
    List<ColoredPoint> hits = Intersector.intersect(included, stores, null, config, 0, false, 0,
        p -> dataset == null || dataset.accept(p.getUnit()), 0, Candidate::new, null);
    Point2 nearest = null;
    double best = Double.POSITIVE_INFINITY;
    for (ColoredPoint hit : hits) {
      geometry.Point3 p = hit.toPoint3d();
      double along = (p.x - from.x) * direction.x + (p.y - from.y) * direction.y + (p.z - from.z) * direction.z;
      if (along >= 0 && along < best) {
        best = along;
        nearest = new Point2(p);
      }
    }
    return nearest;
  }

  public static Point2 pickWithTransform(Candidate2 candidate, Direction ray, Project project, PointType pointType) {
    Config2 config = candidate.getConfig();
    Direction localRay = ray;
    if (config != project) {
      Transform transform = AppContext5.getInstance().findTransform(project, config);
      if (transform != null) {
        localRay = new Direction(ray);
        transform.transform(localRay);
      }
    }
    return pickWithin(candidate, localRay, pointType::equals);
  }

  private static List<OctreeItem> collectPicks(int x, int y, @NotNull2 Element2 element, @Nullable Predicate<Query> filter, double tolerance) {
    String[] stringPool = OctreeItem.getStrings();
    List<OctreeItem> items = new ArrayList<>();

    DebugFlags viewer = element.getViewer();

    if (initialized) {
      List<OctreeItem> secondaryItems = new Viewport(element, null).findRenderables(x, y, viewer, filter, tolerance, false);
      if (!CollectionUtils.isEmpty((Collection) secondaryItems)) items.addAll(secondaryItems);
    }

    PickResult[] pickResults;
    try (TimingHandle timingHandle = canvasCache.startSynchronized()) {
      PickCanvas pickCanvas = element.getPickCanvas();
      pickCanvas.setTolerance((float) tolerance);

      pickResults = pickAllTimed(x, y, pickCanvas);
    }
    if (pickResults != null) {
      for (PickResult pickResult : pickResults) {
        if (pickResult == null || (pickResult.numIntersections() == 0 && stringPool != null)) continue;

        Node node = pickResult.getObject();
        ConfigNode holder = SceneGraphs.findAncestorHolder(node);

        Object userData = SceneGraphs.findAncestorUserData(node);
        if (userData == null || ((userData instanceof String) && userData.equals(SceneTags.IGNORED) && stringPool != null)) continue;
        Point2 location = element.toPoint(pickResult);
        if (location == null && stringPool != null) continue;

        OctreeItem item = new OctreeItem(new Candidate(location));
        if (holder != null) item.setOwner(holder, EventKind.ITEM);
        item.userData = userData;
        items.add(item);
      }
    }

    return items;
  }
}
