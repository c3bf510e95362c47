package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;

import geometry.Color3;
import geometry.Direction;
import geometry.Point2;
import geometry.Point3;
import geometry.Rect;
import geometry.Transform;
import geometry.Vector3;

/**
 * A 3D view the scene is drawn in: its camera, projection, picking tolerances and render state,
 * with the shared appearance and camera-motion helpers the scene items use.
 */
public interface Element2 {

	/** Appearances shared by every view. */
	AppearanceCache APPEARANCES = new AppearanceCache();

	ProjectionType getProjection();

	void getViewAxes(Vector3 direction, Point3 eye, Vector3 up, Config2 space);

	void getViewVectors(Direction direction, Point3 eye, Direction up, Config2 space);

	void readView(Vector3 direction, Point3 eye, Vector3 up, Config2 space);

	Vector3 getViewAxis();

	Point3 getEyePosition(Config2 space);

	Point3 getCameraPosition(Config2 space);

	Point2 getPoint(Config2 space);

	Point3 screenToPoint(int x, int y);

	Vector3 screenToDirection(int x, int y, ColorScale scale);

	Direction rayThrough(int x, int y, ColorScale scale);

	Point2 toScreen(Point3 point);

	double measure(Point3 point, Config2 space);

	Transform getViewTransform();

	Transform3D getTransform();

	void applyTransform(Transform transform, Config2 space, boolean notify);

	double getScale();

	double getEdgeTolerance();

	double getVertexTolerance();

	boolean isPickingEnabled();

	/** Whether the view keeps its camera: it is not zoomed to the scene on its own. */
	boolean isLocked();

	/** Whether the view is shown and ready to draw. */
	boolean isAvailable();

	/** Zooms the camera so that it takes in the bounds (in the frame {@code space}, or the world when null). */
	void setBounds(Bounds bounds, Config2 space, boolean animate);

	boolean isDelayed();

	DebugFlags getFlags();

	DebugFlags getViewer();

	RenderState getRenderState();

	String getLabel();

	/** The size of the view in pixels (a canvas has it as a component). */
	int getWidth();

	int getHeight();

	/** The distance of the near clip plane of the view's camera. */
	default double getNearClip() {
		return getViewer().getCanvas().getView().getFrontClipDistance();
	}

	/** The distance of the far clip plane of the view's camera. */
	default double getFarClip() {
		return getViewer().getCanvas().getView().getBackClipDistance();
	}

	/**
	 * The camera frame of the view in the given space: its origin at the eye, x to the right, y up and z against the
	 * direction the view looks in.
	 */
	default BaseElement getFrame(ColorScale space) {
		Vector3 direction = new Vector3();
		Point3 eye = new Point3();
		Vector3 up = new Vector3();
		getViewAxes(direction, eye, up, space instanceof Config2 ? (Config2) space : null);
		Vector3 right = new Vector3();
		right.cross(direction, up);
		BaseElement frame = new BaseElement();
		frame.setOriginCoords(eye.x, eye.y, eye.z);
		frame.setFrame(right, up, true, true);
		return frame;
	}

	/** The pyramid the view sees from its eye in the given space, by the camera's field of view and clip distances. */
	default ConicSurface getCone(ColorScale space) {
		Vector3 direction = new Vector3();
		Point3 eye = new Point3();
		Vector3 up = new Vector3();
		getViewAxes(direction, eye, up, space instanceof Config2 ? (Config2) space : null);
		double halfX = 0.5 * getViewer().getCanvas().getView().getFieldOfView();
		double aspect = getHeight() > 0 ? (double) getWidth() / getHeight() : 1.0;
		double halfY = Math.atan(Math.tan(halfX) / aspect);
		return new ConicSurface(eye, direction, up, halfX, halfY, getNearClip(), getFarClip());
	}

	/** What the view sees, with the points of the given space placed by it. */
	default Viewport toViewport(ColorScale space) {
		return new Viewport(this, space);
	}

	/** The point of the scene shown at the pixel. */
	default Point3 getWorldPoint(int x, int y) {
		return screenToPoint(x, y);
	}

	/** 0 for a view whose pixels have one size across the image (orthographic), 1 for one that looks out from its eye. */
	default int getType() {
		return getProjection() == ProjectionType.ORTHOGRAPHIC ? 0 : 1;
	}

	/** The nodes selected in this view; a view that keeps no selection of its own has none. */
	default java.util.Collection<Node2> getSelection() {
		return java.util.Collections.emptyList();
	}

	String getViewId();

	void removeHandler(NodeActionHandler handler);

	/** Tells the handler of the phases of each frame the view draws. */
	void addHandler(NodeActionHandler handler);

	/** The view this scene is drawn for. */
	DebugFlags getDebugFlags();

	/** Whether the view shows the object: it is visible and drawn in 3D. */
	default boolean isVisibleIn(SceneObject object) {
		return object.isVisible() && object.isDrawnIn3D();
	}

