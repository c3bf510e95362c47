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
		java.awt.event.ComponentListener, ItemUpdateListener {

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

	/** The layout that a document restored in the view: the entries it arranges. */
	private List<?> restoredLayout = new java.util.ArrayList<>();

	/** Takes the layout restored from a document; {@code refresh} draws the view again. */
	public void setLayout(List<?> layout, boolean refresh) {
		restoredLayout = new java.util.ArrayList<>(layout);
		if (refresh) {
			repaint();
		}
	}

	/** The view element that the flags belong to: the canvas. */
	public Element2 getOwner() {
		return canvas;
	}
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
		getMainComponent().addMouseListener(this);
		getMainComponent().addMouseMotionListener(this);
		getMainComponent().addKeyListener(keyRouter);
		setName(getTypeName() + " " + viewId);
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

	/**
	 * Loads a layer's group into this view: a layer always shown hidden or visible forces that state on the
	 * group, and the view is rebuilt to draw it. Returns the group, null when the layer has none.
	 */
	@Nullable
	public Group2 apply(@Nullable Group2 group, boolean toSI, double unitFactor, long scale, boolean hidden, boolean visible) {
		if (group == null) {
			return null;
		}
		if (hidden || visible) {
			group.setHidden(hidden);
		}
		setRebuildNeeded(true);
		requestRefresh();
		return group;
	}

	/** The name the view is shown under, for messages. */
	public String getLabel() {
		return getName();
	}

	/**
	 * Picks what lies under the given canvas point: the nearest item of the canvas's scene that the ray from
	 * the eye through the point hits. A view without a canvas, or with picking off, picks nothing; the views
	 * that show scans add the scan points the filter takes.
	 */
	@Nullable
	public OctreeItem pick(int x, int y, Dataset filter, boolean ignoreImage, boolean suppressTooltip, int approxCoordIdx,
			boolean ignoreStations) {
		if (canvas == null || !canvas.isPickingEnabled()) {
			return null;
		}
		return canvas.getSceneManager().pickNearest(new PickRay(canvas.getEyePosition(null), canvas.screenToDirection(x, y, null)));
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

	/** The scene's first trace switch, on unless set off; the other trace switches are off. */
	private static boolean traceA = true;

	public static void setTrace(boolean value) {
		traceA = value;
	}

	public static boolean isTraceA() {
		return traceA;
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

	private boolean expanded;
	private ZoomPanel zoomPanel;

	/** The zoom panel that shows the map of this view, or null. */
	public ZoomPanel getZoomPanel() {
		return zoomPanel;
	}

	public void setZoomPanel(ZoomPanel zoomPanel) {
		this.zoomPanel = zoomPanel;
	}

	/** The context that takes the events of this view (asks and tells its listeners), or null. */
	public AppContext4 getEventDispatcher() {
		return context;
	}

	/** The name the view is shown under: its label. */
	public String getDisplayName() {
		return getLabel();
	}

	/** What the view shows and how: its view mode and projection. */
	public String getDetails() {
		return viewMode + ", " + projection;
	}

	/** Sets the size the view asks its parent for, and lays it out again. */
	public void setPanelSize(int width, int height) {
		setPreferredSize(new java.awt.Dimension(width, height));
		revalidate();
	}

	/** Whether the view is shown at its full size. */
	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		revalidate();
	}

	private int drawSize = 15;
	private boolean rebuildNeeded;

	/** The size the view draws its points at; the view is drawn anew. */
	public void setSize(int size) {
		this.drawSize = size;
		requestRefresh();
	}

	public int getDrawSize() {
		return drawSize;
	}

	private boolean upToDate = true;

	/** Whether the view's image shows the current state of what it draws. */
	public boolean isUpToDate() {
		return upToDate;
	}

	/** Marks the view's image as stale (or current again); a stale view is drawn anew. */
	public void setUpToDate(boolean upToDate) {
		this.upToDate = upToDate;
		if (!upToDate) {
			requestRefresh();
		}
	}

	/** A view that is not ready is set up again before it draws. */
	public void setReady(boolean ready) {
		this.ready = ready;
		if (!ready) {
			requestRefresh();
		}
	}

	/** Whether the scene of the view is built again on its next frame. */
	public boolean isRebuildNeeded() {
		return rebuildNeeded;
	}

	public void setRebuildNeeded(boolean rebuildNeeded) {
		this.rebuildNeeded = rebuildNeeded;
		if (rebuildNeeded) {
			requestRefresh();
		}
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
	/** The texture the view's tiles show until their own ones are loaded: the shared default one. */
	public app.image.TextureResource getTextureSource() {
		return app.image.TextureResource.getDefault();
	}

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

	/** The scan station the view shows ({@link #getLocator()}); a view that shows none answers null. */
	@Nullable
	public Candidate2 findCandidate(boolean visibleOnly, boolean loadedOnly, boolean nearest) {
		return getLocator();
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
	/** The render state of the view's canvas, or null when the canvas keeps none. */
	public RenderState getRenderState() {
		return canvas instanceof Element2 ? ((Element2) canvas).getRenderState() : null;
	}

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
		if (overlay != null && canvas == null) {
			overlay.paint((java.awt.Graphics2D) g);
		}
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

	/** Draws the view anew, as {@link #requestRefresh()}. */
	public void refresh() {
		requestRefresh();
	}

	/** Ends the setting up of the view: its canvas gets ready and the view is drawn. */
	protected void finishSetup() {
		this.ready = true;
		List<NavMode> modes = getToolModes();
		if (overlay == null && !modes.isEmpty()) {
			setOverlay(NavigationBar.create(this, modes));
		}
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

	/**
	 * Sets how the camera is moved (FLY or WALK): the keys move it level while walking, along its own axes while flying;
	 * dragging turns it.
	 */
	public void applyNavigationMode(ViewMode2 mode) {
		this.navigationMode = mode;
		if (canvas != null) {
			canvas.setCollisionEnabled(mode == ViewMode2.WALK);
			setInputHandler(mode == ViewMode2.WALK ? new FlatPageMover(this, true) : new NormalizedVerticalMover(this, true));
		}
	}

	// ---- the camera's input handler: the keys and drags over the view move its camera

	/** The handler that moves the camera by the keys and the mouse, as the view's kind and navigation mode choose it. */
	@Nullable
	private BaseInputHandler inputHandler;
	/** Moves the camera by the handler while a key or button is held. */
	private final javax.swing.Timer moveTimer = new javax.swing.Timer(20, e -> stepCamera());
	private long lastStep;

	private final java.awt.event.KeyListener keyRouter = new java.awt.event.KeyAdapter() {
		@Override
		public void keyPressed(java.awt.event.KeyEvent e) {
			routeKey(e);
		}

		@Override
		public void keyReleased(java.awt.event.KeyEvent e) {
			routeKey(e);
		}
	};

	/** Puts the handler in charge of the view's camera; the one before lets go of its keys and buttons. */
	public void setInputHandler(@Nullable BaseInputHandler handler) {
		if (inputHandler != null) {
			inputHandler.onDeactivate();
		}
		inputHandler = handler;
		if (handler != null) {
			handler.onActivate();
		}
	}

	/** Hands a key typed over the view to its input handler, unless the keyboard is off or the context's filters take the press. */
	void routeKey(java.awt.event.KeyEvent e) {
		AppContext4 keys = context != null ? context : AppContext4.getInstance();
		if (inputHandler == null || !isKeyboardEnabled()
				|| (e.getID() == java.awt.event.KeyEvent.KEY_PRESSED && keys != null && keys.isKeyTaken(e))) {
			return;
		}
		if (inputHandler.handleKeyEvent(e)) {
			e.consume();
			startMoving();
		}
	}

	private void startMoving() {
		if (!moveTimer.isRunning()) {
			lastStep = System.nanoTime();
			moveTimer.start();
		}
	}

	/** Moves the camera to the pose the handler works out for the time since the last step; stops once nothing is held. */
	void stepCamera() {
		long now = System.nanoTime();
		double seconds = (now - lastStep) / 1e9;
		lastStep = now;
		if (inputHandler == null || canvas == null) {
			moveTimer.stop();
			return;
		}
		geometry.Transform next = inputHandler.computeMovement(canvas.getViewTransform(), seconds);
		if (next != null) {
			canvas.applyTransform(next, null, true);
		}
		if (!inputHandler.keys.anyDown() && inputHandler.mouse.pressPosition.isEmpty()) {
			moveTimer.stop();
		}
	}

	/** The mouse event as the input handlers take it. */
	private static PointerEvent pointerOf(java.awt.event.MouseEvent e, boolean press, boolean drag) {
		PointerEvent event = new PointerEvent();
		event.x = e.getX();
		event.y = e.getY();
		event.press = press;
		event.drag = drag;
		event.shiftDown = e.isShiftDown();
		return event;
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

	/** Asks the canvas for a new frame (or the panel to be painted); true when one was asked for. */
	public boolean requestRender() {
		if (canvas != null) {
			return canvas.refreshState(true);
		}
		repaint();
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

	@Nullable
	private FocusMarker focusMarker;

	/** Turns the camera to the point (keeping the eye); with {@code showCursor} the marker is drawn at the point. */
	protected void lookAt(geometry.Point3 point, @Nullable FocusMarker marker, boolean showCursor) {
		if (canvas != null && point != null) {
			canvas.centerOn(point, null);
		}
		if (showCursor) {
			showFocusMarker(marker);
		}
	}

	/** Draws the marker over the view in place of the one drawn before; null takes the marker away. */
	protected void showFocusMarker(@Nullable FocusMarker marker) {
		if (focusMarker != null) {
			overlays().removeOverlay(focusMarker);
		}
		focusMarker = marker;
		if (marker != null) {
			overlays().addOverlay(marker);
		}
		repaint();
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

	/** The station the view shows, as {@link #getLocator()}. */
	@Nullable
	public Candidate2 getCandidate() {
		return getLocator();
	}

	private boolean stationsVisible = true;
	private boolean pointCloudVisible = true;

	public boolean areStationsVisible() {
		return stationsVisible;
	}

	/** Shows or hides the markers of the stations; {@code refresh} draws the view at once. */
	public void setStationsVisible(boolean visible, boolean refresh) {
		this.stationsVisible = visible;
		if (refresh) {
			requestRefresh();
		}
	}

	public boolean isPointCloudVisible() {
		return pointCloudVisible;
	}

	public void setPointCloudVisible(boolean visible) {
		this.pointCloudVisible = visible;
		requestRefresh();
	}

	/** The stations the view shows: those of the loaded projects while the stations are visible, else none. */
	public java.util.Set<Candidate2> getVisibleLocators() {
		return areStationsVisible() ? AppContext5.getInstance().getCandidates(true) : java.util.Collections.emptySet();
	}

	/** Goes to the station before the one shown, among the stations of the loaded projects. */
	public void showPreviousStation() {
		stepStation(-1);
	}

	/** Goes to the station after the one shown, among the stations of the loaded projects. */
	public void showNextStation() {
		stepStation(1);
	}

	private void stepStation(int step) {
		List<Candidate2> stations = new java.util.ArrayList<>(AppContext5.getInstance().getCandidates(true));
		if (stations.isEmpty()) {
			return;
		}
		int index = stations.indexOf(getCandidate());
		int next = index < 0 ? 0 : Math.floorMod(index + step, stations.size());
		showStation(stations.get(next));
	}

	/** Puts the camera at the station, looking the way the station looks. */
	public void showStation(Candidate2 station) {
		if (canvas == null || station == null) {
			return;
		}
		geometry.Point3 eye = station.getPosition();
		geometry.Vector3 direction = station.getViewDirection();
		canvas.lookAt(eye, station.getConfig(), new geometry.Point3(eye.x + direction.x, eye.y + direction.y,
				eye.z + direction.z), station.getConfig(), true, false);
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

	/** The bar of tools drawn over the view, while it has one. */
	@Nullable
	protected ui.Widget overlay;

	@Nullable
	public ui.Widget getOverlay() {
		return overlay;
	}

	public void setOverlay(@Nullable ui.Widget overlay) {
		this.overlay = overlay;
		repaint();
	}

	private ViewToolbar toolbar;

	/** Shows the selection of the nodes (of the frame {@code config}) in the view; {@code replace} drops the earlier one. */
	public void applySelection(java.util.Set<Node2> selection, Config2 config, boolean replace) {
		if (canvas != null) {
			canvas.setSelection(selection, config, replace);
		}
	}

	// ---- what the picture views add: their image, its loading and the history of the stations they showed

	/** Tells the view that the picture of the station in {@code view} was loaded; a view without pictures ignores it. */
	public void onViewLoaded(ViewSpec view, ImageFormat2 format, Limits renderer, @Nullable FadeFuture fade) {
		if (fade != null) {
			fade.complete();
		}
	}

	/** Shows the picture in the given format; a view without pictures shows none. */
	public void showImage(ImageFormat2 format, boolean reload, boolean skipLoad) {
	}

	/** Tells the view its renderer has drawn the picture. */
	public void onRenderFinished(Limits renderer) {
		finishRendering();
	}

	/** Goes back (negative) or forward in the stations the view showed; a view without history stays. */
	public void moveHistory(int step) {
	}

	/** The names of the stations before the current one; a view without history has none. */
	public String[] getBackHistoryNames() {
		return new String[0];
	}

	public String[] getForwardHistoryNames() {
		return new String[0];
	}

	/** Shows whether the view's picture supports what is asked of it; a view without a status icon shows nothing. */
	public void updateStatusIcon(boolean supported) {
	}

	// ---- the parts shown round the drawing of a view, and how the mouse works in it

	/** Whether the view zooms to what it shows when that is loaded. */
	protected boolean autoFit = true;
	/** What the view's selection refers to, while it has one. */
	@Nullable
	protected Object selectionRef;
	private boolean statusVisible = true;
	private boolean headerVisible = true;
	private boolean footerVisible = true;
	private boolean sideBarVisible = true;
	private boolean gridVisible;
	private boolean snapping;

	/** What shows the view's picture: its canvas. */
	@Nullable
	public Canvas3D2 getDisplay() {
		return canvas;
	}

	/** The scene element the view draws: its canvas. */
	@Nullable
	public Element2 getElement() {
		return canvas;
	}

	/** The canvas the user works in. */
	@Nullable
	public Canvas3D2 getInputPanel() {
		return canvas;
	}

	/** The tool bar panel of the view, as {@link #getToolbar()}. */
	@Nullable
	public ViewToolbar getToolbarPanel() {
		return getToolbar();
	}

	public void setToolbarVisible(boolean visible) {
		if (getToolbar() != null) {
			getToolbar().setVisible(visible);
		}
	}

	public boolean isStatusVisible() {
		return statusVisible;
	}

	public void setStatusVisible(boolean visible) {
		this.statusVisible = visible;
		repaint();
	}

	public boolean isHeaderVisible() {
		return headerVisible;
	}

	public void setHeaderVisible(boolean visible) {
		this.headerVisible = visible;
		repaint();
	}

	public boolean isFooterVisible() {
		return footerVisible;
	}

	public void setFooterVisible(boolean visible) {
		this.footerVisible = visible;
		repaint();
	}

	public boolean isSideBarVisible() {
		return sideBarVisible;
	}

	public void setSideBarVisible(boolean visible) {
		this.sideBarVisible = visible;
		repaint();
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
		requestRefresh();
	}

	public boolean isSnapping() {
		return snapping;
	}

	/** Whether picked points snap to the grid. */
	public void setSnapping(boolean snapping) {
		this.snapping = snapping;
	}

	/** Whether moves of the camera are shown as a motion. */
	public void setAnimated(boolean animated) {
		if (canvas != null) {
			canvas.getNavigator().setAnimated(animated);
		}
	}

	/** Draws a frame round the canvas, or none. */
	public void setBorderVisible(boolean visible) {
		if (canvas != null) {
			canvas.setBorderVisible(visible);
		}
		repaint();
	}

	/** What dragging with the mouse does in the view. */
	public DragMode getDragMode() {
		return DragMode.TRANSLATE;
	}

	/** What dragging does for the given mouse event: the view's drag mode unless a view tells the events apart. */
	protected DragMode getDragModeFor(PointerEvent event) {
		return getDragMode();
	}

	/** Something the view shows changed (its selection, say): it draws anew. */
	public void onChange(ChangeEvent2 event) {
		requestRefresh();
	}

	/** The items the view shows changed: the canvas's scene takes the change, and the view draws them anew. */
	@Override
	public void handle(ChangeKind2 event) {
		if (canvas != null) {
			canvas.getSceneManager().handle(event);
		}
		requestRefresh();
	}

	/** The tool bar shown with the view, or null. */
	@Nullable
	public ViewToolbar getToolbar() {
		return toolbar;
	}

	public void setToolbar(@Nullable ViewToolbar toolbar) {
		this.toolbar = toolbar;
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

	/**
	 * A click (off the bar of tools drawn over the view) picks what lies under the pointer: the tools and editors
	 * that follow the pointer get it as a click, the node hit becomes the selection, unless a running tool waits
	 * for something else, and the dimension lines of the pick are shown.
	 */
	@Override
	public void mouseClicked(java.awt.event.MouseEvent e) {
		AppContext3 app = AppContext3.getInstance();
		boolean onBar = overlay != null && overlay.isVisible() && overlay.contains(e.getX(), e.getY());
		OctreeItem hit = e.isConsumed() || onBar || app == null ? null : pickAt(e.getX(), e.getY());
		if (hit == null) {
			return;
		}
		app.fireEvent(this, asPointerPick(hit, EventType2.MOUSE_CLICK), EventType2.MOUSE_CLICK);
		ToolAction tool = app.getActiveTool();
		if (hit.getNode() != null && (tool == null || !tool.isWorking() || tool.accepts(hit.getNode()))) {
			app.select(hit.getNode());
		}
		if (canvas != null && hit.getPoint() != null) {
			showDimensions(hit);
		}
	}

	/**
	 * The dimension lines of a pick: the point, seen from the eye, snapped to the axes the dimension display locks
	 * and drawn through it (none while no axis is locked), and the line at the selected end point of a picked
	 * outline; they take the place of the last ones in the overlay of the canvas's scene.
	 */
	private void showDimensions(OctreeItem hit) {
		DimensionDisplay display = DimensionDisplay.getInstance();
		display.setOrigin(canvas.getEyePosition(null));
		Config2 project = AppContext3.getConfig();
		display.computeDimensionPoint(display.getOrigin().toPoint3f(), hit.getPoint().toPoint3f(), project);
		org.jogamp.java3d.BranchGroup group = SceneUtil.newBranchGroup(getLabel(), false);
		DimensionDisplay.drawEntries(group, canvas, false, true, getLabel(), java.awt.Color.WHITE, null, project);
		if (hit.getNode() instanceof Circle) {
			Circle outline = (Circle) hit.getNode();
			display.createDimension(outline.pointStore, outline.getSelectedIndex(), false, group, java.awt.Color.WHITE, canvas);
		}
		canvas.getSceneManager().replaceOverlayChild(new NodeAction(group));
	}

	/** What lies under the canvas point, through the pick filter of the view's context. */
	@Nullable
	private OctreeItem pickAt(int x, int y) {
		Dataset filter = context != null ? context.getPickFilter() : app.image.PointType.pickableFilterPointQuality;
		return pick(x, y, filter, false, false, 0, false);
	}

	/** The pick as the pointer event of the given kind hands it on: the same point, and what was hit. */
	static OctreeItem asPointerPick(OctreeItem hit, EventType2 type) {
		OctreeItem item = new OctreeItem(hit.getPoint(), type);
		item.setOwner(hit.getItem(), hit.getKind());
		item.userData = hit.userData;
		return item;
	}

	@Override
	public void mousePressed(java.awt.event.MouseEvent e) {
		dispatchToOverlay(EventType3.EVT_TYPE_MOUSE_PRESSED, e);
		if (inputHandler != null && !e.isConsumed()) {
			getMainComponent().requestFocusInWindow();
			if (inputHandler.handlePress(pointerOf(e, true, false))) {
				startMoving();
			}
		}
	}

	@Override
	public void mouseReleased(java.awt.event.MouseEvent e) {
		dispatchToOverlay(EventType3.EVT_TYPE_MOUSE_RELEASED, e);
		if (inputHandler != null) {
			inputHandler.handleRelease(pointerOf(e, false, false));
		}
	}

	/** Hands the press or release to the bar of tools drawn over the view, when it falls on one of its buttons. */
	private void dispatchToOverlay(EventType3 type, java.awt.event.MouseEvent e) {
		PointerEvent event = new PointerEvent();
		event.x = e.getX();
		event.y = e.getY();
		event.press = type == EventType3.EVT_TYPE_MOUSE_PRESSED;
		if (overlay != null && overlay.dispatch(type, event, e.getX(), e.getY())) {
			e.consume();
			repaint();
		}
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
		if (inputHandler != null && inputHandler.handleDrag(pointerOf(e, false, true))) {
			startMoving();
		}
	}

	/** Moving the pointer over the view hands what lies under it to the tools and editors that follow the pointer. */
	@Override
	public void mouseMoved(java.awt.event.MouseEvent e) {
		AppContext3 app = AppContext3.getInstance();
		OctreeItem hit = app == null ? null : pickAt(e.getX(), e.getY());
		if (hit != null) {
			app.fireEvent(this, asPointerPick(hit, EventType2.MOUSE_HOVER), EventType2.MOUSE_HOVER);
		}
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
