package unnamed;

import java.awt.Component;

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
	private AppContext4 appContext;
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
		this.appContext = appContext;
		this.background360 = background360;
		this.renderAll = renderAll;
		this.viewMode = viewMode;
	}

	@Nullable
	public AppContext4 getAppContext() {
		return appContext;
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
}
