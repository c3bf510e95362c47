package unnamed;

import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.ImageComponent;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Raster;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Direction;
import geometry.Point2;
import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;

/**
 * The 3D canvas of a view: it draws the view's scene graph through its own universe, keeps the camera (the
 * transform of the view platform), projects between the screen and the scene, and tells its render handlers of
 * the phases of each frame.
 */
public class Canvas3D2 extends StringTableCanvas implements Element2 {
	private static final long serialVersionUID = 1L;

	/** A listener that its view and the view's panel both add is told of each event once. */
	@Override
	public synchronized void addMouseListener(java.awt.event.MouseListener listener) {
		removeMouseListener(listener);
		super.addMouseListener(listener);
	}

	@Override
	public synchronized void addMouseMotionListener(java.awt.event.MouseMotionListener listener) {
		removeMouseMotionListener(listener);
		super.addMouseMotionListener(listener);
	}

	/** The field of view a new canvas opens with, in radians (that of Java 3D's view). */
	public static final double DEFAULT_FOV = Math.PI / 4;
	/** The distance from the eye to the target a new or reset camera keeps. */
	public static final double DEFAULT_VIEW_DISTANCE = 10.0;
	/** The shortest time between two frames, unless the canvas draws directly. */
	private static final long FRAME_CYCLE_MILLIS = 20;

	private final DebugFlags viewer;
	private final SimpleUniverse universe;
	private final TransformGroup rootGroup;
	private final List<NodeActionHandler> handlers = new CopyOnWriteArrayList<>();
	private Scene3DManager sceneManager;
	private RenderState renderState;
	private AppearanceCache appearanceCache = Element2.APPEARANCES;
	private boolean pickingEnabled = true;
	private boolean ready;
	private boolean suspended;
	private boolean locked;
	private boolean delayed;
	private double viewDistance = DEFAULT_VIEW_DISTANCE;
	private double eyeHeight;
	private double baseHeight;
	private boolean collisionEnabled;
	private boolean zoomEnabled = true;
	private boolean axesVisible;
	private boolean compassVisible;
	private boolean rulerVisible;
	private boolean borderVisible = true;
	private final Point3 target = new Point3();
	private double edgeTolerance = 4.0;
	private double vertexTolerance = 6.0;

	/** A canvas of the given view on the display's preferred configuration. */
	public Canvas3D2(DebugFlags viewer) {
		this(viewer, SimpleUniverse.getPreferredConfiguration());
	}

	public Canvas3D2(DebugFlags viewer, GraphicsConfiguration configuration) {
		super(configuration);
		this.viewer = viewer;
		this.universe = new SimpleUniverse(this);
		this.rootGroup = new TransformGroup();
		rootGroup.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		rootGroup.setCapability(Group.ALLOW_CHILDREN_WRITE);
		rootGroup.setCapability(Group.ALLOW_CHILDREN_READ);
		rootGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		rootGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		BranchGroup rootBranch = new BranchGroup();
		rootBranch.addChild(rootGroup);
		universe.addBranchGraph(rootBranch);
		this.navigator = new Navigator(this);
		universe.getViewingPlatform().setViewPlatformBehavior(navigator.orbit);
	}

	/**
	 * The mouse navigation of a canvas: dragging turns the camera around its target, pans and zooms; while
	 * navigating (in a parallel projection) the camera only pans and zooms.
	 */
	public static class Navigator {
		private final org.jogamp.java3d.utils.behaviors.vp.OrbitBehavior orbit;
		private boolean animated = true;

		Navigator(Canvas3D2 canvas) {
			orbit = new org.jogamp.java3d.utils.behaviors.vp.OrbitBehavior(canvas,
					org.jogamp.java3d.utils.behaviors.vp.OrbitBehavior.REVERSE_ALL);
			orbit.setSchedulingBounds(new org.jogamp.java3d.BoundingSphere(new Point3d(), Double.MAX_VALUE));
		}

		public void setEnabled(boolean enabled) {
			orbit.setEnable(enabled);
		}

		public boolean isEnabled() {
			return orbit.getEnable();
		}

