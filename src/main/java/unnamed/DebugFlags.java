package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

import org.jogamp.java3d.Canvas3D;

import annotations.Nullable;

/**
 * Base of the program's view panels (the 3D, walk and picture views extend it), and the home of the
 * run-time switches that the views and their helpers consult: tracing and debug output, verbose
 * mouse logging and the renderer's vertical sync. Tracing and debug switches are off unless set.
 */
public abstract class DebugFlags extends JPanel
		implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener, java.awt.event.MouseWheelListener,
		java.awt.event.ComponentListener {

	/** Extra debug output of picking. */
	public static boolean debug;
	/** Extra output of the mouse handling. */
	public static boolean verbose;
	/** Extra output of scene node changes. */
	public static boolean enabled;
	/** The renderer waits for the screen's vertical sync. */
	public static boolean vsync = true;

	private static boolean trace;

	/** The 3D canvas the view draws on, when it has one. */
	@Nullable
	public Canvas3D2 canvas;
	/** The mouse is over the view's canvas. */
	public boolean hovered;

	private boolean checked;

	@Nullable
	private SceneNode2 node;

	@Nullable
	private static DataPopupMenu pickMenu;

	/** Whether the view follows the model's changes by itself or only when asked to. */
	protected SyncMode mode = SyncMode.AUTOMATIC;

	private final List<PairListener> listeners = new CopyOnWriteArrayList<>();

	@Nullable
	protected AppContext4 context;
	private ViewMode viewMode;
	private boolean background360;
	private boolean renderAll;
	private ProjectionType projection = ProjectionType.PERSPECTIVE;

	protected DebugFlags() {
	}

	/**
	 * A view of the given kind in the given context; {@code background360} when a panorama is shown behind the
	 * scene, {@code renderAll} when a change renders all views, not only this one.
	 */
	protected DebugFlags(@Nullable AppContext4 appContext, boolean background360, boolean renderAll, ViewMode viewMode) {
		this.context = appContext;
		this.background360 = background360;
		this.renderAll = renderAll;
		this.viewMode = viewMode;
		if (!java.awt.GraphicsEnvironment.isHeadless()) {
			this.canvas = new Canvas3D2(this);
		}
		addComponentListener(this);
	}

	public SyncMode getSyncMode() {
		return mode;
	}

	public boolean isSyncEnabled() {
		return mode == SyncMode.AUTOMATIC;
	}

	/** Draws the view anew. */
	public void requestRefresh() {
		if (canvas != null) {
			canvas.repaint();
		}
		repaint();
	}

	/** The pick menu of the views, while one is shown. */
	@Nullable
	public static ComponentGroup getMenu() {
		return pickMenu != null ? pickMenu.getPopupData() : null;
	}

	public static boolean isMenuOpen() {
		return pickMenu != null && pickMenu.isVisible();
	}

	/** Opens the pick menu of the given group at the given point of the view's canvas. */
	public static void showMenuAt(@Nullable ComponentGroup group, Element2 view, int x, int y) {
		if (pickMenu != null) {
			pickMenu.setVisible(false);
		}
		pickMenu = group != null ? new DataPopupMenu(group) : null;
		if (pickMenu != null && view.getViewer() != null) {
			pickMenu.show(view.getViewer().getMainComponent(), x, y);
		}
	}

	/** Shows the given group in the open pick menu. */
	public static void showMenu(@Nullable ComponentGroup group) {
		if (pickMenu != null && group != null) {
			pickMenu.setPopupData(group);
		}
	}

	/** What the pointer picked and drags in this view. */
	public synchronized SceneNode2 getNode() {
		if (node == null) {
			node = new SceneNode2();
		}
		return node;
	}

	/** The shape held by the node the view picked, which the 3-D cursor is placed around; null when none. */
	@Nullable
	public Node2 getShape() {
		return node != null ? node.content : null;
	}

	/** The name the view is shown under, for messages. */
	public String getLabel() {
		return getName();
	}

	/**
	 * Picks what lies under the given canvas point through the given filter; a view without a scene of
	 * its own picks nothing, the 3-D views add what they show.
	 */
	@Nullable
	public OctreeItem pick(int x, int y, Dataset filter, boolean ignoreImage, boolean suppressTooltip, int approxCoordIdx,
			boolean ignoreStations) {
		return null;
	}

	@Nullable
	public AppContext4 getAppContext() {
		return context;
	}

	public ViewMode getViewMode() {
		return viewMode;
	}

	public ProjectionType getProjection() {
		return projection;
	}

	/** Switches the view between perspective and parallel projection. */
	public void setProjection(ProjectionType projection) {
		this.projection = projection;
		if (canvas != null && canvas.getView() != null) {
			canvas.getView().setProjectionPolicy(projection == ProjectionType.ORTHOGRAPHIC
					? org.jogamp.java3d.View.PARALLEL_PROJECTION : org.jogamp.java3d.View.PERSPECTIVE_PROJECTION);
		}
		repaint();
	}

	public static void setTrace(boolean value) {
		trace = value;
	}

	public static boolean isTraceA() {
		return trace;
	}

	public static boolean isTraceB() {
		return trace;
	}

	public static boolean isTraceMode() {
		return trace;
	}

	public static boolean isTracing() {
		return trace;
	}

	public static boolean isTraceEnabled() {
		return trace;
	}

	/** The local area mode of the map views stored under the given name; the default for an unknown one. */
	public static LocalAreaMode toLocalAreaMode(String name) {
		return LocalAreaMode.parse(name);
	}

	public static boolean primaryFlag() {
		return debug;
	}

	public static boolean secondaryFlag() {
		return debug;
	}

	public static boolean isDebugMode() {
		return debug;
	}

	public static boolean isDebugEnabled() {
		return debug;
	}

	public static boolean isDebug() {
		return debug;
	}

	/** Whether the extra output of scene node changes is on. */
	public static boolean isChangeTraceOn() {
		return enabled;
	}

	/** Whether the view is in use: shown on the screen. */
	public boolean isActive() {
		return isShowing();
	}

	public static boolean isVerbose() {
		return verbose;
	}

	public static boolean isMain3D() {
		return debug;
	}

	/** True in a release build, that is with all debug switches off. */
	public static boolean isReleaseMode() {
		return !debug && !trace;
	}

	@Nullable
	public Canvas3D2 getCanvas() {
		return canvas;
	}

	private String title;

	/** The title the view is shown and saved under. */
	public String getTitle() {
		return title != null ? title : getName();
	}

	public void setTitle(String title) {
		setTitle(title, true);
	}

	/** Sets the title; {@code repaint} shows it at once. */
	public void setTitle(String title, boolean repaint) {
		this.title = title;
		if (repaint) {
			repaint();
		}
	}

	/** The scan station the view shows; a view that shows none answers null. */
	@Nullable
	public Candidate2 findCandidate(boolean visibleOnly, boolean loadedOnly, boolean nearest) {
		return null;
	}

	/** A picture of the view at the given size. */
	public java.awt.image.BufferedImage renderThumbnail(int width, int height) {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Math.max(1, width), Math.max(1, height),
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		renderWithProgress(image, null);
		return image;
	}

	/**
	 * Draws the view into the image, scaled to its size: what the canvas drew last, or the panel itself; the
	 * progress (0 to 1) goes to {@code progress} when one is given.
	 */
	public void renderWithProgress(java.awt.image.BufferedImage image, @Nullable java.util.function.DoubleConsumer progress) {
		java.awt.image.BufferedImage frame;
		if (canvas != null && canvas.isShowing()) {
			frame = canvas.captureImage();
		} else {
			frame = new java.awt.image.BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()),
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = frame.createGraphics();
			paint(g);
			g.dispose();
		}
		if (progress != null) {
			progress.accept(0.5);
		}
		java.awt.Graphics2D g = image.createGraphics();
		g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(frame, 0, 0, image.getWidth(), image.getHeight(), null);
		g.dispose();
		if (progress != null) {
			progress.accept(1.0);
		}
	}

	/** The canvas of the view, as the 3-D view draws through it. */
	@Nullable
	public Canvas3D2 getInstance() {
		return canvas;
	}

	/** The canvas that draws the view's frames; recorders listen to it and read its pictures. */
	@Nullable
	public Canvas3D2 getRenderer() {
		return canvas;
	}

	/** The canvas that holds the view's universe and the root group of its scene. */
	@Nullable
	public Canvas3D2 getUniverse() {
		return canvas;
	}

	private static javax.swing.JPopupMenu tooltipPopup;

	/** Shows the group as the one tooltip popup at the point of the component, in place of the last one. */
	public static void showPopup(ComponentGroup model, Component component, int x, int y) {
		if (tooltipPopup != null) {
			tooltipPopup.setVisible(false);
		}
		tooltipPopup = createPopupMenu(model, component, x, y);
	}

	/** Moves the tooltip popup to the given point of the screen (far away to hide it). */
	public static void moveTo(float x, float y) {
		if (tooltipPopup != null) {
			tooltipPopup.setLocation((int) x, (int) y);
		}
	}

	/** Makes the popup menu of the model and shows it at the point of the component. */
	public static javax.swing.JPopupMenu createPopupMenu(ComponentGroup model, Component component, int x, int y) {
		DataPopupMenu menu = new DataPopupMenu(model);
		menu.show(component, x, y);
		return menu;
	}

	/** The mouse cursors of the view's context; made when a cursor is first set by name. */
	public CursorLibrary cursorLibrary;

	/** Shows the cursor of the given name on the component that takes the mouse. */
	public void setCursorName(String name) {
		if (cursorLibrary == null) {
			cursorLibrary = new CursorLibrary(context);
		}
		getMainComponent().setCursor(cursorLibrary.getEntry(name).getCursor());
	}

	/** The component that takes the mouse: the canvas, or the panel itself. */
	public Component getMainComponent() {
		return canvas != null ? canvas : this;
	}

	public boolean isMouseOver() {
		return hovered;
	}

	/** The view is checked (chosen) in its tool bar. */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		repaint();
	}

	public static boolean isFlagged() {
		return debug;
	}

	/** The distance the camera moves for one step of {@link #moveCamera(int, int, int)}. */
	public double moveStep = 1.0;

	/**
	 * Moves the camera by the given number of steps along the axes of the view (x to the right, y up, z back);
	 * nothing happens when the view has no canvas or no movable camera.
	 */
	public void moveCamera(int dx, int dy, int dz) {
		if (canvas == null || canvas.getView() == null || canvas.getView().getViewPlatform() == null
				|| !(canvas.getView().getViewPlatform().getParent() instanceof org.jogamp.java3d.TransformGroup)) {
			return;
		}
		org.jogamp.java3d.TransformGroup camera =
				(org.jogamp.java3d.TransformGroup) canvas.getView().getViewPlatform().getParent();
		org.jogamp.java3d.Transform3D transform = new org.jogamp.java3d.Transform3D();
		camera.getTransform(transform);
		org.jogamp.vecmath.Vector3d step = new org.jogamp.vecmath.Vector3d(dx * moveStep, dy * moveStep, dz * moveStep);
		transform.transform(step);
		org.jogamp.vecmath.Vector3d position = new org.jogamp.vecmath.Vector3d();
		transform.get(position);
		position.add(step);
		transform.setTranslation(position);
		camera.setTransform(transform);
	}

	private java.awt.Color borderColor = java.awt.Color.GRAY;

	/** The colour of the frame drawn round the view and its minimized tool bar. */
	public java.awt.Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(java.awt.Color borderColor) {
		this.borderColor = borderColor;
		repaint();
	}

	/** The angle the camera turns for one press of the rotate button, in radians. */
	public double rotateStep = Math.PI / 12;

	/**
	 * Turns the camera one step to the left around the vertical axis through its position; nothing happens when the
	 * view has no canvas or no movable camera.
	 */
	public void beginRotate() {
		if (canvas == null || canvas.getView() == null || canvas.getView().getViewPlatform() == null
				|| !(canvas.getView().getViewPlatform().getParent() instanceof org.jogamp.java3d.TransformGroup)) {
			return;
		}
		org.jogamp.java3d.TransformGroup camera =
				(org.jogamp.java3d.TransformGroup) canvas.getView().getViewPlatform().getParent();
		org.jogamp.java3d.Transform3D transform = new org.jogamp.java3d.Transform3D();
		camera.getTransform(transform);
		org.jogamp.vecmath.Vector3d position = new org.jogamp.vecmath.Vector3d();
		transform.get(position);
		org.jogamp.java3d.Transform3D turn = new org.jogamp.java3d.Transform3D();
		turn.rotY(rotateStep);
		transform.setTranslation(new org.jogamp.vecmath.Vector3d());
		turn.mul(transform);
		turn.setTranslation(position);
		camera.setTransform(turn);
		repaint();
	}

	/** Shows the view when hidden, hides it when shown. */
	public void toggle() {
		setVisible(!isVisible());
	}

	/** The camera is on: the view is checked in its tool bar's camera button. */
	public boolean isCameraOn() {
		return isChecked();
	}

	/**
	 * The transform from scene coordinates to the canvas's pixels, in homogeneous form (divide x and y by w);
	 * the identity while the view has no canvas.
	 */
	public org.jogamp.vecmath.Matrix4d getViewTransform() {
		org.jogamp.vecmath.Matrix4d result = new org.jogamp.vecmath.Matrix4d();
		result.setIdentity();
		if (canvas == null || canvas.getView() == null) {
			return result;
		}
		org.jogamp.java3d.Transform3D left = new org.jogamp.java3d.Transform3D();
		org.jogamp.java3d.Transform3D right = new org.jogamp.java3d.Transform3D();
		canvas.getVworldProjection(left, right);
		org.jogamp.vecmath.Matrix4d projection = new org.jogamp.vecmath.Matrix4d();
		left.get(projection);
		double w = canvas.getWidth();
		double h = canvas.getHeight();
		result.set(new double[]{w / 2, 0, 0, w / 2, 0, -h / 2, 0, h / 2, 0, 0, 1, 0, 0, 0, 0, 1});
		result.mul(projection);
		return result;
	}

	private final Overlays overlays = new Overlays();

	/** The painters drawn over the view, e.g. fades. */
	public Overlays overlays() {
		return overlays;
	}

	/** The painters drawn over a view, in the order they were added. */
	public static final class Overlays {
		private final java.util.List<Painter> painters = new java.util.concurrent.CopyOnWriteArrayList<>();

		public void addOverlay(Painter painter) {
			painters.add(painter);
		}

		public void removeOverlay(Painter painter) {
			painters.remove(painter);
		}

		/** Lets each painter that takes the view draw on it. */
		public void paint(java.awt.Graphics2D g, ViewMode mode, DebugFlags view) {
			for (Painter p : painters) {
				if (p.include(view)) {
					p.paint(g, mode, view);
				}
			}
		}
	}

	@Override
	public void paint(java.awt.Graphics g) {
		super.paint(g);
		overlays.paint((java.awt.Graphics2D) g, viewMode, this);
	}

	private ViewMode2 viewDirection = ViewMode2.FRONT;

	/**
	 * Turns the camera to look along the given direction, keeping its position; FLY and WALK only change how the
	 * camera is moved.
	 */
	public void setViewDirection(ViewMode2 direction) {
		viewDirection = direction;
		double yaw = 0;
		double pitch = 0;
		switch (direction) {
			case FRONT:
				break;
			case RIGHT:
				yaw = Math.PI / 2;
				break;
			case BACK:
				yaw = Math.PI;
				break;
			case LEFT:
				yaw = -Math.PI / 2;
				break;
			case UP:
				pitch = -Math.PI / 2;
				break;
			case DOWN:
				pitch = Math.PI / 2;
				break;
			case LEFT_45:
				yaw = -Math.PI / 4;
				break;
			case RIGHT_45:
				yaw = Math.PI / 4;
				break;
			case BIRDS_EYE:
				pitch = -Math.PI / 4;
				break;
			default:
				return;
		}
		if (canvas == null || canvas.getView() == null || canvas.getView().getViewPlatform() == null
				|| !(canvas.getView().getViewPlatform().getParent() instanceof org.jogamp.java3d.TransformGroup)) {
			return;
		}
		org.jogamp.java3d.TransformGroup camera =
				(org.jogamp.java3d.TransformGroup) canvas.getView().getViewPlatform().getParent();
		org.jogamp.java3d.Transform3D transform = new org.jogamp.java3d.Transform3D();
		camera.getTransform(transform);
		org.jogamp.vecmath.Vector3d position = new org.jogamp.vecmath.Vector3d();
		transform.get(position);
		org.jogamp.java3d.Transform3D turn = new org.jogamp.java3d.Transform3D();
		turn.rotY(yaw);
		org.jogamp.java3d.Transform3D tilt = new org.jogamp.java3d.Transform3D();
		tilt.rotX(pitch);
		turn.mul(tilt);
		turn.setTranslation(position);
		camera.setTransform(turn);
		repaint();
	}

	public void setViewMode(ViewMode2 mode) {
		setViewDirection(mode);
	}

	/** Registers a listener of this view's events (opened, closed, image loaded, mouse pressed ...). */
	public void addListener(PairListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PairListener listener) {
		listeners.remove(listener);
	}

	/** Tells the listeners of an event of this view. */
	public void fireEvent(EventType3 type) {
		TypedPair event = new TypedPair(this, type);
		for (PairListener listener : listeners) {
			listener.handle(event);
		}
	}

	// ---- the life cycle and state of a view, which the 3-D, walk and picture views build on ----

	private static int viewCount;

	/** The number of the view, unique while the program runs. */
	protected final int viewId = ++viewCount;
	/** The phase the view's next frame is drawn for. */
	protected RenderPhase renderPhase = RenderPhase.PRE_RENDER;
	private boolean open;
	private boolean ready;
	private boolean loaded;
	private boolean complete;
	private boolean navigating;
	private boolean highlighted;
	private boolean overlayEnabled = true;
	private boolean editMode;
	private boolean historyEnabled = true;
	private boolean keyboardEnabled = true;
	private boolean popupEnabled = true;
	private boolean markerShown = true;
	private java.awt.Color markerColor = java.awt.Color.YELLOW;
	private ViewMode2 navigationMode = ViewMode2.FLY;
	private MotionState motionState = MotionState.STATIONNARY;
	@Nullable
	private Entity2 selectedEntity;
	private final java.util.Set<ViewEvent> capabilities = java.util.EnumSet.noneOf(ViewEvent.class);
	private final java.util.Map<FilterItem, Boolean> filters = new java.util.EnumMap<>(FilterItem.class);
	private final PropertyMap flagMap = new PropertyMap();
	private ViewSettings viewSettings;
	private java.util.concurrent.ExecutorService executor;

	/** The view's name for its kind, shown in its title and menus. */
	public String getTypeName() {
		return getClass().getSimpleName();
	}

	public ViewMode getMode() {
		return getViewMode();
	}

	/** The context the view belongs to. */
	@Nullable
	public AppContext4 getFrame() {
		return context;
	}

	public boolean isOpen() {
		return open;
	}

	/** Opens or closes the view; opening it the first time sets it up. */
	public void setOpen(boolean open) {
		boolean wasOpen = this.open;
		this.open = open;
		if (open && !wasOpen) {
			onOpened();
		}
	}

	/** Called when the view opens. */
	protected void onOpened() {
		requestRefresh();
	}

	/** Called when the view's window closes it. */
	public void onClose() {
		this.open = false;
	}

	/** Lets go of what the view holds: its worker and the handlers of its canvas. */
	public void onDispose() {
		this.open = false;
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/** Whether the view has been set up and can draw. */
	public boolean isReady() {
		return ready;
	}

	/** Ends the setting up of the view: its canvas gets ready and the view is drawn. */
	protected void finishSetup() {
		this.ready = true;
		if (canvas != null) {
			canvas.prepare();
		}
		requestRefresh();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Marks what the view shows as loaded (or not yet). */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isComplete() {
		return complete;
	}

	/** Marks the view's picture as drawn in full (or still in the making). */
	public void setComplete(boolean complete) {
		this.complete = complete;
		repaint();
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	/** Whether the window the view is in is iconified. */
	public boolean isMinimized() {
		java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
		return window instanceof java.awt.Frame
				&& (((java.awt.Frame) window).getExtendedState() & java.awt.Frame.ICONIFIED) != 0;
	}

	/** Whether the view can be seen: it is showing and its window is not iconified. */
	public boolean isDisplayed() {
		return isShowing() && !isMinimized();
	}

	/** Whether the view follows the other views of its context. */
	public boolean isLinked() {
		return isSyncEnabled();
	}

	/** Whether the view stands in a window of its own rather than in the main window. */
	public boolean isDetached() {
		java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(this);
		return window != null && (context == null || window != context.getFrame());
	}

	/** Whether the camera of the view can be moved: the view has a canvas. */
	public boolean isNavigable() {
		return canvas != null;
	}

	public boolean isNavigating() {
		return navigating;
	}

	/** Marks the camera as being moved by the user; the view redraws when that ends. */
	public void setNavigating(boolean navigating) {
		this.navigating = navigating;
		if (!navigating) {
			requestRefresh();
		}
	}

	/** Sets how the camera is moved (FLY or WALK). */
	public void applyNavigationMode(ViewMode2 mode) {
		this.navigationMode = mode;
		if (canvas != null) {
			canvas.setCollisionEnabled(mode == ViewMode2.WALK);
		}
	}

	public ViewMode2 getNavigationMode() {
		return navigationMode;
	}

	public void setRotationEnabled(boolean enabled) {
		if (canvas != null) {
			canvas.getNavigator().setRotationEnabled(enabled);
		}
	}

	public void setZoomEnabled(boolean enabled) {
		if (canvas != null) {
			canvas.setZoomEnabled(enabled);
		}
	}

	public void setPanEnabled(boolean enabled) {
		if (canvas != null) {
			canvas.getNavigator().setPanEnabled(enabled);
		}
	}

	public void setPickingEnabled(boolean enabled) {
		if (canvas != null) {
			canvas.setPickingEnabled(enabled);
		}
	}

	public RenderPhase getRenderPhase() {
		return renderPhase;
	}

	/** Sets the phase the next frame is drawn for and asks for the frame. */
	public void setRenderPhase(RenderPhase phase) {
		this.renderPhase = phase;
		requestRefresh();
	}

	/** Tells the view of a phase of its canvas's frame; false when the view did not take it. */
	protected boolean onRenderPhase(RenderPhase phase) {
		this.renderPhase = phase;
		return true;
	}

	/** Draws the view anew. */
	public void updateView() {
		requestRefresh();
	}

	/** Asks for the view to be drawn anew on the event thread. */
	public void scheduleRefresh() {
		javax.swing.SwingUtilities.invokeLater(this::requestRefresh);
	}

	/** Brings the view up to date; false when there was nothing to do. */
	protected boolean updateAsync(boolean fromListener) {
		if (!isReady()) {
			return false;
		}
		requestRefresh();
		return true;
	}

	/** The worker the view does its slow work on. */
	public synchronized java.util.concurrent.ExecutorService getExecutor() {
		if (executor == null) {
			executor = java.util.concurrent.Executors.newSingleThreadExecutor(r -> {
				Thread thread = new Thread(r, getTypeName());
				thread.setDaemon(true);
				return thread;
			});
		}
		return executor;
	}

	/** Applies the display options to the view; {@code go} draws it at once. */
	public void applyOptions(boolean go) {
		if (go) {
			requestRefresh();
		}
	}

	/** Tells the view its picture is drawn in full. */
	public boolean finishRendering() {
		setComplete(true);
		return true;
	}

	/** Tells the view that it was shown or hidden. */
	public void onVisibilityChanged(boolean visible) {
		if (visible) {
			requestRefresh();
		}
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/** Draws the view's frame in the marker colour (highlighted) or the border colour. */
	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
		repaint();
	}

	public boolean isOverlayEnabled() {
		return overlayEnabled;
	}

	/** Shows or hides the painters drawn over the view; null leaves them as they are. */
	public void setOverlayEnabled(Boolean enabled) {
		if (enabled != null) {
			this.overlayEnabled = enabled;
			repaint();
		}
	}

	public boolean isHistoryEnabled() {
		return historyEnabled;
	}

	public void setHistoryEnabled(boolean historyEnabled) {
		this.historyEnabled = historyEnabled;
	}

	public boolean isKeyboardEnabled() {
		return keyboardEnabled;
	}

	public void setKeyboardEnabled(boolean keyboardEnabled) {
		this.keyboardEnabled = keyboardEnabled;
	}

	public boolean isPopupEnabled() {
		return popupEnabled;
	}

	public void setPopupEnabled(boolean popupEnabled) {
		this.popupEnabled = popupEnabled;
	}

	/** Lets files and nodes be dropped on the view ({@link #handleDrop}), or not. */
	public void setDropEnabled(boolean enabled) {
		if (!enabled) {
			getMainComponent().setDropTarget(null);
			return;
		}
		new java.awt.dnd.DropTarget(getMainComponent(), new java.awt.dnd.DropTargetAdapter() {
			@Override
			public void drop(java.awt.dnd.DropTargetDropEvent event) {
				if (!handleDrop(event)) {
					event.rejectDrop();
				}
			}
		});
	}

	/** Takes what is dropped on the view: a list of files goes to {@link #handleFileDrop}. */
	@SuppressWarnings("unchecked")
	protected boolean handleDrop(java.awt.dnd.DropTargetDropEvent event) {
		if (!event.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor)) {
			return false;
		}
		event.acceptDrop(java.awt.dnd.DnDConstants.ACTION_COPY);
		try {
			List<java.io.File> files = (List<java.io.File>) event.getTransferable()
					.getTransferData(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
			boolean done = handleFileDrop(event, files, ItemFactory.getDefault().createReport());
			event.dropComplete(done);
			return true;
		} catch (java.awt.datatransfer.UnsupportedFlavorException | java.io.IOException e) {
			event.dropComplete(false);
			return true;
		}
	}

	/** Opens the files dropped on the view; a view that opens no files takes none. */
	protected boolean handleFileDrop(java.awt.dnd.DropTargetDropEvent event, List<java.io.File> files,
			ItemReport results) {
		return false;
	}

	public boolean isMarkerShown() {
		return markerShown;
	}

	public void setMarkerShown(boolean markerShown) {
		this.markerShown = markerShown;
		repaint();
	}

	/** The colour the view marks the other views' cameras in. */
	public java.awt.Color getMarkerColor() {
		return markerColor;
	}

	public void setMarkerColor(java.awt.Color markerColor) {
		this.markerColor = markerColor;
		repaint();
	}

	/** Declares an event the view takes part in. */
	public void addCapability(ViewEvent event) {
		capabilities.add(event);
	}

	public boolean hasCapability(ViewEvent event) {
		return capabilities.contains(event);
	}

	/** Whether the view takes the event: one of its capabilities while it is shown. */
	protected boolean acceptsEvent(ViewEvent event) {
		return isShowing() && capabilities.contains(event);
	}

	/** Shows or hides the points of the given kind; {@code refresh} draws the view at once. */
	public void setFilter(FilterItem item, boolean enabled, boolean refresh) {
		filters.put(item, enabled);
		if (refresh) {
			requestRefresh();
		}
	}

	public boolean isFilterEnabled(FilterItem item) {
		return Boolean.TRUE.equals(filters.get(item));
	}

	@Nullable
	public Entity2 getSelectedEntity() {
		return selectedEntity;
	}

	/** The entity the view is centred on. */
	public void setSelection(@Nullable Entity2 entity) {
		this.selectedEntity = entity;
	}

	public MotionState getMotionState() {
		return motionState;
	}

	public void setMotionState(MotionState motionState) {
		this.motionState = motionState;
	}

	/** The settings of the view's camera and locator. */
	public synchronized ViewSettings getViewSettings() {
		if (viewSettings == null) {
			viewSettings = new ViewSettings(this);
		}
		return viewSettings;
	}

	/** The flags the view keeps by name. */
	protected PropertyMap getFlagMap() {
		return flagMap;
	}

	public void setFlag(String flag, boolean value) {
		getFlagMap().put(flag, value);
	}

	public boolean isFlagged(String flag) {
		return Boolean.TRUE.equals(getFlagMap().get(flag));
	}

	/** The direction the camera looks in; straight ahead (-z) without a canvas. */
	public geometry.Vector3 getViewDirection() {
		return canvas != null ? canvas.getViewAxis() : new geometry.Vector3(0, 0, -1);
	}

	/** The up direction of the camera; y without a canvas. */
	public geometry.Vector3 getUpVector() {
		geometry.Vector3 up = new geometry.Vector3(0, 1, 0);
		if (canvas != null) {
			canvas.getViewAxes(null, null, up, null);
		}
		return up;
	}

	/** Puts the camera back to where it starts: at the origin, looking along -z. */
	public void resetView() {
		if (canvas != null) {
			geometry.Transform start = new geometry.Transform();
			start.setIdentity();
			canvas.applyTransform(start, null, true);
		}
		requestRefresh();
	}

	/** Sets the field of view back to the canvas's default. */
	public void resetZoom() {
		if (canvas != null) {
			canvas.setFovRadians(canvas.getDefaultFov());
		}
		requestRefresh();
	}

	/** Turns the camera towards the point; {@code trans}, when given, places the camera first. */
	protected void moveViewTo(geometry.Point3 location, @Nullable ViewPoint trans, boolean setLocation) {
		if (canvas == null) {
			return;
		}
		if (setLocation && trans != null) {
			canvas.applyTransform(trans.getPosition(), trans.getOrientation(), false);
		}
		canvas.setTargetPoint(location.x, location.y, location.z, null);
	}

	/** The scan station the view shows; a view that shows none answers null. */
	@Nullable
	public Candidate2 getLocator() {
		return null;
	}

	/** The name of the station the view shows, or "". */
	public String getLocatorName() {
		Candidate2 locator = getLocator();
		return locator != null ? locator.getName() : "";
	}

	/** Whether the view shows a panorama: the picture views do. */
	public boolean isPanoramic() {
		return false;
	}

	/** The project frame the view works in: that of the station it shows. */
	@Nullable
	protected Config2 getActiveConfig() {
		Candidate2 locator = getLocator();
		return locator != null ? locator.getConfig() : null;
	}

	/** Whether the view takes the named display parameter. */
	public boolean isSupportedParam(String property) {
		return true;
	}

	/** Whether this view draws the camera of the other view: one of the same context. */
	public boolean acceptsView(DebugFlags view) {
		return canAcceptView(view);
	}

	public boolean canAcceptView(DebugFlags view) {
		return view != null && view != this && view.getAppContext() == getAppContext();
	}

	/** The group this view draws for the other view (its camera marker), or null. */
	public org.jogamp.java3d.BranchGroup buildGroup(@Nullable DebugFlags view, org.jogamp.java3d.BranchGroup parent) {
		return buildBranchGroup(view, parent);
	}

	public org.jogamp.java3d.BranchGroup buildBranchGroup(DebugFlags view, org.jogamp.java3d.BranchGroup parent) {
		return createOverlay(view, parent);
	}

	public org.jogamp.java3d.BranchGroup createOverlay(DebugFlags view, org.jogamp.java3d.BranchGroup parent) {
		return null;
	}

	/** The tools of the view's navigation bar, in their order. */
	protected List<NavMode> getToolModes() {
		return buildToolbarItems();
	}

	protected List<NavMode> buildToolbarItems() {
		return new java.util.ArrayList<>();
	}

	/** The menu entries for what lies under the given point of the view; none unless a view adds some. */
	public List<MenuItem> queryEntities(Object point) {
		return new java.util.ArrayList<>();
	}

	// ---- the mouse and the size of the view

	@Override
	public void mouseClicked(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mousePressed(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseReleased(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseEntered(java.awt.event.MouseEvent e) {
		hovered = true;
	}

	@Override
	public void mouseExited(java.awt.event.MouseEvent e) {
		hovered = false;
	}

	@Override
	public void mouseDragged(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseMoved(java.awt.event.MouseEvent e) {
	}

	@Override
	public void mouseWheelMoved(java.awt.event.MouseWheelEvent e) {
	}

	@Override
	public void componentResized(java.awt.event.ComponentEvent e) {
		requestRefresh();
	}

	@Override
	public void componentMoved(java.awt.event.ComponentEvent e) {
	}

	@Override
	public void componentShown(java.awt.event.ComponentEvent e) {
		onVisibilityChanged(true);
	}

	@Override
	public void componentHidden(java.awt.event.ComponentEvent e) {
		onVisibilityChanged(false);
	}
}
