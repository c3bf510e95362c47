package unnamed;

import annotations.NotNull2;

import geometry.Plane;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform2;
import geometry.Vector3;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Group;

/**
 * Holds the dimension and axis snapping state and draws dimension lines into a scene group.
 * The shared instance is obtained from {@link #getInstance()}.
 */
public class DimensionDisplay {
	/**
	 * Key for {@link #valueMap} holding a point snapped along the x axis.
	 */
	public static final String KEY_X;
	/**
	 * Key for {@link #valueMap} holding a point snapped along the y axis.
	 */
	public static final String KEY_Y;
	/**
	 * Key for {@link #valueMap} holding a point snapped along the z axis.
	 */
	public static final String KEY_Z;

	/**
	 * Key for {@link #valueMap} holding a corner between the y and z axes.
	 */
	public static final String KEY_ALT_A;

	/**
	 * Key for {@link #valueMap} holding a corner between the x and y axes.
	 */
	public static final String KEY_ALT_B;

	/**
	 * Key for {@link #valueMap} holding a corner between the x and z axes.
	 */
	public static final String KEY_ALT_C;

	private boolean primaryFlag = false;

	private boolean secondaryFlag = false;

	private boolean tertiaryFlag = false;

	private TransformTarget target = null;

	private Object            userData = null;

	private PropertyMap cache = new PropertyMap();

	/**
	 * <p>Locks snapping to the x axis.</p>
	 */
	private boolean xAxisLocked = false;

	/**
	 * <p>Locks snapping to the y axis.</p>
	 */
	private boolean yAxisLocked = false;

	/**
	 * <p>Locks snapping to the z axis.</p>
	 */
	private boolean zAxisLocked = false;

	/**
	 * <p>When set, the axis locks are ignored while snapping.</p>
	 */
	private boolean visible   = false;

	private Point3  origin    = null;

	/**
	 * Stores the current {@link PointerEvent}.
	 */
	public PointerEvent       pointerEvent = null;

	public int firstValue = 0;

	public int secondValue = 0;

	public boolean firstOption = false;

	public boolean secondOption = false;

	public boolean thirdOption = false;

	public boolean fourthOption = false;

	public boolean fifthOption = false;

	private boolean locked = false;

	/** While set, picks neither create nor select through the display. */
	public boolean frozen = false;

	/** @return whether the display is frozen: picks do not transform through it */
	public boolean isPaused() {
		return frozen;
	}

	/**
	 * <p>Determines whether the current DimensionDisplay is selected (active).</p>
	 *
	 * @see #isSelected()
	 * @see #dimMark
	 */
	private boolean selected = false;

	private ViewSprite dimMark;

	/**
	 * Snap results of the last computation, keyed by axis or axis pair.
	 */
	public static final PropertyMap valueMap = new PropertyMap();

	public Point3 getOrigin() {
		return origin;
	}

	public void setOrigin(Point3 l) {
		this.origin = l;
	}

	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets the selection state and shows a marker sprite while selected.
	 */
	public void setSelected(boolean selected, Project project, Project activeProject) {
		if (this.selected != selected) {
			AppContext4.getInstance().removeSprite(dimMark);
		}

		this.selected = selected;

		if (this.selected && (dimMark == null || AppContext4.getInstance().getActiveSprite() != dimMark)) {
			final String dimMarkText = Message.format(strings[25], activeProject.getName(), project.getName());
			LabelSprite label = new LabelSprite(dimMarkText, 100, 15);

			label.setBackground(Color.red.darker());
			dimMark = label;

			AppContext4.getInstance().addSprite(dimMark);
		}
	}

	/** Whether the display is busy moving something: its mode translates or rotates. */
	public boolean isActive() {
		return isTransforming();
	}