		/** Pans and zooms only (true), or turns the camera too. */
		public void setNavigating(boolean navigating) {
			orbit.setRotateEnable(!navigating);
		}

		public boolean isNavigating() {
			return !orbit.getRotateEnable();
		}

		/** Whether moves of the camera are shown as a motion rather than a jump. */
		public void setAnimated(boolean animated) {
			this.animated = animated;
		}

		public boolean isAnimated() {
			return animated;
		}

		public void setRotationEnabled(boolean enabled) {
			orbit.setRotateEnable(enabled);
		}

		public void setPanEnabled(boolean enabled) {
			orbit.setTranslateEnable(enabled);
		}

		void setZoomEnabled(boolean enabled) {
			orbit.setZoomEnable(enabled);
		}

		void setRotationCenter(Point3 center) {
			orbit.setRotationCenter(new Point3d(center));
		}
	}

	private final Navigator navigator;

	/** The mouse navigation of the canvas. */
	public Navigator getNavigator() {
		return navigator;
	}

	public Navigator getNavigation() {
		return navigator;
	}

	// --- scene and handlers ---

	/** The group the view's scene is built under; its transform places the whole scene. */
	public TransformGroup getRootGroup() {
		return rootGroup;
	}

	/** The group the view's scene is built under, as {@link #getRootGroup()}. */
	public TransformGroup getRoot() {
		return rootGroup;
	}

	/** The frame of the space in the scene: its transform; the identity for the scene's own space (null). */
	public Transform getReferenceFrame(ColorScale space) {
		if (space != null) {
			return space.getTransform(false);
		}
		Transform identity = new Transform();
		identity.setIdentity();
		return identity;
	}

	/**
	 * The manager of the scene this canvas draws, made when first asked for: its graph hangs under the canvas's
	 * root group, it takes the changes of the session's models and it is told of the canvas's frames.
	 */
	@Override
	public synchronized Scene3DManager getSceneManager() {
		if (sceneManager == null) {
			sceneManager = new Scene3DManager(this);
			rootGroup.addChild(sceneManager.getRootGroup());
			AppContext5.getInstance().addHandler(sceneManager);
			addHandler(sceneManager);
		}
		return sceneManager;
	}

	@Override
	public void addHandler(NodeActionHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	@Override
	public void removeHandler(NodeActionHandler handler) {
		handlers.remove(handler);
	}

	private Limits pictureRenderer;
	private final List<java.util.function.Consumer<RefreshEvent>> refreshListeners = new CopyOnWriteArrayList<>();

	/** The renderer of the picture the canvas shows; null while it shows none. */
	public Limits getRenderer() {
		return pictureRenderer;
	}

	public void setRenderer(Limits renderer) {
		this.pictureRenderer = renderer;
	}

	/** Adds a listener that is told when a file the canvas shows is opened anew. */
	public void addListener(java.util.function.Consumer<RefreshEvent> listener) {
		refreshListeners.add(listener);
	}

	public void removeListener(java.util.function.Consumer<RefreshEvent> listener) {
		refreshListeners.remove(listener);
	}

	/** Tells the listeners and the canvas's scene manager that a file the canvas shows was opened anew. */
	public void fireRefresh(RefreshEvent event) {
		for (java.util.function.Consumer<RefreshEvent> listener : refreshListeners) {
			listener.accept(event);
		}
		if (sceneManager != null) {
			sceneManager.onFileOpened(event);
		}
	}

	public void addRenderListener(NodeActionHandler handler) {
		addHandler(handler);
	}

	public void removeRenderListener(NodeActionHandler handler) {
		removeHandler(handler);
	}

	/** Tells the view and the handlers of a phase; a handler that does not accept it is told no more. */
	protected void firePhase(RenderPhase phase) {
		if (viewer != null) {
			viewer.onRenderPhase(phase);
		}
		for (NodeActionHandler handler : handlers) {
			if (handler.accepts(phase)) {
				handler.onAction(this);
			}
		}
	}

	@Override
	public void preRender() {
		firePhase(RenderPhase.PRE_RENDER);
	}

	@Override
	public void postRender() {
		firePhase(RenderPhase.POST_RENDER);
		if (sceneManager != null) {
			org.jogamp.java3d.J3DGraphics2D g = getGraphics2D();
			sceneManager.paintItems(g);
			AngleMeasure.getInstance().paint(this, g);
			g.flush(false);
		}
		if (viewer != null && viewer.getOverlay() != null) {
			org.jogamp.java3d.J3DGraphics2D g = getGraphics2D();
			viewer.getOverlay().paint(g);
			g.flush(false);
		}
	}

	/** The picture last drawn on the canvas, read back from its frame buffer. */
	public BufferedImage captureImage() {
		int width = Math.max(1, getWidth());
		int height = Math.max(1, getHeight());
		ImageComponent2D image = new ImageComponent2D(ImageComponent.FORMAT_RGB,
				new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB));
		Raster raster = new Raster(new Point3f(), Raster.RASTER_COLOR, 0, 0, width, height, image, null);
		getGraphicsContext3D().readRaster(raster);
		return raster.getImage().getImage();
	}