	/** The manager of the scene the view draws. */
	Scene3DManager getSceneManager();

	/** Whether the view has been prepared and can draw. */
	boolean isReady();

	/** Makes the view ready to draw. */
	void prepare();

	/** The node under the screen point (x, y) of this view, or null. */
	default Node2 itemAt(int x, int y) {
		DrawState state = PickSupport.pick(x, y, this, null, true, true, false, 0.0, getVertexTolerance(),
				app.image.PointType.pickableFilterPointQuality, false);
		return state != null ? PickSupport.resolveTarget(state, this) : null;
	}

	/**
	 * What the ray (from its start along its path) hits in the scene: the nearest model item, with the
	 * point hit. The scene pick takes the whole ray: the tolerance, level and flags of a screen pick do
	 * not apply to it.
	 */
	default OctreeItem pick(EdgePair ray, int tolerance, boolean includeSelected, int level, boolean trace) {
		return getSceneManager().pickAlongRay(new Point2(ray.startShape), new Direction(ray.startPath));
	}

	/** A pick canvas over the scene the viewer's canvas shows, picking geometry with its intersection points. */
	default org.jogamp.java3d.utils.picking.PickCanvas getPickCanvas() {
		org.jogamp.java3d.Canvas3D canvas = getViewer().getCanvas();
		org.jogamp.java3d.utils.picking.PickCanvas pickCanvas = new org.jogamp.java3d.utils.picking.PickCanvas(canvas,
				canvas.getView().getViewPlatform().getLocale());
		pickCanvas.setMode(org.jogamp.java3d.utils.picking.PickTool.GEOMETRY_INTERSECT_INFO);
		return pickCanvas;
	}

	/** The hit of a pick nearest to the eye, in world coordinates; null when the pick hit nothing. */
	default Point2 toPoint(org.jogamp.java3d.utils.picking.PickResult result) {
		if (result.numIntersections() == 0) {
			return null;
		}
		return new Point2(result.getClosestIntersection(getEyePosition(null)).getPointCoordinatesVW());
	}

	/** Appearance for the given selection state and colour, shared through the cache. */
	static Appearance createAppearance(SelectionState state, String key, String style, String extra, Color color,
			Element2 view, boolean lit) {
		return APPEARANCES.getAppearance(state, key, style, extra, color, view, lit);
	}

	static Appearance createStyledAppearance(SelectionState state, String key, String style, String extra, Color color,
			Element2 view, boolean lit) {
		return createAppearance(state, key, style, extra, color, view, lit);
	}

	/** Appearance of an item that may be selected or hovered and drawn with its own transparency. */
	static Appearance createAppearance(String key, boolean selected, boolean hovered, float transparency, String style,
			String extra, Color color, Element2 view, boolean lit) {
		return APPEARANCES.getStyledAppearance(key, selected, hovered, transparency, style, extra, color, view, lit);
	}

	static Color colorFor(SelectionState state, String key, Color color, Appearance appearance, Element2 view) {
		return AppearanceCache.getColor(state, key, color, appearance);
	}

	static Color resolveColor(SelectionState state, String key, Color color, Appearance appearance, Element2 view) {
		return colorFor(state, key, color, appearance, view);
	}

	static Color3 appearanceFor(SelectionState state, String key, Color color, Element2 view) {
		return AppearanceCache.getStateVector(state, key, color);
	}

	static void updateSelectionInfo(SelectionState state, String key, Color color, Appearance appearance, Element2 view) {
		AppearanceCache.getSelectedVector(state, key, color, appearance);
	}

	/**
	 * Moves a camera pose by the given amounts in its own frame: x to the side, y forward
	 * (towards the pivot when one is given).
	 */
	static Transform pan(Transform source, Rect amount, Point3 pivot) {
		Transform result = new Transform(source);
		Vector3d side = new Vector3d(source.m00, source.m10, source.m20);
		Vector3d forward = new Vector3d(-source.m02, -source.m12, -source.m22);
		if (pivot != null) {
			Vector3d toPivot = new Vector3d(pivot.x - source.m03, pivot.y - source.m13, pivot.z - source.m23);
			if (toPivot.lengthSquared() > 0) {
				toPivot.normalize();
				forward = toPivot;
			}
		}
		result.m03 += side.x * amount.x + forward.x * amount.y;
		result.m13 += side.y * amount.x + forward.y * amount.y;
		result.m23 += side.z * amount.x + forward.z * amount.y;
		return result;
	}

	/** Slides a camera pose in its screen plane, or along the world x/y axes when {@code world} is set. */
	static Transform slide(Transform source, double dx, double dy, boolean world) {
		Transform result = new Transform(source);
		if (world) {
			result.m03 += dx;
			result.m13 += dy;
		} else {
			result.m03 += source.m00 * dx + source.m01 * dy;
			result.m13 += source.m10 * dx + source.m11 * dy;
			result.m23 += source.m20 * dx + source.m21 * dy;
		}
		return result;
	}
}
