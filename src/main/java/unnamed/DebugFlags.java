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
public abstract class DebugFlags extends JPanel {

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
	public Canvas3D canvas;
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

	public static boolean isActive() {
		return enabled;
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
	public Canvas3D getCanvas() {
		return canvas;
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
}