	/** The picture the canvas shows, as {@link #captureImage()}. */
	public BufferedImage getImage() {
		return captureImage();
	}

	@Override
	public void prepare() {
		ready = true;
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/** Stops or restarts the drawing of the canvas. */
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
		if (suspended) {
			stopRenderer();
		} else {
			startRenderer();
		}
	}

	public boolean isSuspended() {
		return suspended;
	}

	private final java.util.Set<Node2> selection = new java.util.LinkedHashSet<>();
	private Config2 selectionSpace;

	/** Selects the nodes (of the frame {@code space}) in this canvas; {@code replace} drops the earlier selection. */
	public void setSelection(java.util.Set<Node2> nodes, Config2 space, boolean replace) {
		if (replace) {
			selection.clear();
		}
		if (nodes != null) {
			selection.addAll(nodes);
		}
		selectionSpace = space;
		invalidateOverlays();
	}

	@Override
	public java.util.Collection<Node2> getSelection() {
		return java.util.Collections.unmodifiableSet(selection);
	}

	/** The frame the selected nodes were given in. */
	public Config2 getSelectionSpace() {
		return selectionSpace;
	}

	// --- camera ---

	private TransformGroup cameraGroup() {
		return universe.getViewingPlatform().getViewPlatformTransform();
	}

	/** The camera pose in the world: its columns are the side, up and back axes, and the eye. */
	@Override
	public Transform3D getTransform() {
		Transform3D transform = new Transform3D();
		cameraGroup().getTransform(transform);
		return transform;
	}

	@Override
	public Transform getViewTransform() {
		Transform result = new Transform();
		getTransform().get(result);
		return result;
	}

	@Override
	public void applyTransform(Transform transform, Config2 space, boolean notify) {
		Transform world = new Transform(transform);
		if (space != null && space.isReady()) {
			Transform toWorld = space.getTransform(false);
			toWorld.mul(world);
			world = toWorld;
		}
		cameraGroup().setTransform(new Transform3D(world));
		if (notify) {
			firePhase(RenderPhase.CHANGE_CAMERA_POSITION);
		}
	}

	@Override
	public void getViewAxes(Vector3 direction, Point3 eye, Vector3 up, Config2 space) {
		Transform3D transform = getTransform();
		if (direction != null) {
			Vector3d forward = new Vector3d(0, 0, -1);
			transform.transform(forward);
			direction.set(toSpace(new Vector3(forward), space));
		}
		if (eye != null) {
			eye.set(getEyePosition(space));
		}
		if (up != null) {
			Vector3d upward = new Vector3d(0, 1, 0);
			transform.transform(upward);
			up.set(toSpace(new Vector3(upward), space));
		}
	}

	@Override
	public void getViewVectors(Direction direction, Point3 eye, Direction up, Config2 space) {
		Vector3 d = new Vector3(0, 0, 0);
		Vector3 u = new Vector3(0, 0, 0);
		getViewAxes(d, eye, u, space);
		if (direction != null) {
			direction.set(d);
		}
		if (up != null) {
			up.set(u);
		}
	}

	@Override
	public void readView(Vector3 direction, Point3 eye, Vector3 up, Config2 space) {
		getViewAxes(direction, eye, up, space);
	}

