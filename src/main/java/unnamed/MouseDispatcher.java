/*
 * Queues pointer events from callers into a shared list that one scheduler thread drains every 50
 * ms, merging runs of wheel, move and drag events before handing each event to its own handler,
 * and polls registered DelayedTask objects every 100 ms on that same thread. The rest is static
 * picking logic: pickTarget asks PickSupport for a hit under the pointer and falls back to a point
 * along the view ray, and pickAndHandle feeds that result into item creation (createAndSelect),
 * vertex insertion (pickWithin, pickVertex, insertVertex) or selection updates. applyPick hands
 * the final pick to the scene object and refocuses the view. endPick resolves the hover target and
 * can build and show a menu through flushPick. pendingEvents and tasks are shared between callers
 * and the scheduler thread, and are swapped or copied only while their own lock is held.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import geometry.GridPoint;
import geometry.Point2;
import geometry.Point3;
import geometry.Vector3;

import app.image.PointType;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Transform3D;

public class MouseDispatcher {

  /**
   * Set to 50 and used as the drain period in milliseconds for the first schedule, not as a
   * nanosecond timestamp.
   */
  private static long nanoStart;
  /**
   * Names each thread it creates from strings[3], so the table must be filled before the executor
   * is built.
   */
  private static final ThreadFactory threadFactory;
  /**
   * Single-threaded, so event dispatch, due-task polling and anything passed to submitCallable or
   * submitRunnable run one after another; a slow handler or task delays all the others.
   */
  private static final ScheduledExecutorService executor;
  /**
   * Holds events queued since the last drain. dispatchPendingEvents takes the whole list and puts
   * a fresh empty one in its place instead of clearing it, so the batch it took can be walked
   * outside the lock.
   */
  private static ArrayList<PointerEvent> pendingEvents;
  /**
   * Handle of the periodic drain job; queueMouseEvent checks it and starts a new job when this one
   * is cancelled or done.
   */
  private static ScheduledFuture<?> flushFuture;
  private static ScheduledFuture<?> taskFuture;
  public static int maxCount;
  public static int maxDepth;

  /**
   * Registered DelayedTask objects, guarded by synchronized (tasks). Readers clone the list under
   * the lock and walk the copy, so tasks can be added or removed while another task is running.
   */
  private static final ArrayList<DelayedTask> tasks;
  /**
   * Cap used by filterItems on how many items that aren't Entity2 make it into the menu; 1 here.
   */
  public static int minCount;
  /**
   * Read by index for the worker thread name, log messages and menu entry text.
   */
  private static final String[] strings;

  static {
    // Decodes the packed string table; every part is preceded by its length.
    String[] array = new String[5];
    int count = 0;
    String source = "";
    int sourceLength = source.length();
    int partLength = 21;
    int position = -1;
    int key = 89;
    boolean secondSource = false;
    while (true) {
      position++;
      char[] chars = source.substring(position, position + partLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 65;
            break;
          case 1:
            mask = 16;
            break;
          case 2:
            mask = 7;
            break;
          case 3:
            mask = 76;
            break;
          case 4:
            mask = 88;
            break;
          case 5:
            mask = 20;
            break;
          default:
            mask = 61;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      array[count++] = new String(chars).intern();
      position += partLength;
      if (position < sourceLength) {
        partLength = source.charAt(position);
        continue;
      }
      if (secondSource) {
        break;
      }
      source = "";
      sourceLength = source.length();
      partLength = 26;
      position = -1;
      key = 33;
      secondSource = true;
    }
    // The fields below depend on the table (the thread factory reads strings[3]), so they are set
    // only after it is filled.
    strings = array;
    nanoStart = 50;
    threadFactory = runnable -> {
      Thread thread = new Thread(runnable);
      thread.setName(strings[3]);
      return thread;
    };
    executor = Executors.newSingleThreadScheduledExecutor(threadFactory);
    pendingEvents = new ArrayList<>();
    // The drain starts at once and repeats every nanoStart (50) milliseconds; the time unit is
    // TimeUnit.MILLISECONDS.
    flushFuture = executor.scheduleAtFixedRate(MouseDispatcher::dispatchPendingEvents, 0, nanoStart, TimeUnit.MILLISECONDS);
    // Due tasks are only checked on these 100 ms ticks, so a task is run on the first tick at or
    // after the point where isDue reports true.
    taskFuture = executor.scheduleAtFixedRate(MouseDispatcher::runDueTasks, 0, 100, TimeUnit.MILLISECONDS);
    maxCount = 5;
    maxDepth = 5;
    tasks = new ArrayList<>(50);
    minCount = 1;
  }

  /**
   * The callable is queued on the same single thread as event dispatch, so it never runs at the
   * same time as a handler.
   */
  public static <T> Future<T> submitCallable(Callable<T> callable) {
    return executor.submit(callable);
  }

  public static Future<?> submitRunnable(Runnable callable) {
    return executor.submit(callable);
  }

  /**
   * Works on a snapshot so tasks run without holding the lock. Tasks that are due are run, and the
   * ones that aren't periodic are removed from the live list afterwards. Error and Exception are
   * caught because an exception escaping a scheduleAtFixedRate job stops all its later runs; one
   * failing task still ends the rest of the current pass.
   */
  private static void runDueTasks() {
    final boolean flag = DebugFlags.primaryFlag();
    try {
      long now = System.currentTimeMillis();
      int i = tasks.size();
      List<DelayedTask> snapshot;
      synchronized (tasks) {
        snapshot = CollectionUtils.castElements((List) tasks.clone(),
                                                DelayedTask.class);
      }
      // Read once, so every task in the pass is compared against the same instant.
      long nanos = System.nanoTime();
      Iterator<DelayedTask> iterator = snapshot.iterator();
      // Unless the flag is set, the first element is taken without a hasNext check.
      boolean skipCheck = !flag;
      while (skipCheck || iterator.hasNext()) {
        skipCheck = false;
        DelayedTask task = iterator.next();
        if (task.isDue(nanos)) {
          task.run();
          // Periodic tasks stay in the list to be run again; removal goes through the live list by
          // equals, not the snapshot.
          if (!task.isPeriodic()) {
            synchronized (tasks) {
              tasks.remove(task);
            }
          }
        }
      }
    } catch (final Error | Exception e) {
      Log.logger.debug(Log.stackTrace(e));
    }
  }
  /**
   * Takes the queued batch in one swap under the lock, then dispatches outside it. Here lastMove
   * holds the pending wheel event and lastDrag holds the pending move or drag. Example, with one
   * handler: wheel(+1), wheel(+2), move(10,10), click(12,12) gives move(10,10), then wheel with
   * rotation 3 at (12,12), then the click. A pending move is dispatched before a pending wheel
   * even when the wheel came first.
   */
  private static void dispatchPendingEvents() {
    final boolean flag = DebugFlags.secondaryFlag();

    ArrayList<PointerEvent> events = null;
    try {
      synchronized (pendingEvents) {
        if (!pendingEvents.isEmpty()) {
          events = pendingEvents;
          pendingEvents = new ArrayList<>();
        }
      }
      if (events != null) {
        PointerEvent lastDrag = null;
        PointerEvent lastMove = null;
        for (final PointerEvent event : events) {
          // A pending event is flushed as soon as an event for another handler arrives, so merging
          // never crosses handlers; for handlers A, A, B the merged A event is dispatched before B
          // is looked at.
          if ((lastDrag != null) && (event.handler != lastDrag.handler)) {
            lastDrag.handler.dispatch(lastDrag);
            lastDrag = null;
          }
          if ((lastMove != null) && (event.handler != lastMove.handler)) {
            lastMove.handler.dispatch(lastMove);
            lastMove = null;
          }
          // Wheel events are merged by adding up their rotation.
          if (event.type == MouseEventType.MOUSE_WHEEL_MOVED) {
            // The running total moves into the newest wheel event, and earlier wheel events in the
            // run are dropped.
            if ((lastMove != null)) {
              event.wheelRotation += lastMove.wheelRotation;
            }

            lastMove = event;
            if (!flag) {
              continue;
            }
          }
          // Drag and move events are merged by keeping only the latest one.
          if ((event.type == MouseEventType.MOUSE_DRAGGED) || (event.type == MouseEventType.MOUSE_MOVED)) {
            // A later move or drag also carries the pending wheel event to the latest pointer
            // position.
            if (lastMove != null) {
              lastMove.x = event.x;
              lastMove.y = event.y;
            }
            lastDrag = event;
            if (!flag) {
              continue;
            }
          }
          // Any other event type first flushes the pending move or drag, then the pending wheel
          // event placed at this event's position, so earlier motion is delivered before it.
          if (lastDrag != null) {
            lastDrag.handler.dispatch(lastDrag);
            lastDrag = null;
          }
          if (lastMove != null) {
            lastMove.x = event.x;
            lastMove.y = event.y;
            lastMove.handler.dispatch(lastMove);
            lastMove = null;
          }
          event.handler.dispatch(event);
        }
        // Events still pending when the batch ends are flushed, move or drag before wheel.
        if (lastDrag != null) {
          lastDrag.handler.dispatch(lastDrag);
        }
        if (lastMove != null) {
          lastMove.handler.dispatch(lastMove);
        }
      }
    }
    catch (Throwable e) {
      Log.logger.error(Log.stackTrace(e));
    }
  }
  /**
   * Locks pendingEvents and then flushFuture, in that order. A drain job that has been cancelled
   * or has finished is replaced by a new one with a 50 ms period before the event is queued; the
   * evt argument is not read.
   */
  public static void queueMouseEvent(PointerEvent pe,
                                     MouseEvent evt) {
    synchronized (pendingEvents) {
      synchronized (flushFuture) {
        if (flushFuture == null ||
                    flushFuture.isCancelled() ||
                    flushFuture.isDone()) {
          Log.logger.debug(strings[1]);
          flushFuture = executor
                                .scheduleAtFixedRate(() -> dispatchPendingEvents(),
                                              0,
                                              50,
                                              TimeUnit.MILLISECONDS);
        }
      }

      pendingEvents.add(pe);
    }
  }
  /**
   * Does nothing when target is null. The target must pass the visibility test, which uses the
   * node's flags when it has any and the view mode otherwise. It must also accept the primary
   * candidate, which is null when the node has no render state. The pick data then comes from
   * scene.clip. In the applyPick call, checkCandidate (false) lands in handleEvent, setSelPoint in
   * checkIsOverlay, and checkS2point (true) in handleEvent2, so the view is refocused whenever a
   * view exists.
   */
  public static void handleEvent(PointerEvent pe,
                                 SceneObject target,
                                 AppContext4 vi,
                                 Element2 node,
                                 ViewMode viewMode,
                                 String s,
                                 SceneNode2 scene,
                                 boolean setSelPoint,
                                 boolean s2,
                                 boolean force6,
                                 boolean checkEdgeGrowEvent) {


    DebugFlags persistence = node.getFlags();
    RenderState section = node.getRenderState();
    Candidate2 primaryGw = null;
    if (section != null) {
      primaryGw = section.getPrimaryGw();
    }




    if (target == null) {
      return;
    }

    boolean superTranslucent = ((persistence != null) ? target.canHandle(persistence) : target.accept(viewMode));

    if ((target.offer(primaryGw)) && (superTranslucent)) {
      Point3 setPoint = scene.clip.target != null ? new Point3(scene.clip.target) : null;
      boolean checkEnabled = scene.clip.enabled;
      boolean checkAlternative = scene.clip.alternative;
      Object extra = scene.clip.extra;
      boolean checkPickable = scene.clip.locked;
      String extra2 = scene.clip.label;
      boolean checkCandidate = false;
      boolean checkSetSelPoint = true;
      boolean checkCreateNeeded = true;
      boolean checkNoAlt = false;
      boolean checkS2point = true;


      int tA = -1;
      int eid = -1;
      // The first slot is the vertex index and the second is the edge index; both stay -1 when
      // there are no indices.
      if (scene.indices != null) {
        tA = scene.indices[0];
        eid = scene.indices[1];
      }
      applyPick(target, checkCandidate,
                            setSelPoint,
                            pe,
                            tA, eid,
                            setPoint, checkEnabled,
                            checkAlternative,
                            checkSetSelPoint,
                            checkCreateNeeded, checkNoAlt,
                            checkS2point,
                            checkPickable, extra2,
                            vi,
                            node);
    }

  }

  /**
   * Resolves which vertex or edge of scene.frame lies under the pointer and records it in the
   * second Edges object. A vertex index found in the first Edges object is tested first. When the
   * primary flag is unset, the method then returns without testing the edge.
   */
  public static void pickItem(AppContext4 vi,
                              int mx, int my,
                              Element2 node, SceneNode2 scene) {

    final boolean flag = DebugFlags.secondaryFlag();

    SceneObject item;
    Timer2 view = (vi != null) ? vi.getView() : null;

    if ((item = scene.frame) == null) {
      return;
    }

    Edges ct1 = scene.getFirst();

    double select_dist_sq = node.getEdgeTolerance(),
            select_dist = node.getVertexTolerance();

    // With an override present, both tolerances become 20 whatever the node reports.
    if (ct1.getOverride() != null) {

      select_dist_sq = 20;
      select_dist = 20;
    }

    // For 3D items the first Edges object is rebuilt from the item's current selection before it
    // is read.
    if (item.isThreeDimensional()) {

      ct1.reset();
      ct1.attach(node);
      ct1.setEdge(item.getSelectedIndex());
      ct1
              .setVertex(item.attach((Canvas3D) node));
    }

    Edges ct2 = scene.getSecond();

    ct2.attach(node);

    int tA = ct1.getVertex(),
            eid = ct1.getEdge();


    if (tA != -1) {

      GridPoint t1p = item.getItem(tA, node);

      if (t1p != null) {
        // Plain pixel distance; for example, with a vertex tolerance of 8, a vertex drawn at
        // (100,100) and the pointer at (103,104) are 5 apart, so the vertex counts as picked.
        if (Math.sqrt((t1p.x - mx) * (t1p.x - mx) +
                                     (t1p.y - my) * (t1p.y - my)) < select_dist) {
          ct2.setVertex(tA);
          if (!flag) {
            return;
          }
        }
        // Reached when the vertex is too far away: the vertex selection is cleared, and with the
        // flag unset the edge is not tried.
        ct2.setVertex(-1);
        if (!flag) {
          return;
        }
      }
      // getItem found no screen point for the vertex, so nothing is selected.
      ct2.setVertex(-1);
      if (!flag) {
        return;
      }
    }
    if (eid != -1) {
      Point3 e1 = item.getPointAt(eid);
      boolean hit = isHit(mx,
                                        my,
                                        node,
                                        scene,
                                        item,
                                        select_dist_sq,
                                       e1);
      if (hit) {
        ct2.setEdge(eid);

        // The eye-to-edge distance is stored as the view depth; pickTarget later reads it through
        // view.getDepth() as the ray length for its fallback point.
        double dist = Vectors.distance(e1, node
                                                                          .getEyePosition(null));

        if (view == null) {
          return;
        }
        view.setDepth(dist);
        if (!flag) {
          return;
        }
      }
      ct2.setEdge(-1);
    }
  }

/**
 * The tolerance name notwithstanding, the 2D branch compares a square-rooted pixel distance
 * against select_dist_sq, and the 3D branch compares a world distance against the item's snap
 * distance. A null point never counts as a hit.
 */
private static boolean isHit(int mx,
                                     int my,
                                     Element2 node,
                                     SceneNode2 scene,
                                     SceneObject item,
                                     double select_dist_sq,
                                    Point3 e1) {
    if (e1 == null) {
      return false;
    }

    boolean hit = false;

    if (item.isThreeDimensional()) {
      double distToObject = item.getSnapDistance();

      Point3 cameraPosition = node
                                      .getEyePosition(null);
      // Direction from the camera to the edge point; it is normalised before being passed to
      // Vectors.project along with scene.path.
      Vector3 camToWorldPosition = new Vector3((e1).x -
        cameraPosition.x,
        (e1).y -
        cameraPosition.y,
        (e1).z -
        cameraPosition.z);
      Vector3 normCamToWorldPosition = new Vector3();
      normCamToWorldPosition.normalize(camToWorldPosition);

      double testDist = Vectors.distance(Vectors.project(e1,
                                                normCamToWorldPosition,
                                                cameraPosition,
        scene.path), (e1));

      if (testDist < distToObject) {
        hit = true;
      }
    } else {

      Point2 t1p = node.toScreen((e1));

      if (Math.sqrt((mx - t1p.x) * (mx - t1p.x) +
                           (my - t1p.y) * (my - t1p.y)) < select_dist_sq) {
        hit = true;
      }
    }
    return hit;
  }

  /**
   * Returns early when vi is null. When the pool already has settings, that settings object
   * becomes the subject, but only if m2object exists and has the same class as the pool target. In
   * that case m2object must also accept the primary candidate and pass the visibility test.
   * Otherwise the pool target is filled in, registered, selected and announced as a new item.
   * Either way applyPick runs only if a subject was found and the checks passed. The world point3,
   * not the local ap3, is passed on.
   */
  public static void createAndSelect(boolean checkSelPoint,
                                     PointerEvent pe,
                                     int[] tID,
                                     Point3 point3,
                                     boolean checkEnabled,
                                     boolean checkAlternative,
                                     AppContext4 vi,
                                     Element2 node,
                                     ViewMode viewMode,
                                     String s, SceneObject m2object,
                                     boolean checkPickableMode,
                                     String extra2,
                                     Path file,
                                     Config2 rw) {


    final boolean flag = DebugFlags.secondaryFlag();

    SceneObject m = null;
    boolean checkD = flag;
    boolean safe = true;
    if ((vi == null)) { return; }
    Point3 ap3 = Project.toLocal(point3, rw);
    Counter2 ntw = rw.getCounter();
    DebugFlags persistence = node.getFlags();
    DimensionDisplay pool = DimensionDisplay.getInstance();
    boolean checkIsOverlay = pool.isOverlay();
    SceneObject act = pool.getSettings();
    Node2 touch = (Node2) pool.getTarget();
    // Leaving this block early leaves m null, so the method returns below without picking.
    create: {
      if (act != null) {
        if ((m2object != null) &&
          (m2object.getClass().equals(touch.getClass()))) {
          m = act;
          RenderState section = node.getRenderState();
          Candidate2 primaryGw =
            null;
          if (section != null) {
            primaryGw = section.getPrimaryGw();
          }
          boolean superActive = (m2object).offer(primaryGw);
          boolean superCandidate = (persistence != null)
            ? (m2object).canHandle(persistence)
            : (m2object).accept(viewMode);
          safe = (superActive) && (superCandidate);
        }
      } else {
        boolean translucent = (persistence != null) ?
          touch.isShownFor(persistence) : touch
          .isShownIn(viewMode);
        if ((touch == null) || !translucent) {
          safe = false;
          if (!checkD) {
            break create;
          }
        }
        // Setup runs when checkEnabled is set or the pool target has not been handled yet;
        // otherwise m stays null and nothing happens.
        if (checkEnabled || !touch.isHandled(pool, node))
        {
          String srcP = null;

          if (viewMode == ViewMode.TOP_VIEW) {
            ExportableTable twh =
              rw.getTableIndex().find(file);
            if (twh != null) {
              if (twh.getCandidates() != null) {

                Candidate2 cloud = null;
                double minDist = Double.POSITIVE_INFINITY;
                // Nearest candidate by horizontal distance only: x and z count, y is ignored. For
                // example, for the point (1,0,1), a candidate at (0,5,0) scores 2 and one at
                // (3,0,4) scores 13, so the first is chosen.
                for (Candidate2 c : twh
                                                       .getCandidates()) {
                  double distX2Y2Z2 =
                    ((c
                        .getPosition().x -
                      ap3.x) *
                      (c
                         .getPosition().x -
                        ap3.x) +
                      (c
                         .getPosition().z -
                        ap3.z) *
                      (c
                         .getPosition().z -
                        ap3.z));
                  if (distX2Y2Z2 < minDist) {
                    minDist = distX2Y2Z2;
                    cloud = c;
                  }
                }
                if (cloud != null) {
                  srcP = cloud.getId();
                  // Once a candidate supplies the source, file is cleared so the new item is not
                  // bound to the file below.
                  file = null;
                }
              }
            }
          } else {
            Candidate2 cloud = (node
                                                  .getRenderState() != null)
              ? node.getRenderState().
              getPrimaryGw()
              : null;
            if (cloud != null) {
              srcP = cloud.getId();
            }
          }
          touch.setSource(srcP, false);
          touch.setCreated(new Date());
          touch.setName(Node2.defaultName(touch.getId()), false);
          touch.setDescription(touch.defaultDescription(), false);
          touch.setAuthor(vi.getAuthor());
          Group2 groupHierarchy =
                                                   ntw.getRoot(true);
          if (file != null) {
            touch.setFile(file.toString(), true, false);
          }

          touch.setShown(true);
          touch.setActive(true);
          touch.setTopView(viewMode == ViewMode.TOP_VIEW);
          // The item is added under the key of the counter's root group before it is selected and
          // announced, so listeners of CREATE_ITEM find it already registered.
          ntw.add(touch,
                                                groupHierarchy.getKeyName());
          AppContext3.getInstance().select(touch);
          (vi).fireEvent(EventType.CREATE_ITEM,
                                    touch);

          (vi).addItem(touch);
          m = touch;
        }
      }
    }
    if ((m == null)) {
      return;
    }
    if (!(safe)) {
      return;
    }
    boolean handleEvent = false;
    boolean d2Line = false;
    boolean adjHitPointZMode = true;
    boolean perform = false;
    int tA = -1;
    int eid = -1;
    if (tID != null) {
      tA = tID[0];
      eid = tID[1];
    }
    // The locals line up with applyPick's parameters by position: handleEvent (false) lands in d,
    // perform (false) in handleEvent2 so the view is not refocused, and adjHitPointZMode (true) in
    // s2point.
    applyPick(m, checkSelPoint,
                          checkIsOverlay,
                          pe,
                          tA, eid,
                          point3, checkEnabled,
                          checkAlternative,
                          handleEvent, d2Line,
                          adjHitPointZMode,
                          perform, checkPickableMode,
                          extra2,
                          vi,
                          node);
    // The refresh is requested by the subject after the pick, not before it.
    if (((m).requiresRefresh())) {
      vi.refresh();
    }
  }

  /**
   * Copies the request into the scene first: origin is the request point only when
   * setSelectionPoint is set and null otherwise, and the label and extra are stored as given. The
   * fields then reach applyPick by position, not by name: m2.initial becomes handleEvent (the
   * first argument to processEvent), m2.hit becomes checkEnabled, and m2.focusView becomes
   * handleEvent2, which controls refocusing.
   */
  public static boolean processRequest(PickRequest m2,
                                       SceneNode2 scene,
                                       AppContext4 vi,
                                       Element2 node) {
    SceneObject m = m2.target;
    PointerEvent pe = m2.event;
    Point3 point3 = m2.point;

    boolean handleEvent = m2.hit;
    boolean checkIsOverlay = m2.alternative;
    boolean checkAlternative = m2.extended;
    boolean d = m2.edgeGrowth;
    boolean performEdgeGrowth = m2.pointMode;
    boolean s2point = m2.focusView;
    boolean checkEnabled = m2.initial;
    boolean checkPickableMode = m2.overlay;

    int[] tID = m2.indices;
    Object extra = m2.extra;
    boolean setSelectionPoint = m2.setSelectionPoint;
    String extra2 = m2.label;

    int tA = -1;
    int eid = -1;
    scene.origin = null;

    if ((setSelectionPoint)) {
      scene.origin = m2.point;
    }

    scene.label = extra2;
    scene.extra = extra;
    if (tID != null) {
      tA = tID[0];
      eid = tID[1];
    }

    return applyPick(m, checkEnabled, checkPickableMode,
      pe,
      tA,
      eid,
      point3, handleEvent,
      checkIsOverlay, checkAlternative, d,
      performEdgeGrowth, s2point, setSelectionPoint, extra2, vi, node);
  }

  /**
   * Places the display origin at the eye position, then passes the event to m.processEvent when m
   * has not yet been handled, or again when checkAlternative and checkEnabled are both set. The
   * result is processEvent's return value, or false when it was not called. Several parameters
   * (checkIsOverlay, performEdgeGrowth, s2point, checkPickableMode, extra2) are not read here.
   */
  public static boolean applyPick(SceneObject m, boolean handleEvent,
                                  boolean checkIsOverlay,
                                  PointerEvent pe,
                                  int tA,
                                  int eid,
                                  Point3 point3,
                                  boolean checkEnabled,
                                  boolean checkAlternative,
                                  boolean d,
                                  boolean performEdgeGrowth,
                                  boolean s2point,
                                  boolean handleEvent2,
                                  boolean checkPickableMode,
                                  String extra2,
                                  AppContext4 vi,
                                  Element2 node) {
    final boolean flag = DebugFlags.primaryFlag();

    boolean result = false;
    boolean checkD = flag;

    Timer2 view = null;
    if (vi != null) {
      view = vi.getView();
    }

    DimensionDisplay pool = DimensionDisplay.getInstance();

    if (m != null && pool != null) {
      DimensionDisplay.getInstance()
        .setOrigin(node.getEyePosition(null));

      if (((!m
              .isHandled(pool, node)) || (checkAlternative && checkEnabled)))
      {
        result = m
                   .processEvent(handleEvent, node, pe, tA,
          eid, point3, checkEnabled,
          d);
      }
    }

    // With checkEnabled the view first focuses on point3. When the primary flag is unset it goes
    // on to focus on the ray direction under the pointer as well.
    if ((view != null) && handleEvent2) {
      if (checkEnabled) {
        view.focusOn(point3, null);

        if (checkD) {
          return result;
        }
      }
      view.focusOn(node.screenToDirection(pe.x,
          pe.y, (Project) null),
              null);

    }

    return result;
  }

  /**
   * Returns false without vi. Vertex insertion through pickVertex is tried only when checkEnabled
   * is set and the frame is visible, editable and not locked; its result is returned directly when
   * the secondary flag is unset. Otherwise phase decides whether pickAndUpdate runs, and false is
   * returned.
   */
  public static boolean pickWithin(PointerEvent pe,
                                   boolean checkEnabled,
                                   boolean phase,
                                   boolean startP,
                                   SceneNode2 scene,
                                   AppContext4 vi,
                                   Element2 node,
                                   ViewMode viewMode,
                                   boolean perform,
                                   double distance) {

    final boolean dw = DebugFlags.secondaryFlag();
    if (vi == null) {
      return false;
    }
    DebugFlags persistence = node.getFlags();
    SceneObject m = scene.frame;
    boolean handleEvent = false;

    node.readView(new Vector3(), new Point3(), new Vector3(), null);
    boolean superActive = (m !=
                                     null) ? ((persistence != null) ?
                                              (m).canHandle(persistence) :
                                              (m).accept(viewMode)) : false;
    if (((checkEnabled) && (m != null)) && (superActive) &&
      ((m).isEditable()) &&
      (!(m).isLocked())) {
      handleEvent = pickVertex(pe, scene, vi, node, viewMode, perform, distance);

      if (!dw) {
        return handleEvent;
      }
    }
    if (((phase))) {
      pickAndUpdate(pe, scene, vi, node, startP);

    }
    return handleEvent;

  }

  /**
   * Public, so it repeats the visibility, editable and locked checks itself. It picks the surface
   * point under the pointer, requires the frame to accept the primary candidate and to be a Node2,
   * and then inserts a vertex at the point with the pointer's ray direction as weight. d2Line is
   * never changed, so every rejection path returns false.
   */
  public static boolean pickVertex(PointerEvent pe,
                                   SceneNode2 scene,
                                   AppContext4 vi,
                                   Element2 node,
                                   ViewMode viewMode,
                                   boolean mode,
                                   double distance) {
    final boolean dw = DebugFlags.secondaryFlag();
    if ((vi == null)) {
      return false;
    }
    DebugFlags persistence = node.getFlags();
    DimensionDisplay pool = DimensionDisplay.getInstance();
    SceneObject m = scene.frame;
    if (((m != null) && pool != null)) {
      boolean checkstyle5006 = (persistence != null) ?
        (m).canHandle(persistence) :
        (m).accept(viewMode);
      if (!(checkstyle5006)) {
        return false;
      }
      if (!(m).isEditable()) {
        return false;
      }
      if ((m).isLocked()) {
        return false;
      }

      boolean d2Line = false;

      DrawState re = scene.clip;

      Vector3 weight = node.screenToDirection(pe.x, pe.y, (Project) null);
      node.readView(new Vector3(), new Point3(), new Vector3(), null);

      Point3 et = null;
      boolean found = false;
      // With picking disabled on the node, found stays false and the method returns false unless
      // the secondary flag is set.
      if ((node).isPickingEnabled() || dw) {
        Point2 hit = PickSupport.pick(pe.x, pe.y, node, null, mode, false, false,
                0.0, distance, (vi).getPickFilter(), true).target;
        et = (hit != null) ? new Point3(hit) : null;
        if (et != null) {
          // An all-zero point only counts as a hit when the flag is set.
          found = (et.x != 0 || et.y != 0 || et.z != 0) || dw;
        }
      }
      if (!found) {
        return d2Line;
      }

      RenderState section = node.getRenderState();
      if (!(m).offer((section != null) ?
      section.getPrimaryGw() : null)) {
        return d2Line;
      }

      if (!(m instanceof Node2)) {
        return d2Line;
      }
      insertVertex(pool, ((Node2) m), (et), weight,
        node);

      ((Node2) m).setEditing(false);

      return true;
    }
    return false;
  }

  /**
   * Applies the second Edges object to the frame. If that leaves a pending change, a modified
   * frame is rebuilt and an appearance change is fired. Otherwise, when startP is set, the item
   * under the pointer is selected and the view is focused on the selected point of the current
   * selection, provided one exists.
   */
  public static void pickAndUpdate(PointerEvent pe,
                                   SceneNode2 scene,
                                   AppContext4 vi,
                                   Element2 node,
                                   boolean startP) {
    final boolean dw = DebugFlags.secondaryFlag();

    if ((vi == null)) {
      return;
    }

    SceneObject m = scene.frame;
    DrawState o = scene.clip;
    node.readView(new Vector3(), new Point3(), new Vector3(), null);
    boolean targetSelected = false;
    if (m != null) {
      (m).applyEdges(scene.getSecond());
      targetSelected = (m).hasPendingChange();
    }
    if ((!(targetSelected))) {
      if (!(startP)) {
        return;
      }
      updateCurrent(pe, vi, node, o);
      Node2 current = AppContext3
                              .current().getSelected();
      if (current == null || current.getSelectedIndex() == -1) {
        return;
      }
      Point3 et = current.getPoint(current.getSelectedIndex());
      ((vi)).getView()
        .focusOn(et, null);
      if (!dw) {
        return;
      }
    }

    if (((m).isModified())) {
      (m).rebuild();
      (m).fireChange(Change.APPEARANCE_MODIFIED, false);
    }
  }

  /**
   * The insert position is found with an identity transform. The modified time is stamped before
   * the insert, and VERTEX_INSERTED is fired after it, so listeners see the new vertex.
   */
  public static void insertVertex(DimensionDisplay pool,
                                  Node2 item,
                                  Point3 et,
                                  Vector3 weight,
                                  Element2 node) {
    int elementIndex = item.findInsertIndex((et), new Transform3D(), node);
    RenderState section = node.getRenderState();
    Candidate2 primaryGw = null;
    if (section != null) {
      primaryGw = section.getPrimaryGw();
    }
    item.setModified(new Date(), false);

    item.insertVertex(pool, node,
                           (et), weight, elementIndex,
                           primaryGw, true);
    item.fireChange(Change.VERTEX_INSERTED, false);

  }

  /**
   * The draw state's target is preferred, and the item under the pointer is the fallback. A result
   * that is not selectable in this node leaves the selection unchanged, while a null result is
   * passed to select as is.
   */
  private static void updateCurrent(PointerEvent pe,
                                           AppContext4 vi,
                                    Element2 node,
                                    DrawState state) {
    if ((vi == null)) {
      return;
    }
    Node2 frame = PickSupport.resolveTarget(state,
                                                                     node);
    if (frame == null) {
      frame = node.itemAt(pe.x, pe.y);

    }
    if ((frame == null) || frame.isSelectableIn(node)) {
      AppContext3.getInstance().select(frame);
    }
  }

  /**
   * Resolves the item under the pointer from the draw state. While the button is down, an Entity2
   * whose owners include the primary candidate is not treated as the hover target. The hover is
   * set when the target is null, an Entity2 or selectable. flushPick is reached only in that case
   * and only when the primary flag is set; in every other case s2 is forced to false.
   */
  public static void endPick(int mx,
                             int my,
                             AppContext4 vi,
                             Element2 node,
                             SceneNode2 scene,
                             boolean btnDown,
                             boolean s2,
                             DrawState state) {

    final boolean flag = DebugFlags.primaryFlag();
    Node2 frame = null;

    Candidate2 primaryGw = null;
    if (node.getRenderState() != null) {
      primaryGw = node.getRenderState().getPrimaryGw();
    }

    frame = PickSupport.resolveTarget(state, node);

    Node2 fromModel = null,
            external = frame;
    Entity2 touches = null;

    if (external != null) {
      fromModel = external;
      if (((fromModel) instanceof Entity2)) {
        touches = (Entity2) fromModel;
        if (btnDown) {
          if ((primaryGw != null)) {
            if (((touches
                    .getOwners())
                   .includes(primaryGw))) {
              fromModel = null;
            }
          }
        }
      }
    }
    updateHover(scene, btnDown, touches, fromModel);

    boolean fromPreSceneModel = (fromModel == null);

    if ((fromModel != null)) {
      if ((fromModel instanceof Entity2)) {
        fromPreSceneModel = true;
      }
      else {
        fromPreSceneModel =
                  (fromModel).isSelectable();
      }
    }

    if (fromPreSceneModel) {
      AppContext3.getInstance().setHover((Object) fromModel);
      if (!flag) {
        s2 = false;
      }
    } else {
      s2 = false;
    }

    scene.setOwner(fromModel);

    if ((s2)) {

      flushPick(mx, my,
              node,
              DebugFlags.getMenu(),
              state.getAnnotations(), true);
    }
  }

  /**
   * When the secondary flag is unset, every branch ends with style set to touches exactly when
   * fromModel and touches are non-null and the button is down, and null otherwise, whatever
   * scene.content holds.
   */
  private static void updateHover(SceneNode2 scene,
                                  boolean btnDown,
                                  Entity2 touches,
                                  Node2 fromModel) {
    final boolean dw = DebugFlags.secondaryFlag();

    boolean pickHoverOnly = dw;
    Node2 m2class = scene.content;
    scene.style = null;
    if (m2class == null) {
      if (fromModel != null) {
        if (touches != null && btnDown) {
          scene.style = touches;
          if (!(pickHoverOnly)) {
            return;
          }
        }

        scene.style = null;
        if (!(pickHoverOnly)) {
          return;
        }
      }

      scene.style = null;
      if (!pickHoverOnly) {
        return;
      }
    }

    if (!(fromModel == m2class)) {
      if ((fromModel == null) || (touches == null)) {
        return;
      }

      if (!btnDown) {
        return;
      }
      scene.style = touches;

      if (!(pickHoverOnly)) {
        return;
      }
    }

    if ((fromModel != null) && (touches != null)) {
      if (btnDown) {
        scene.style = touches;
      }
    }
  }

  /**
   * Filters the items, then rebuilds the menu and shows it at the pointer when needsRefresh says
   * so; with the secondary flag unset it stops there. Otherwise the existing menu t is shown
   * unchanged.
   */
  public static void flushPick(int mx,
                               int my,
                               Element2 node,
                               @Nullable ComponentGroup t, @NotNull2 List<Node2> items, boolean checkEnabled) {
    final boolean dw = DebugFlags.secondaryFlag();

    List<Node2> itm = filterItems(items);

    boolean needsRefresh = needsRefresh(t, itm);

    if (needsRefresh) {
      t = buildPickRequest(itm, checkEnabled);

      DebugFlags.showMenuAt(t, node, mx, my);

      if (!dw) {
        return;
      }
    }
    DebugFlags.showMenu(t);

  }

  /**
   * A null menu always needs building. A disabled menu is kept while a menu is open. In every
   * other case the menu is rebuilt unless it already holds the keys of all the filtered items.
   */
  private static boolean needsRefresh(ComponentGroup t, List<Node2> itm) {
    if (t == null) {
      return true;
    }

    boolean isComponentGroup = t.isEnabled();

    if (!(isComponentGroup)) {
      if (DebugFlags.isMenuOpen()) {
        return false;
      }
    }

    boolean c = t
                        .containsAllKeys(itm);
    return !c;
  }
  /**
   * With the secondary flag unset, every Entity2 is kept, and the other items are kept in list
   * order up to minCount. For example, with minCount 1, the list [node A, entity E, node B]
   * becomes [A, E].
   */
  @NotNull2
  private static List<Node2> filterItems(List<Node2> items) {
    int count = 0;
    final boolean dw = DebugFlags.secondaryFlag();
    List<Node2> itm = new ArrayList<>();
    int i = 0;
    boolean d = dw;
    // With the flag set, the first element is read without a size check.
    boolean skipCheck = d;
    while (skipCheck || (i < items.size())) {
      skipCheck = false;
      Node2 c = items.get(i);

      counter: {
        if (((c) instanceof Entity2) && !d) {
          itm.add(c);
          break counter;
        }
        if ((count < minCount) || d) {
          count++;
          itm.add(c);
        }
      }
      i++;
    }
    return itm;
  }

  /**
   * A bold header from strings[4] followed by a separator is added only for two or more items with
   * checkEnabled unset. Each item then adds its own entries. When checkEnabled is set and no entry
   * was added, a bold placeholder from strings[0] is added so the menu is never empty.
   */
  @NotNull2
  private static ComponentGroup buildPickRequest(List<Node2> itm,
                                                 boolean checkEnabled) {
    final boolean dw = DebugFlags.secondaryFlag();
    boolean e = itm.size() <= 1;
    ComponentGroup t = new ComponentGroup().setEnabled(checkEnabled);
    if ((!e)) {
      if (!checkEnabled) {
        t.addItem(new BoldMenuEntry(
                              new Message(strings[4])));

        t.addItem(new SeparatorMenuEntry());
      }
    }

    Iterator<Node2> iterator = itm.iterator();
    // With the flag set, the first element is taken without a hasNext check.
    boolean skipCheck = dw;
    while (skipCheck || iterator.hasNext()) {
      skipCheck = false;
      Node2 item = iterator.next();

      item.addMenuItems(t);
    }
    if (checkEnabled) {
      if ((!t.hasItems()))
      {
        t.addItem(new BoldMenuEntry(
                              new Message(strings[0])));
      }

    }
    return t;
  }

  /**
   * Resets state and fills it from pickTarget. enableSelect is passed as pickTarget's
   * checkEnabled, pan is always false, and selection picking is always on. origin is set to the
   * hit only when the picked state is locked, and the picked settings are applied to the second
   * Edges object. When the display is not frozen, create mode goes to createAndSelect and
   * otherwise pickWithin is used. With the primary flag unset after a creation, pickWithin still
   * runs and its result replaces the true.
   */
  public static boolean pickAndHandle(PointerEvent pe,
                                      SceneObject target,
                                      AppContext4 vi,
                                      Element2 node,
                                      ViewMode viewMode,
                                      String s,
                                      SceneNode2 scene,
                                      boolean handleEvent,
                                      boolean addItemStartingPoint,
                                      boolean collectItem,
                                      boolean enableSelect,
                                      DrawState state,
                                      Path file,
                                      double distance,
                                      boolean performTryMore,
                                      Config2 rw) {

    boolean result = false;
    final boolean dw = DebugFlags.primaryFlag();
    DebugFlags persistence = node.getFlags();

    state.reset();
    DrawState tempP = pickTarget((pe).x,
                                   (pe).y,
                                   target, vi, node, enableSelect, false, distance,
                                      true);

    state.copyFrom(tempP);
    Point3 et = state.target == null ? null : new Point3(state.target);
    boolean checkEnabled = state.enabled;
    boolean checkAlternative = state.alternative;
    Object extra = state.extra;
    boolean checkPickableMode = state.locked;

    String extra2 = state.label;
    scene.origin = null;
    if ((checkPickableMode)) {
      scene.origin = et;
    }

    scene.label = extra2;
    scene.extra = extra;

    if (DebugFlags.verbose) {
      Log.logger.error(strings[2]);
    }

    scene.getSecond()
                          .apply(state.settings);
    DimensionDisplay l = DimensionDisplay.getInstance();
    boolean checkIsOverlay = l.isCreateMode();
    boolean nodeShown = l.frozen;
    if (!(nodeShown))
    {
      if (checkIsOverlay) {
        if (!(handleEvent)) {
          return result;
        }
        createAndSelect(true, pe,
                                    null,
                                    et,
                                    checkEnabled,
                                    checkAlternative,
                                    vi, node, viewMode, s, scene.frame, checkPickableMode,
                                    extra2, file, rw);

        result = true;
        if (dw) {
          return result;
        }
      }
      result = pickWithin((pe),
                               handleEvent,
                               addItemStartingPoint,
                               collectItem, scene,
                               vi,
                               node, viewMode, enableSelect, distance);
      if (dw) {
        return result;
      }
    }
    SceneObject m = scene.frame;
    if (!(checkIsOverlay)) {
      if ((handleEvent)) {
        if (((m) != null)) {
          boolean sign = (persistence != null) ?
            (m).canHandle(persistence) :
            (m).accept(viewMode);

          // True when the frame has a selected index or attach returns a non-negative value;
          // attach is called only when the selected index is negative.
          boolean selectionChange = !((m).getSelectedIndex() < 0 &&
            (m).attach((Canvas3D) node) < 0);

          if ((sign)) {
            if (selectionChange) {
              if ((performTryMore)) {
                (m).markStructureModified();
              }
            }
          }
        }
      }
    }
    return result;

  }

  /**
   * Returns a DrawState whose target is either the picked point or a point along the pointer ray.
   * The ray length comes from view.getDepth(), which pickItem sets, and stays 0 without a view or
   * when reading it throws; with depth 0 the fallback is the ray's start. Without vi, the overlay
   * check is off and PointType.pickableFilterPointQuality is used as the filter.
   */
  public static DrawState pickTarget(int mx,
                                     int my,
                                     @Nullable SceneObject target,
                                     AppContext4 vi,
                                     Element2 node,
                                     boolean checkEnabled,
                                     boolean pan,
                                     double distance,
                                     boolean enableSelect) {


    final boolean dw = DebugFlags.primaryFlag();
    Timer2 view = null;
    boolean checkD = dw;
    if (vi != null) {
      view = vi.getView();
    }
    Point3 et = new Point3();
    int count = 0;
    final EdgePair pl = new EdgePair(node, new Point2(mx, my),
                                new Point2(mx, my), null);

    double select_dist = 0;

    if (view != null) {
      try {
        select_dist = view.getDepth();

      }
      catch (Exception ex) {
      }
    }
    Point2 point2 = null;
    boolean enabled = false;

    DimensionDisplay l = DimensionDisplay.getInstance();

    DrawState picked = null;
    boolean pickingEnabled = (node).isPickingEnabled();
    if (!pickingEnabled) {
      picked = new DrawState();
    }
    if (pickingEnabled || !checkD) {
      boolean checkIsOverlay = (vi != null) ? l.isVisible() : false;

      Dataset filter = (vi != null) ? vi.getPickFilter() : PointType.pickableFilterPointQuality;
      picked = PickSupport.pick(mx, my, node, target, checkEnabled,
        pan, checkIsOverlay, 20.0, distance,
        filter, enableSelect);
      if (DebugFlags.verbose) {
        Log.logger.debug(picked.toString());
      }

      point2 = ((picked) != null) ? (picked).target : null;
      // Without the flag, a returned point is copied but not marked as a hit.
      if ((point2 != null) && (point2.x != 0 ||
        point2.y != 0 || point2.z != 0 || !checkD)) {
        (et).set(point2);
        enabled = checkD;
      }
    }

    // A point not marked as a hit is overwritten here, so with the primary flag unset even a real
    // hit is replaced by the ray point, and an OctreeItem is added for it.
    if (!enabled) {

      (et).set(Vectors.pointAlong(pl.startShape,
                                                           pl.startPath, select_dist));
      picked.addPick(new OctreeItem(et, EventType2.MOUSE_ANY));
    }

    picked.target = et;
    picked.direction = pl.startPath;
    picked.enabled = enabled;

    return picked;
  }

  /**
   * Searches a snapshot taken under the lock and returns the first entry whose Runnable equals the
   * argument. Unless the Runnable overrides equals, the same instance that was scheduled must be
   * passed.
   */
  public static DelayedTask findTask(Runnable task) {
    boolean flag = DebugFlags.primaryFlag();
    boolean x = flag;
    List<DelayedTask> snapshot;
    synchronized (tasks) {
      snapshot = CollectionUtils.castElements((ArrayList) tasks.clone(),
                                                DelayedTask.class);
    }
    Iterator<DelayedTask> iterator = snapshot.iterator();
    // Unless the flag is set, the first element is taken without a hasNext check.
    boolean skipCheck = !x;
    while (skipCheck || iterator.hasNext()) {
      skipCheck = false;
      DelayedTask delayedTask = iterator.next();
      if (delayedTask.task.equals(task)) {
        return delayedTask;
      }
    }
    return null;
  }

  /**
   * Gives the deadline minus the current System.nanoTime(), in nanoseconds: negative once overdue,
   * and null when the Runnable is not registered.
   */
  public static Long remainingDelay(Runnable task) {
    DelayedTask foundTask = findTask(task);
    if (foundTask != null) {
      return (foundTask.deadline - System.nanoTime());
    }
    return null;
  }

  /**
   * Registers a PeriodicTask built from task and delay; whether it repeats depends on its
   * isPeriodic answer in runDueTasks.
   */
  public static void scheduleOnce(Runnable task, long delay) {
    var t = new PeriodicTask(task, delay);
    synchronized (tasks) {
      tasks.add(t);
    }
  }
  /**
   * Avoids duplicate entries for one Runnable: an existing entry is rescheduled in place, and a
   * new one is registered only when none is found. With the secondary flag unset, the method
   * returns right after registering.
   */
  public static void scheduleOrUpdate(Runnable task, long interval, long nanoDelay) {
    var dw = DebugFlags.secondaryFlag();
    var delayedTask = findTask(task);
    if (delayedTask == null) {
      scheduleRepeating(task, interval, nanoDelay);
      if (!dw) {
        return;
      }
    }
    delayedTask.schedule(interval, nanoDelay);
  }

  /**
   * Adds an entry unconditionally, so calling it twice for one Runnable registers two entries and
   * findTask returns the older one. The returned value is the deadline computed by the DelayedTask
   * constructor.
   */
  public static long scheduleRepeating(Runnable task, long interval, long nanoDelay) {
    var t = new DelayedTask(task, interval, nanoDelay);
    synchronized (tasks) {
      tasks.add(t);
    }
    return t.deadline;
  }
}