	/**
	 * Returns whether the current mode translates or rotates.
	 */
	public boolean isTransforming() {
		if (mode == null) return false;

		switch (mode) {
			case TRANSLATE:
				return true;
			case ROTATE:
				return true;
			default:
				return false;
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isPrimaryFlag() {
		return primaryFlag;
	}

	public boolean isSecondaryFlag() {
		return secondaryFlag;
	}

	public boolean isTertiaryFlag() {
		return tertiaryFlag;
	}

	public boolean isXAxisLocked() {
		return xAxisLocked;
	}

	public boolean isYAxisLocked() {
		return yAxisLocked;
	}

	public boolean isZAxisLocked() {
		return zAxisLocked;
	}

	public void setPrimaryFlag(boolean primaryFlag) {
		this.primaryFlag = primaryFlag;
	}

	public void setSecondaryFlag(boolean secondaryFlag) {
		this.secondaryFlag = secondaryFlag;
	}

	public void setTertiaryFlag(boolean tertiaryFlag) {
		this.tertiaryFlag = tertiaryFlag;
	}

	public void setXAxisLocked(boolean xAxisLocked) {
		this.xAxisLocked = xAxisLocked;
	}

	public void setYAxisLocked(boolean yAxisLocked) {
		this.yAxisLocked = yAxisLocked;
	}

	public void setZAxisLocked(boolean zAxisLocked) {
		this.zAxisLocked = zAxisLocked;
	}

	/** Whether a target to create is set, so that a pick creates a new item from it. */
	public boolean isCreateMode() {
		return target != null;
	}

	/** Whether the display is drawn over the view. */
	public boolean isOverlay() {
		return visible;
	}

	public TransformTarget getTarget() {
		return target;
	}

	public void setTarget(TransformTarget t) {
		target = t;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object userData) {
		this.userData = userData;
	}

	public PropertyMap getCache() {
		return cache;
	}

	/** The state of the drag in hand, which the shapes keep between its steps: the tool's cache. */
	public PropertyMap getDragState() {
		return cache;
	}

	/** How a drag edits a shape: with {@code direct}, only the dragged point moves, else the whole outline. */
	public static class DragOptions {
		public boolean direct;
	}

	/** The options of the drag in hand; null when the tool sets none. */
	public DragOptions options;

	/** Draws the shapes without their handles: the simple mode of the display. */
	public boolean hideHandles;

	/** The objects that the tool works on. */
	public final java.util.List<Object> selection = new java.util.ArrayList<>();

	/** Whether the display only picks: it neither moves nor turns anything. */
	public boolean isPickMode() {
		return isIdle();
	}

	/**
	 * Adds the decorations of a shape to its scene group: while the shape is selected in an active
	 * view, the axes of its frame (placed by {@code placement}) in the shape's colour, named after
	 * its description.
	 */
	public static void decorate(org.jogamp.java3d.BranchGroup group, Element2 view, boolean active, boolean selected,
			String description, java.awt.Color color, geometry.Transform4 inverse, geometry.Transform placement) {
		if (!active || !selected || placement == null) {
			return;
		}
		geometry.Point3 origin = new geometry.Point3();
		placement.transform(origin);
		geometry.Color3 color3 = color != null ? new geometry.Color3(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f)
				: new geometry.Color3(1f, 1f, 1f);
		for (int axis = 0; axis < 3; axis++) {
			geometry.Point3 end = new geometry.Point3(axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
			placement.transform(end);
			java.util.List<geometry.Point3> line = new java.util.ArrayList<>();
			line.add(origin);
			line.add(end);
			org.jogamp.java3d.Shape3D shape = MeshBuilder.createLines(line, false, color3, 0f, null, false);
			if (description != null) {
				shape.setName(description);
			}
			group.addChild(shape);
		}
	}

	/** The index of the handle shown highlighted under the pointer; -1 for none. */
	public int highlightedHandle = -1;

	/** Shows no handle highlighted. */
	public static void resetHighlight() {
		getInstance().highlightedHandle = -1;
	}

	/**
	 * Returns the {@link SceneObject} that is currently used for transform coordinates.
	 */
	public SceneObject getSettings() {
		return AppContext3.getSceneObject();
	}

	/** Draws the shapes without their sizing handles. */
	public boolean simpleMode;

	/** Shows the shapes as they will be, without the guides of the edit. */
	public boolean previewMode;

	/** The option of turning a shape while it is dragged; null when the tool offers none. */
	public SliderSpec rotateOption;

	/** Whether the tool neither moves nor turns anything. */
	public boolean isIdle() {
		return !isTransforming();
	}

	/**
	 * Returns the singleton instance of this {@link DimensionDisplay}.
	 *
	 * @see #instance
	 */
	@NotNull2
	public static DimensionDisplay getInstance() {
		return (instance == null) ? (instance = new DimensionDisplay()) : instance;
	}

	/**
	 * <p>Retrieves the {@link TransformMode} of the shared instance.</p>
	 *
	 * @see #getInstance()
	 * @see #mode
	 */
	public static TransformMode getMode() {
		return getInstance().mode;
	}

	/**
	 * Stores the current {@link DimensionDisplay} instance.
	 *
	 * @see #getInstance()
	 */
	private static DimensionDisplay instance;

	/**
	 * <p> Stores the current {@link TransformMode}. </p>
	 * <p> This field is set to {@link TransformMode#DEFAULT} by default. </p>
	 *
	 * @see #getMode()
	 * @see TransformMode
	 */
	public TransformMode mode = TransformMode.DEFAULT;

	/** Whether the axes of a selected wrapped element are left out of the 2-D overlay. */
	public boolean flagV = false;

	/**
	 * Default constructor.
	 */
	public DimensionDisplay() {
		Log.logger.debug(strings[5]);
	}

	/**
	 * <p> Resets the state of this instance and deselects it. </p>
	 * <p> The {@link #mode} is left unchanged. </p>
	 */
	public void reset() {
		primaryFlag = false;
		secondaryFlag = false;
		tertiaryFlag = false;

		target = null;
		userData = null;
		cache.clear();
		setSelected(false, null, null);
	}

	/**
	 * <p>Draws a dimension line at the first or last point of the page's path.</p>
	 *
	 * @param page					The path to dimension.
	 * @param coords                The index of the point to draw at.
	 */
	public void createDimension(DimensionPath page, int coords, boolean fromSnap, Group parent, Color color, Element2 targetElement) {
		List corners = page.getPoints(strings[15], (Transform2) null);

		if (coords >= 0 && coords < corners.size() && !fromSnap) {
			if (coords == 0 || coords == (corners.size() - 1)) {
				final Point3f place = (Point3f) corners.get(coords);
				Plane dimension = null;

				if (coords == 0) dimension = page.getDirection(strings[34], coords, null);
				else {
					int offset = Math.max(0, corners.size() - 2);

					dimension = page.getDirection(strings[34], offset, null);
				}

				drawPointVector(parent, place, dimension, AppearanceCache.whiteColor, strings[40], targetElement, true, true, "");
			}
		}
	}

	/**
	 * <p>Draws the entries of {@link #valueMap}: a line for each single axis snap and a corner for each axis pair.</p>
	 *
	 * @param render    The {@code Group} that will contain all rendered dimensions.
	 * @param owner     The {@link Element2} instance that is being dimensioned.
	 * @param xForm     Optional transform applied to points and axes before drawing.
	 */
	public static void drawEntries(Group render, Element2 owner, boolean isShared, boolean enableOpacity, String sourceName, Color tickColor, Transform2 xForm, Project project) {
		if ((valueMap == null) || (valueMap.size() == 0)) return;

		final BaseElement base = AppContext3.getBase(project);
		Plane x = new Plane(base.getXAxis());
		Plane y = new Plane(base.getYAxis());
		Plane z = new Plane(base.getZAxis());

		if (xForm != null) {
			x = new Plane(x);
			xForm.transform(x);

			y = new Plane(y);
			xForm.transform(y);

			z = new Plane(z);
			xForm.transform(z);
		}

		String keysFull = strings[42];

		for (int dKey = 0; dKey < valueMap.size(); dKey++) {
			String s = (String) valueMap.keyAt(dKey);

			keysFull += s + strings[7];

			// Render single axis dimensions
			if (s.equals(KEY_X) || s.equals(KEY_Y) || s.equals(KEY_Z)) {
				final Point3f valuexs = (Point3f) valueMap.get(s);
				if (valuexs == null) continue;

				final String xLbl = (strings[27].equals(s)) ? strings[18] : (strings[28].equals(s)) ? strings[10] : strings[31];
				final Plane dLine = (strings[27].equals(s)) ? x : (strings[28].equals(s)) ? y : z;

				// translate coords from display to render
				Point3f ps = valuexs;

				if (xForm != null) {
					ps = new Point3f(valuexs);
					xForm.transform(ps);
				}

				drawPointVector(render, ps, dLine, tickColor, xLbl, owner, isShared, enableOpacity, sourceName);

			// Render corner dimensions
			} else if (s.equals(KEY_ALT_B) || s.equals(KEY_ALT_C) || s.equals(KEY_ALT_A)) {
				Point3f[] sc = (Point3f[]) valueMap.get(s);
				if (sc == null) continue;

				final String dZLbl = (strings[0].equals(s)) ? strings[32] :
						(strings[39].equals(s)) ? strings[32] : strings[10];
				final String dXLbl = (strings[0].equals(s)) ? strings[38] :
						(strings[39].equals(s)) ? strings[10] : strings[38];
				final Plane dX = (strings[0].equals(s)) ? x : (strings[39].equals(s)) ? x : y;
				final Plane dZ = (strings[0].equals(s)) ? z : (strings[39].equals(s)) ? y : z;

				// translate coords from display to render
				Point3f ps = sc[0];
				Point3f pe = sc[1];

				if (xForm != null) {
					ps = new Point3f(sc[0]);
					xForm.transform(ps);
					pe = new Point3f(sc[1]);
					xForm.transform(pe);
				}

				drawCorner(render, ps.x, ps.y, ps.z, pe.x, pe.y, pe.z, dX.x, dX.y, dX.z, dZ.x, dZ.y, dZ.z, tickColor, dZLbl, dXLbl, owner, isShared, enableOpacity, sourceName);
			}
		}
	}

	public static void drawVectorFrom(Group render, Point3 l, Vector3 v, Color color, String dLabel, ViewMode dMode, Element2 owner, boolean isShared, boolean enableOpacity, String tag) {
		// If any of the specified arguments are invalid, just return here, without error
		if ((l == null) || (v == null)) return;

		drawLineSegment(render, l.x, l.y, l.z, v.x, v.y, v.z, color, dLabel, owner, isShared, enableOpacity, tag);
	}

	public static void drawPointVector(Group render, Point3f l, Plane v, Color color, String dLabel, Element2 owner, boolean isShared, boolean enableOpacity, String tag) {
		// If any of the specified arguments are invalid, just return here, without error
		if ((l == null) || (v == null)) return;

		drawLineSegment(render, l.x, l.y, l.z, v.x, v.y, v.z, color, dLabel, owner, isShared, enableOpacity, tag);
	}

	public static void drawPointPlane(Group render, Point3 l, Plane v, Color color, String dLabel, Element2 owner, boolean isShared, boolean enableOpacity, String tag) {
		// If any of the specified arguments are invalid, just return here, without error
		if ((l == null) || (v == null)) return;

		drawLineSegment(render, l.x, l.y, l.z, v.x, v.y, v.z, color, dLabel, owner, isShared, enableOpacity, tag);
	}

	public static void drawPointVec(Group render, Point3f l, Vector3 v, Color color, String dLabel, Element2 owner, boolean isShared, boolean enableOpacity, String tag) {
		// If any of the specified arguments are invalid, just return here, without error
		if ((l == null) || (v == null)) return;

		drawLineSegment(render, l.x, l.y, l.z, v.x, v.y, v.z, color, dLabel, owner, isShared, enableOpacity, tag);
	}

	/**
	 * Draws a long line through the given point along the given direction.
	 */
	public static void drawLineSegment(Group render, double x1, double y1, double z1, double x2, double y2, double z2, Color color, String lineLabel, Element2 owner, boolean isDim, boolean isFwdDim, String idTag) {
		final int m = 1000;

		ValueFactory.drawLine(render, (x1 - (m * x2)), (y1 - (m * y2)), (z1 - (m * z2)), (x1 + (m * x2)), (y1 + (m * y2)), (z1 + (m * z2)), color, lineLabel, false, 0, true, owner, isDim, isFwdDim, idTag);
	}

	public static void drawCorner(Group render, Point3f pos, Point3f end, Plane dLine1, Plane dLine2, Color color, String dLabel1, String dLabel2, Element2 owner, boolean isLocal, boolean isDisplay, String idTag) {
		if ((pos == null) || (end == null) || (dLine1 == null) || (dLine2 == null)) return;

		// Create corner Dimension Elements
		drawPointVector(render, pos, dLine1, color, dLabel1, owner, isLocal, isDisplay, idTag);
		drawPointVector(render, pos, dLine2, color, dLabel2, owner, isLocal, isDisplay, idTag);

		// Project the end point onto both axes to find the other two corners
		Plane p = Vectors.vectorBetween(pos, end);
		float dt = Vectors.dot(p, dLine1);
		float dt2 = Vectors.dot(p, dLine2);
		Point3f c = new Point3f((pos.x + (dt * dLine1.x)), (pos.y + (dt * dLine1.y)), (pos.z + (dt * dLine1.z)));
		Point3f c2 = new Point3f((pos.x + (dt2 * dLine2.x)), (pos.y + (dt2 * dLine2.y)), (pos.z + (dt2 * dLine2.z)));

		// Create helper linesegments from the end point to both corners
		ValueFactory.drawLine(render, end.x, end.y, end.z, c.x, c.y, c.z, color, strings[33], false, 0, true, owner, isLocal, isDisplay, idTag);
		ValueFactory.drawLine(render, end.x, end.y, end.z, c2.x, c2.y, c2.z, color, strings[33], false, 0, true, owner, isLocal, isDisplay, idTag);

		// Render filled corner area
		List<Point3f> ce = new ArrayList<>();

		ce.add(new Point3f(pos));
		ce.add(c);
		ce.add(end);
		ce.add(c2);

		ValueFactory.drawPolygon(render, ce, color, strings[14], false, true, owner, isLocal, isDisplay, idTag);
	}

	public static void drawCorner(Group render, double px, double py, double pz, double ex, double ey, double ez, double dx1, double dx2, double dx3, double dz1, double dz2, double dz3, Color color, String dLabel1, String dLabel2, Element2 owner, boolean isLocal, boolean isDisplay, String idTag) {
		drawLineSegment(render, px, py, pz, dx1, dx2, dx3, color, dLabel1, owner, isLocal, isDisplay, idTag);
		drawLineSegment(render, px, py, pz, dz1, dz2, dz3, color, dLabel2, owner, isLocal, isDisplay, idTag);

		double m = Math.sqrt((dx1 * dx1) + (dx2 * dx2) + (dx3 * dx3));
		double m2 = Math.sqrt((dz1 * dz1) + (dz2 * dz2) + (dz3 * dz3));
		double dNx = dx1 / m;
		double dNy = dx2 / m;
		double dNz = dx3 / m;

		double dzNx = dz1 / m2;
		double dzNy = dz2 / m2;
		double dzNz = dz3 / m2;

		// Project the end point onto both normalized axes
		double dt = Vectors.dotProduct(ex - px, ey - py, ez - pz, dNx, dNy, dNz);
		double dt2 = Vectors.dotProduct(ex - px, ey - py, ez - pz, dzNx, dzNy, dzNz);

		double dxCx = px + (dt * dNx);
		double dxCy = py + (dt * dNy);
		double dxCz = pz + (dt * dNz);

		double dzCx = px + (dt2 * dzNx);
		double dzCy = py + (dt2 * dzNy);
		double dzCz = pz + (dt2 * dzNz);

		// Render linesegments to display corner Dimension
		ValueFactory.drawLine(render, ex, ey, ez, dxCx, dxCy, dxCz, color, strings[26], false, 0, true, owner, isLocal, isDisplay, idTag);
		ValueFactory.drawLine(render, ex, ey, ez, dzCx, dzCy, dzCz, color, strings[33], false, 0, true, owner, isLocal, isDisplay, idTag);

		List<Point3f> sc = new ArrayList();

		sc.add(new Point3f((float) px, (float) py, (float) pz));
		sc.add(new Point3f((float) dxCx, (float) dxCy, (float) dxCz));
		sc.add(new Point3f((float) ex, (float) ey, (float) ez));
		sc.add(new Point3f((float) dzCx, (float) dzCy, (float) dzCz));

		ValueFactory.drawPolygon(render, sc, color, strings[20], false, true, owner, isLocal, isDisplay, idTag);
	}

	/**
	 * <p>Computes the two end points of a segment running from {@code p} to {@code l}, either
	 * starting near {@code firstPos} (snapped to a locked axis if one is set) or placed from
	 * {@code secondPos} along {@code fwFirst}.</p>
	 *
	 * @return The start point at index 0 and the end point at index 1.
	 */
	public Point3[] computeEndpoints(Point3f p, Point3f l, Point3 firstPos, Vector3 fwFirst, Point3 secondPos, Project owner) {
		Point3 point_start;
		Point3 point_end;

		Vector3 p_l = new Vector3((l.x - p.x), (l.y - p.y), (l.z - p.z));

		// Assign a valid vector
		Vector3 uV = new Vector3(p_l);

		if ((p_l.lengthSquared() != 0)) {
			uV.normalize();
		} else {
			uV = new Vector3(1, 0, 0);
		}

		BaseElement base = AppContext3.getBase(owner);
		Plane x = new Plane(base.getXAxis());
		Plane y = new Plane(base.getYAxis());
		Plane z = new Plane(base.getZAxis());

		if (firstPos != null) {
			point_end = Vectors.projectOntoLine(firstPos, p, uV, false);

			if (Vectors.difference(p, point_end) != null) {
				boolean useSelectedAxes = isVisible();

				boolean x_axis_value = useSelectedAxes ? false : isXAxisLocked();
				boolean y_axis_value = useSelectedAxes ? false : isYAxisLocked();
				boolean z_axis_value = useSelectedAxes ? false : isZAxisLocked();

				if (x_axis_value) { // only use x value
					point_end = Vectors.snapAlongAxis(point_end, x, p, x);
					valueMap.put(strings[41], new Point3f(p));
				} else {
					if (y_axis_value) { // only use y value
						point_end = Vectors.snapAlongAxis(point_end, y, p, y);
						valueMap.put(strings[22], new Point3f(p));
					} else {
						if (z_axis_value) { // only use z value
							point_end = Vectors.snapAlongAxis(point_end, z, p, z);
							valueMap.put(strings[4], new Point3f(p));
						}
					}
				}
			}

			point_start = new Point3(point_end.x + p_l.x, point_end.y + p_l.y, point_end.z + p_l.z);
		} else {
			point_start = Vectors.closestPoint(l, uV, secondPos, fwFirst);
			point_end = Vectors.offset(point_start, p_l, -1);
		}

		return new Point3[]{point_start, point_end};
	}

	/**
	 * Invokes {@link #computeSnapPoint(Point3f, Point3f, BaseElement, boolean, boolean, boolean, boolean)} with
	 * the axes of the given <code>owner</code>, the current axis locks and {@link #isVisible()}.
	 *
	 * @param p     The local origin {@link Point3f}.
	 * @param l     The local, transform {@link Point3f}.
	 * @param owner The {@link Project} to take the axes from.
	 * @return A new {@link Point3}, containing the computed point.
	 */
	@Deprecated
	public Point3 computeDimensionPoint(Point3f p, Point3f l, Project owner) {
		return computeSnapPoint(p, l, AppContext3.getBase(owner), isXAxisLocked(), isYAxisLocked(), isZAxisLocked(), isVisible());
	}

	/**
	 * <p>Snaps {@code l} relative to {@code p} to a locked axis, or, when two axes are locked,
	 * to the nearly aligned one of them or onto the plane they span. The result is recorded in {@link #valueMap}.</p>
	 *
	 * @param p            The local origin {@link Point3f}.
	 * @param l            The local, transform {@link Point3f}.
	 * @param snapPlanes   The axes to use, or null for the default axes.
	 * @param disableSnaps When set, all axis locks are ignored.
	 * @return The snapped point, or {@code p} if nothing was snapped.
	 */
	public static Point3 computeSnapPoint(Point3f p, Point3f l, BaseElement snapPlanes, boolean xCoord, boolean yCoord, boolean zCoord, boolean disableSnaps) {
		Point3f c = p;// The Point3f to consider as the appropriately snapped value
		Plane dPlanes = snapPlanes != null ? new Plane(snapPlanes.getXAxis()) : Vectors.xAxis();
		Plane yPlanes = snapPlanes != null ? new Plane(snapPlanes.getYAxis()) : Vectors.yAxis();
		Plane zPlanes = snapPlanes != null ? new Plane(snapPlanes.getZAxis()) : Vectors.zAxis();

		Vector3 uV = Vectors.direction(l.x, l.y, l.z, p.x, p.y, p.z);
		double dotXZ;
		double dotA;
		double dotB;

		valueMap.clear();// Clear values within value storage container

		if (uV != null) {
			boolean ignoreAxes = disableSnaps;
			boolean xAxisUsed = ignoreAxes ? false : xCoord;
			boolean yAxisUsed = ignoreAxes ? false : yCoord;
			boolean zAxisUsed = ignoreAxes ? false : zCoord;

			boolean xyUsed = false;
			if (xAxisUsed && yAxisUsed) { // x and y locked together
				xyUsed = true;
				xAxisUsed = false;
				yAxisUsed = false;
				zAxisUsed = false;
			}

			boolean xzUsed = false;
			if (xAxisUsed && zAxisUsed) { // x and z locked together
				xzUsed = true;
				xAxisUsed = false;
				yAxisUsed = false;
				zAxisUsed = false;
			}

			boolean yzUsed = false;
			if (yAxisUsed && zAxisUsed) { // y and z locked together
				yzUsed = true;
				xAxisUsed = false;
				yAxisUsed = false;
				zAxisUsed = false;
			}

			dotXZ = Vectors.axisDeviation(p.x, p.y, p.z, l.x, l.y, l.z, dPlanes.x, dPlanes.y, dPlanes.z);
			dotA = Vectors.axisDeviation(p.x, p.y, p.z, l.x, l.y, l.z, yPlanes.x, yPlanes.y, yPlanes.z);
			dotB = Vectors.axisDeviation(p.x, p.y, p.z, l.x, l.y, l.z, zPlanes.x, zPlanes.y, zPlanes.z);

			if (xAxisUsed) {

				c = Vectors.snapToAxis(p, dPlanes, l, dPlanes);
				valueMap.put(strings[27], l);
				return new Point3(c);
			}

			if (yAxisUsed) {

				c = Vectors.snapToAxis(p, yPlanes, l, yPlanes);
				valueMap.put(strings[28], l);
				return new Point3(c);
			}

			if (zAxisUsed) {

				c = Vectors.snapToAxis(p, zPlanes, l, zPlanes);
				valueMap.put(strings[12], l);
				return new Point3(c);
			}

			if (xyUsed) { // project onto the plane across z
				if (dotA < 0.1d) {
					c = Vectors.snapToAxis(p, yPlanes, l, yPlanes);
					valueMap.put(strings[28], l);
					return new Point3(c);
				}

				if (dotXZ < 0.1d) {
					c = Vectors.snapToAxis(p, dPlanes, l, dPlanes);
					valueMap.put(strings[27], l);
					return new Point3(c);
				}

				c = Vectors.projectOntoPlane(p, l, zPlanes, false);
				valueMap.put(strings[24], new Point3f[]{l, new Point3f(c)});

				return new Point3(c);
			}

			if (xzUsed) { // project onto the plane across y
				if (dotXZ < 0.1d) {
					c = Vectors.snapToAxis(p, dPlanes, l, dPlanes);
					valueMap.put(strings[27], l);
					return new Point3(c);
				}

				if (dotB < 0.1d) {
					c = Vectors.snapToAxis(p, zPlanes, l, zPlanes);
					valueMap.put(strings[12], l);
					return new Point3(c);
				}

				c = Vectors.projectOntoPlane(p, l, yPlanes, false);
				valueMap.put(strings[8], new Point3f[]{l, new Point3f(c)});

				return new Point3(c);
			}

			if (yzUsed) { // project onto the plane across x
				if (dotA < 0.1d) {
					c = Vectors.snapToAxis(p, yPlanes, l, yPlanes);
					valueMap.put(strings[28], l);
					return new Point3(c);
				}

				if (dotB < 0.1d) {
					c = Vectors.snapToAxis(p, zPlanes, l, zPlanes);
					valueMap.put(strings[12], l);
					return new Point3(c);
				}

				c = Vectors.projectOntoPlane(p, l, dPlanes, false);
				valueMap.put(strings[23], new Point3f[]{l, new Point3f(c)});

				return new Point3(c);
			}
		}

		return new Point3(c);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		for (Field f : DimensionDisplay.class.getDeclaredFields()) {
			String fieldName = f.getName();
			String val = getFieldValue(fieldName);

			if (val != null) {
				sb.append("\n");
				sb.append(f.getName());
				sb.append(strings[13]);
				sb.append(val);
			}
		}

		return sb.toString();
	}

	/**
	 * Returns the printable value of the field with the given name, or null for fields not listed.
	 */
	private String getFieldValue(String fieldName) {
		if (fieldName == null) return null;

		if (fieldName.equals(strings[17]))
			return Boolean.toString(primaryFlag);
		if (fieldName.equals(strings[16]))
			return (target != null) ? target.toString() : strings[11];
		if (fieldName.equals(strings[36]))
			return Boolean.toString(secondaryFlag);
		if (fieldName.equals(strings[35]))
			return Boolean.toString(tertiaryFlag);
		if (fieldName.equals(strings[3]))
			return (pointerEvent != null) ? pointerEvent.toString() : strings[21];
		if (fieldName.equals(strings[19]))
			return Integer.toString(firstValue);
		if (fieldName.equals(strings[1]))
			return Integer.toString(secondValue);

		if (fieldName.equals(strings[9]))
			return Boolean.toString(firstOption);
		if (fieldName.equals(strings[37]))
			return Boolean.toString(secondOption);
		if (fieldName.equals(strings[30]))
			return Boolean.toString(thirdOption);
		if (fieldName.equals(strings[29]))
			return Boolean.toString(fourthOption);
		if (fieldName.equals(strings[2]))
			return Boolean.toString(fifthOption);

		return null;
	}

	private static final String[] strings;

	static {
		String[] decoded = new String[43];
		int count = 0;

		String sBlockValue = "";
		int sBlockEnd = sBlockValue.length();
		char xorWidth = '\r';
		int sBlockOffset = -1;
		int key = 123;
		boolean secondBlock = false;

		while (true) {
			String construct = sBlockValue.substring(++sBlockOffset, sBlockOffset + xorWidth);
			char[] alpha = construct.toCharArray();
			int i = 0;

			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 108;
						break;
					case 1:
						mask = 22;
						break;
					case 2:
						mask = 60;
						break;
					case 3:
						mask = 5;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 121;
						break;
					default:
						mask = 81;
						break;
				}

				alpha[i] = (char) (alpha[i] ^ (key ^ mask));
				i++;
			} while (i < alpha.length);

			decoded[count++] = new String(alpha).intern();

			if ((sBlockOffset += xorWidth) < sBlockEnd) {
				xorWidth = sBlockValue.charAt(sBlockOffset);
				continue;
			}

			if (secondBlock) {
				break;
			}

			// Continue with the second block, which uses its own key
			sBlockValue = "";
			sBlockEnd = sBlockValue.length();
			xorWidth = '\u000b';
			sBlockOffset = -1;
			key = 57;
			secondBlock = true;
		}

		strings = decoded;

		KEY_ALT_A = strings[6];
		KEY_ALT_B = strings[39];
		KEY_Z = strings[12];
		KEY_X = strings[27];
		KEY_ALT_C = strings[0];
		KEY_Y = strings[28];
	}

}