	@Override
	public Vector3 getViewAxis() {
		Vector3 direction = new Vector3(0, 0, 0);
		getViewAxes(direction, null, null, null);
		return direction;
	}

	@Override
	public Point3 getEyePosition(Config2 space) {
		Vector3d eye = new Vector3d();
		getTransform().get(eye);
		Point3 world = new Point3(eye.x, eye.y, eye.z);
		return space != null && space.isReady() ? space.transformPoint(world, false) : world;
	}

	@Override
	public Point3 getCameraPosition(Config2 space) {
		return getEyePosition(space);
	}

	@Override
	public Point2 getPoint(Config2 space) {
		return new Point2(getEyePosition(space));
	}

	/**
	 * Puts the eye at {@code eye} and turns it towards {@code focus} (both in the frame {@code space}, the world
	 * when null), keeping the world's y axis up; {@code notify} tells the handlers the camera moved.
	 */
	public void lookAt(Point3 eye, Config2 eyeSpace, Point3 focus, Config2 focusSpace, boolean notify,
			boolean keepDistance) {
		Point3 from = toWorld(eye, eyeSpace);
		Point3 to = toWorld(focus, focusSpace);
		Vector3d forward = new Vector3d(to.x - from.x, to.y - from.y, to.z - from.z);
		if (forward.lengthSquared() == 0) {
			return;
		}
		Vector3d up = new Vector3d(0, 1, 0);
		if (Math.abs(forward.dot(up)) > 0.999 * forward.length()) {
			up = new Vector3d(0, 0, -1);
		}
		Transform3D transform = new Transform3D();
		transform.lookAt(new Point3d(from), new Point3d(to), up);
		transform.invert();
		cameraGroup().setTransform(transform);
		target.set(to);
		navigator.setRotationCenter(to);
		if (!keepDistance) {
			viewDistance = from.distance(to);
		}
		if (notify) {
			firePhase(RenderPhase.CHANGE_CAMERA_POSITION);
		}
	}

	/**
	 * The camera pose that puts the eye at {@code eye} looking at {@code focus} (both in their frames, the world
	 * when null), with its y axis as close to {@code up} (turned by {@code upFrame} when given) as it can be; null
	 * when the eye is at the focus.
	 */
	public Transform computeTransform(Point3 eye, Config2 eyeSpace, Point3 focus, Config2 focusSpace, Vector3 up,
			Transform upFrame) {
		Point3 from = toWorld(eye, eyeSpace);
		Point3 to = toWorld(focus, focusSpace);
		Vector3d forward = new Vector3d(to.x - from.x, to.y - from.y, to.z - from.z);
		if (forward.lengthSquared() == 0) {
			return null;
		}
		Vector3d upward = new Vector3d(up);
		if (upFrame != null) {
			upFrame.transform(upward);
		}
		if (upward.lengthSquared() == 0
				|| Math.abs(forward.dot(upward)) > 0.999 * forward.length() * upward.length()) {
			upward = Math.abs(forward.y) > 0.999 * forward.length() ? new Vector3d(0, 0, -1) : new Vector3d(0, 1, 0);
		}
		Transform3D transform = new Transform3D();
		transform.lookAt(new Point3d(from), new Point3d(to), upward);
		transform.invert();
		Transform pose = new Transform();
		transform.get(pose);
		return pose;
	}

	/**
	 * Puts the eye at {@code eye} and turns it towards {@code focus}, as {@link #lookAt} does, with the camera's y
	 * axis as close to {@code up} (in the frame {@code upSpace}, the world when null) as it can be.
	 */
	public void setClipVolume(Point3 eye, Config2 eyeSpace, Point3 focus, Config2 focusSpace, Vector3 up,
			Config2 upSpace, boolean notify, boolean keepDistance) {
		Transform pose = computeTransform(eye, eyeSpace, focus, focusSpace, up,
				upSpace != null && upSpace.isReady() ? upSpace.getTransform(false) : null);
		if (pose == null) {
			return;
		}
		cameraGroup().setTransform(new Transform3D(pose));
		Point3 to = toWorld(focus, focusSpace);
		target.set(to);
		navigator.setRotationCenter(to);
		if (!keepDistance) {
			viewDistance = toWorld(eye, eyeSpace).distance(to);
		}
		if (notify) {
			firePhase(RenderPhase.CHANGE_CAMERA_POSITION);
		}
	}

	/**
	 * How the mouse and keys drive the camera for a view of the kind: in an ESON view they pan and zoom only (the arrow
	 * keys pan, plus and minus zoom), in the others the mouse turns the camera too.
	 */
	public void setInteraction(ViewMode mode) {
		navigator.setNavigating(mode == ViewMode.ESON);
		if (viewer != null) {
			viewer.setInputHandler(mode == ViewMode.ESON ? new ZoomController(viewer) : new NoOpInputHandler(viewer));
		}
	}

	/** Reads the camera's axes and eye, as {@link #getViewAxes}. */
	public void getCameraFrame(Vector3 direction, Point3 eye, Vector3 up, Config2 space) {
		getViewAxes(direction, eye, up, space);
	}

	public void getCamera(Vector3 direction, Point3 eye, Vector3 up, Config2 space) {
		getViewAxes(direction, eye, up, space);
	}

	public void setCameraFrame(Vector3 direction, Point3 eye, Vector3 up, Config2 space) {
		getViewAxes(direction, eye, up, space);
	}

	/** Places the camera by its pose in the frame {@code space}, as {@link #applyTransform}. */
	public void setTransform(Transform pose, Config2 space, boolean notify) {
		applyTransform(pose, space, notify);
	}

	public void setView(Transform pose, Config2 space, boolean notify) {
		applyTransform(pose, space, notify);
	}

	/** Moves the eye to the point (in the frame {@code space}), keeping the direction it looks in. */
	public void setViewpoint(Point3 eye, Config2 space) {
		Transform pose = getViewTransform();
		Point3 world = toWorld(eye, space);
		pose.setTranslation(new Vector3d(world.x, world.y, world.z));
		applyTransform(pose, null, true);
	}

	/** The eye in the world. */
	public Point3 getEyePoint() {
		return getEyePosition(null);
	}

	/** The point the camera turns around, in the frame {@code space} (the world when null). */
	public Point3 getTargetPoint(Config2 space) {
		return space != null && space.isReady() ? space.transformPoint(target, false) : getTargetPoint();
	}

	/** Turns the camera to the point, keeping the eye. */
	public void centerOn(Point3 point, Config2 space) {
		lookAt(getEyePosition(null), null, toWorld(point, space), null, true, false);
	}

	/** The distance the camera keeps from its target when the view is reset. */
	public double getDefaultViewDistance() {
		return DEFAULT_VIEW_DISTANCE;
	}

	/** The size in the scene of one pixel at the target point. */
	public double getPixelScale() {
		return getScale();
	}

	/** The world point under the canvas pixel, in the frame {@code space}. */
	public Point3 unproject(int x, int y, Config2 space) {
		Point3 world = screenToPoint(x, y);
		return space != null && space.isReady() ? space.transformPoint(world, false) : world;
	}

	private boolean directRendering;

	/** Draws each frame as soon as it is asked for, rather than at the renderer's pace. */
	public void setDirectRendering(boolean direct) {
		this.directRendering = direct;
		getView().setMinimumFrameCycleTime(direct ? 0 : FRAME_CYCLE_MILLIS);
	}

	public boolean isDirectRendering() {
		return directRendering;
	}

	private boolean stale = true;

	/**
	 * Draws the canvas anew when its state changed since the last time or when {@code force} is set; true when
	 * a frame was asked for.
	 */
	public boolean refreshState(boolean force) {
		boolean refresh = stale || force;
		stale = false;
		if (refresh) {
			repaint();
		}
		return refresh;
	}

	/** Marks the overlays drawn over the scene as out of date and asks for a frame. */
	public void invalidateOverlays() {
		stale = true;
		repaint();
	}

	/** Marks the labels of the scene as out of date (those of the given node, or all) and asks for a frame. */
	public void refreshLabels(Node2 node) {
		invalidateOverlays();
	}

	/**
	 * Gets the canvas ready to draw: the camera at its default distance, the scene of the open projects handed to
	 * its manager (whose updates start) and the renderer running.
	 */
	public void setup() {
		viewDistance = getDefaultViewDistance();
		prepare();
		getSceneManager().addItem(null, true, false, null);
		startRenderer();
	}

	/** Sets the canvas up, as {@link #setup()}. */
	public void initialize() {
		setup();
	}

	/** The point the camera turns around. */
	public Point3 getTargetPoint() {
		return new Point3(target);
	}

	/** Moves the point the camera turns around, keeping the camera. */
	public void setTargetPoint(double x, double y, double z, Config2 space) {
		target.set(toWorld(new Point3(x, y, z), space));
		navigator.setRotationCenter(target);
	}

	public double getViewDistance() {
		return viewDistance;
	}

	/** Moves the eye along its axis to the given distance from the target point. */
	public void setViewDistance(double distance) {
		this.viewDistance = distance;
		Vector3 direction = getViewAxis();
		lookAt(new Point3(target.x - direction.x * distance, target.y - direction.y * distance,
				target.z - direction.z * distance), null, new Point3(target), null, true, true);
	}

	public double getFovRadians() {
		return getView().getFieldOfView();
	}

	public void setFovRadians(double fov) {
		getView().setFieldOfView(fov);
	}

	public double getDefaultFov() {
		return DEFAULT_FOV;
	}

	@Override
	public ProjectionType getProjection() {
		return getView().getProjectionPolicy() == View.PARALLEL_PROJECTION ? ProjectionType.ORTHOGRAPHIC
				: ProjectionType.PERSPECTIVE;
	}

	public void setProjection(ProjectionType projection) {
		getView().setProjectionPolicy(projection == ProjectionType.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION
				: View.PERSPECTIVE_PROJECTION);
	}

	public void setFrontClip(double distance) {
		getView().setFrontClipDistance(distance);
	}

	public void setBackClip(double distance) {
		getView().setBackClipDistance(distance);
	}

	public double getEyeHeight() {
		return eyeHeight;
	}

	public void setEyeHeight(double eyeHeight) {
		this.eyeHeight = eyeHeight;
	}

	public double getBaseHeight() {
		return baseHeight;
	}

	public void setBaseHeight(double baseHeight) {
		this.baseHeight = baseHeight;
	}

	public void setCollisionEnabled(boolean enabled) {
		this.collisionEnabled = enabled;
	}

	public boolean isCollisionEnabled() {
		return collisionEnabled;
	}

	// --- projection between screen and scene ---

	/** The world point at the given canvas pixel on the image plate. */
	@Override
	public Point3 screenToPoint(int x, int y) {
		Point3d plate = new Point3d();
		getPixelLocationInImagePlate(x, y, plate);
		Transform3D toWorld = new Transform3D();
		getImagePlateToVworld(toWorld);
		toWorld.transform(plate);
		return new Point3(plate);
	}

	/** The direction from the eye through the given canvas pixel, in the given space. */
	@Override
	public Vector3 screenToDirection(int x, int y, ColorScale scale) {
		Point3d plate = new Point3d();
		getPixelLocationInImagePlate(x, y, plate);
		Point3d eye = new Point3d();
		getCenterEyeInImagePlate(eye);
		Transform3D toWorld = new Transform3D();
		getImagePlateToVworld(toWorld);
		toWorld.transform(plate);
		toWorld.transform(eye);
		Vector3 direction = new Vector3(plate.x - eye.x, plate.y - eye.y, plate.z - eye.z);
		direction.normalize();
		return ColorScale.inverseTransformVector(direction, scale);
	}

	@Override
	public Direction rayThrough(int x, int y, ColorScale scale) {
		return new Direction(screenToDirection(x, y, scale));
	}

	/** The canvas pixel a world point is drawn at (z is its depth before the eye). */
	@Override
	public Point2 toScreen(Point3 point) {
		Transform3D toPlate = new Transform3D();
		getVworldToImagePlate(toPlate);
		Point3d plate = new Point3d(point);
		toPlate.transform(plate);
		Point3d eye = new Point3d();
		getCenterEyeInImagePlate(eye);
		if (getProjection() == ProjectionType.PERSPECTIVE && eye.z != plate.z) {
			double t = eye.z / (eye.z - plate.z);
			plate.x = eye.x + (plate.x - eye.x) * t;
			plate.y = eye.y + (plate.y - eye.y) * t;
		}
		org.jogamp.vecmath.Point2d pixel = new org.jogamp.vecmath.Point2d();
		getPixelLocationFromImagePlate(new Point3d(plate.x, plate.y, 0), pixel);
		return new Point2(pixel.x, pixel.y, eye.z - plate.z);
	}

	/** The distance of a point (in the frame {@code space}) from the eye. */
	@Override
	public double measure(Point3 point, Config2 space) {
		return getEyePosition(null).distance(toWorld(point, space));
	}

	/** The size in the scene of one pixel at the target point. */
	@Override
	public double getScale() {
		int width = Math.max(1, getWidth());
		if (getProjection() == ProjectionType.ORTHOGRAPHIC) {
			return getView().getScreenScale() > 0 ? 1.0 / (getView().getScreenScale() * width) : 1.0 / width;
		}
		return 2 * Math.tan(getFovRadians() / 2) * viewDistance / width;
	}

	/** Zooms so that one pixel at the target point spans {@code scale} in the scene, see {@link #getScale()}. */
	public void setScale(float scale) {
		if (scale <= 0) {
			return;
		}
		int width = Math.max(1, getWidth());
		if (getProjection() == ProjectionType.ORTHOGRAPHIC) {
			getView().setScreenScale(1.0 / (scale * width));
			invalidateOverlays();
		} else {
			setViewDistance(scale * width / (2 * Math.tan(Math.max(getFovRadians(), 1e-3) / 2)));
		}
	}

	/** The settings of the view that a new canvas takes over: the target point, in the frame of {@code space}. */
	public Point2 getViewSettings(ColorScale space) {
		return new Point2(getTargetPoint(space instanceof Config2 ? (Config2) space : null));
	}

	/** Takes over the settings of {@link #getViewSettings(ColorScale)}: the target point, in the frame of {@code space}. */
	public void setViewSettings(Point2 settings, ColorScale space) {
		setTargetPoint(settings.x, settings.y, settings.z, space instanceof Config2 ? (Config2) space : null);
	}

	/**
	 * Moves the camera back along its view axis until the box fills the field of view, looking at its centre; the
	 * far clip then takes in the whole scene's box {@code extent} too (when given).
	 */
	public void zoomTo(Bounds bounds, Bounds extent, boolean notify) {
		Point3 center = bounds.getCenter();
		double distance = Math.max(bounds.getDiagonal(), 1e-6) / (2 * Math.tan(getFovRadians() / 2));
		Vector3 axis = getViewAxis();
		if (axis.length() == 0) {
			axis = new Vector3(0, 0, -1);
		}
		axis.normalize();
		Point3 eye = new Point3(center.x - axis.x * distance, center.y - axis.y * distance, center.z - axis.z * distance);
		lookAt(eye, null, center, null, notify, false);
		if (Bounds.isValid(extent)) {
			setBackClip(Math.max(distance, eye.distance(extent.getCenter())) + extent.getDiagonal());
		}
	}

	private Highlighter highlighter;

	/** What the canvas shows highlighted. */
	public Highlighter getHighlighter() {
		if (highlighter == null) {
			highlighter = new Highlighter(this);
		}
		return highlighter;
	}

	/** Draws the canvas anew (see {@link #refreshState(boolean)}), then runs {@code then} on the event thread. */
	public void refresh(boolean force, Runnable then) {
		refreshState(force);
		if (then != null) {
			javax.swing.SwingUtilities.invokeLater(then);
		}
	}

	/** The canvas joins its view: it draws again. */
	public void attach() {
		setSuspended(false);
	}

	/** The canvas leaves its view: it stops drawing. */
	public void detach() {
		setSuspended(true);
	}

	@Override
	public double getEdgeTolerance() {
		return edgeTolerance;
	}

	@Override
	public double getVertexTolerance() {
		return vertexTolerance;
	}

	@Override
	public boolean isPickingEnabled() {
		return pickingEnabled;
	}

	public void setPickingEnabled(boolean enabled) {
		this.pickingEnabled = enabled;
	}

	/** Zooms the camera back along its axis until the bounds fill the view. */
	@Override
	public void setBounds(Bounds bounds, Config2 space, boolean animate) {
		if (bounds == null || !bounds.isValid()) {
			return;
		}
		Point3 center = toWorld(bounds.getCenter(), space);
		double radius = Math.max(bounds.getMin().distance(bounds.getMax()) / 2, 1e-6);
		double distance = radius / Math.sin(Math.max(getFovRadians(), 1e-3) / 2);
		Vector3 direction = getViewAxis();
		target.set(center);
		viewDistance = distance;
		lookAt(new Point3(center.x - direction.x * distance, center.y - direction.y * distance,
				center.z - direction.z * distance), null, center, null, true, true);
		getView().setBackClipDistance(Math.max(getView().getBackClipDistance(), distance + 2 * radius));
	}

	// --- state of the view ---

	@Override
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isAvailable() {
		return isShowing() && !suspended;
	}

	@Override
	public boolean isDelayed() {
		return delayed;
	}

	public void setDelayed(boolean delayed) {
		this.delayed = delayed;
	}

	@Override
	public DebugFlags getFlags() {
		return viewer;
	}

	@Override
	public DebugFlags getViewer() {
		return viewer;
	}

	@Override
	public DebugFlags getDebugFlags() {
		return viewer;
	}

	@Override
	public RenderState getRenderState() {
		return renderState;
	}

	public void setRenderState(RenderState renderState) {
		this.renderState = renderState;
	}

	public AppearanceCache getAppearanceCache() {
		return appearanceCache;
	}

	public void setAppearanceCache(AppearanceCache appearanceCache) {
		this.appearanceCache = appearanceCache;
	}

	@Override
	public String getLabel() {
		return viewer != null ? viewer.getLabel() : getName();
	}

	@Override
	public String getViewId() {
		return viewer != null && viewer.getName() != null ? viewer.getName() : getName();
	}

	public boolean isZoomEnabled() {
		return zoomEnabled;
	}

	public void setZoomEnabled(boolean zoomEnabled) {
		this.zoomEnabled = zoomEnabled;
		navigator.setZoomEnabled(zoomEnabled);
	}

	public boolean isAxesVisible() {
		return axesVisible;
	}

	public void setAxesVisible(boolean visible) {
		this.axesVisible = visible;
		repaint();
	}

	public boolean isCompassVisible() {
		return compassVisible;
	}

	public void setCompassVisible(boolean visible) {
		this.compassVisible = visible;
		repaint();
	}

	public boolean isRulerVisible() {
		return rulerVisible;
	}

	public void setRulerVisible(boolean visible) {
		this.rulerVisible = visible;
		repaint();
	}

	public boolean isBorderVisible() {
		return borderVisible;
	}

	public void setBorderVisible(boolean visible) {
		this.borderVisible = visible;
		repaint();
	}

	/** Smooths the edges of what the canvas draws. */
	public void setAntialiasing(boolean enabled) {
		getView().setSceneAntialiasingEnable(enabled);
	}

	private boolean editable = true;
	private boolean gridEnabled;

	public boolean isEditable() {
		return editable;
	}

	/** Whether the user may change what the canvas shows with the mouse. */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isGridEnabled() {
		return gridEnabled;
	}

	public void setGridEnabled(boolean gridEnabled) {
		this.gridEnabled = gridEnabled;
		invalidateOverlays();
	}

	/** Puts the camera back at the origin looking along -z, and drops the selection. */
	public void reset() {
		Transform start = new Transform();
		start.setIdentity();
		target.set(0, 0, -viewDistance);
		applyTransform(start, null, true);
		selection.clear();
		invalidateOverlays();
	}

	// --- frames ---

	private static Point3 toWorld(Point3 point, Config2 space) {
		return space != null && space.isReady() ? space.transformPoint(point, true) : new Point3(point);
	}

	private static Vector3 toSpace(Vector3 direction, Config2 space) {
		return space != null ? Dataset.toLocal(direction, space) : direction;
	}
}
