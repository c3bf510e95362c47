package unnamed;

import geometry.Direction;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Vector3f;

/**
 * A round model item: a centre, the translation of the item's transform, and a radius in the item's own units (the
 * transform's scale turns them into the units of its project). The kinds (the sphere) add their shape, their
 * placement steps and their properties; this base keeps the centre, the radius, the bounds and the attachments.
 */
public class RoundItem extends Node2 {

	/** The radius in the item's own units. */
	protected float radius;

	/** Whether the radius was given. */
	protected boolean defined;

	/** The box of the item in its own frame and in its project. */
	protected Bounds localBounds = new Bounds();
	protected Bounds worldBounds = new Bounds();

	/** The size the item is shown at. */
	protected float displaySize;

	/** The step of the edit under way: 0 while none is. */
	protected int editState;

	/** The name of the station the item's stored point refers to. */
	protected String catalogRef;

	private double angle;
	private boolean solid;
	private float lineWidth = 1f;
	private int lineStyle = org.jogamp.java3d.LineAttributes.PATTERN_SOLID;

	public RoundItem() {
	}

	public RoundItem(AppContext4 context, Config2 space) {
		super(context, space);
	}

	public int getTypeId() {
		return getTypeIdValue();
	}

	/** The project the item's centre is given in. */
	public Config2 getSpace() {
		return getConfig();
	}

	public AppContext4 getContext() {
		return host;
	}

	// ---- centre and radius

	/** The item's own transform: from its frame into its project. */
	public Transform2 getNodeTransform() {
		Transform2 transform = getTransform();
		if (transform.determinant() == 0) {
			transform.setIdentity();
		}
		return transform;
	}

	/** The scale of the item's transform: its own units in the units of the project. */
	public float getUnitScale() {
		float scale = getTransform().getScale();
		return scale > 0 ? scale : 1f;
	}

	/** The centre in the project's coordinates. */
	@Override
	public Point3f getCenter() {
		Transform2 transform = getTransform();
		return new Point3f(transform.m03, transform.m13, transform.m23);
	}

	/** The centre in world coordinates. */
	public Point3 getWorldCenter() {
		Point3 center = new Point3(getCenter());
		getWorldTransform().transform(center);
		return center;
	}

	/** Moves the centre to the point (in the project's coordinates); nothing for null. */
	public void moveCenterTo(Point3 point) {
		if (point == null) {
			return;
		}
		Transform2 transform = getNodeTransform();
		transform.setTranslation(new Vector3f((float) point.x, (float) point.y, (float) point.z));
		setTransform(transform);
		updateGeometry();
	}

	/**
	 * Moves the centre to the point given in the frame of the project {@code space} (the item's own when null or the
	 * same); with {@code notify}, the item counts as changed.
	 */
	public void setCenter(Point3 point, Config2 space, boolean notify) {
		Config2 own = getSpace();
		Point3 p = point;
		if (point != null && space != null && own != null && space != own) {
			p = own.transformPoint(space.transformPoint(point, true), false);
		}
		moveCenterTo(p);
		if (notify) {
			markChanged();
		}
	}

	/** Places the item: its centre at the point of the project (see {@link #setCenter(Point3, Config2, boolean)}). */
	public void setPosition(Point3 point, Config2 space, boolean notify) {
		setCenter(point, space, notify);
	}

	/** Places the item with its centre at the point of the project (see {@link #setCenter(Point3, Config2, boolean)}). */
	public void placeAt(Point3 point, Config2 space, boolean notify) {
		setCenter(point, space, notify);
	}

	/**
	 * Turns the item so that the z axis of its frame points along the direction (given in the project
	 * {@code space}, the item's own when null); the centre stays.
	 */
	public void setNormal(Point3 direction, Config2 space, boolean notify) {
		if (direction == null) {
			return;
		}
		geometry.Vector3 axis = new geometry.Vector3(direction);
		Config2 own = getSpace();
		if (space != null && own != null && space != own) {
			axis = own.transformVector(space.transformVector(axis, true), false);
		}
		BaseElement frame = new BaseElement(getNodeTransform());
		frame.setZAxis(axis, false);
		setTransform(frame.getTransform());
		updateGeometry();
		if (notify) {
			markChanged();
		}
	}

	/** Builds the item again from its centre and radius. */
	public void update() {
		updateGeometry();
	}

	/**
	 * Fits the item to the points of the stores between its shells (see {@link #createShells}) and takes the fitted
	 * centre and radius; the fit, or null when none could be made.
	 */
	public AbstractSimulationConfig fit(List<IndexStore> stores, List selections, boolean flag, int mode, Map metadata,
			int limit) {
		AbstractSimulationConfig config = createShells(stores, selections, flag, mode, metadata, limit);
		double[] values = config != null ? config.getInitialValues() : null;
		if (values != null && values.length >= 4 && !Double.isNaN(config.getLimit())) {
			moveCenterTo(new Point3(values[0], values[1], values[2]));
			setRadius(values[3], true);
		}
		return config;
	}

	/** Marks the time of the item's change. */
	public void setTimestamp(java.util.Date time, boolean notify) {
		setTime(time, notify);
	}

	/** Stores the text under the key with the item. */
	public void putProperty(String key, String value, boolean notify) {
		setAttribute(key, value, notify);
	}

	public void setLabel(String label, boolean notify) {
		setLabel(label);
		if (notify) {
			markChanged();
		}
	}

	/** Adds the item to the group, under the name when one is given. */
	public void attachTo(Group2 group, String name) {
		if (name != null) {
			setName(name, false);
		}
		if (group != null) {
			group.addItem(this);
		}
	}

	/** The radius of the item (see {@link #getRadius(boolean)}). */
	public float getExtent(boolean local) {
		return getRadius(local);
	}

	/** Whether the item is a solid ball rather than a shell. */
	@Override
	public boolean isSolid() {
		return solid;
	}

	public void setSolid(boolean solid, boolean notify) {
		this.solid = solid;
		if (notify) {
			markChanged();
		}
	}

	/** Whether the point lies in the item. */
	public boolean contains(org.jogamp.vecmath.Tuple3d point) {
		return containsPoint(point.x, point.y, point.z);
	}

	public void setCenterCoordinates(float x, float y, float z) {
		moveCenterTo(new Point3(x, y, z));
	}

	public void placeCenter(Point3f point) {
		moveCenterTo(point != null ? new Point3(point) : null);
	}

	public boolean hasRadius() {
		return defined && radius > 0f;
	}

	/** The radius in the item's own units when {@code local}, else in the units of its project. */
	public float getRadius(boolean local) {
		return local ? radius : radius * getUnitScale();
	}

	/** Sets the radius (in the item's own units) and builds the item again. */
	public void setRadius(double value, boolean notify) {
		radius = (float) value;
		defined = true;
		updateGeometry();
		if (notify) {
			markChanged();
		}
	}

	public double computeVolume() {
		return 0.0;
	}

	/** The angle the item is turned by about its axis. */
	public double getAngle() {
		return angle;
	}

	/** The handle being dragged: -1 for none, 0 for the centre, the kinds number theirs on. */
	public int getActiveHandle() {
		return getSelectedIndex();
	}

	public void markChanged() {
		setModified(true);
		setDirty(true);
	}

	/** Whether the item is finished: a finished item counts as changed and is built again. */
	public void setComplete(boolean complete) {
		if (complete) {
			markChanged();
		}
	}

	/** Sets the item's transform from a double-precision one. */
	public void setTransform(Transform transform) {
		setTransform(new Transform2(transform));
	}

	/** The handles follow the radius and the transform; the item is drawn again. */
	protected void updateHandles() {
		setDirty(true);
	}

	/** The colour of the item's outline: its own colour. */
	public Color getLineColor() {
		return getColor();
	}

	/** The width of the item's outline, in pixels. */
	public float getLineWidth() {
		return lineWidth;
	}

	/** The pattern of the item's outline (a {@link org.jogamp.java3d.LineAttributes} pattern). */
	public int getLineStyle() {
		return lineStyle;
	}

	/** Whether the item is drawn see-through. */
	public boolean isTransparent() {
		return getOpacity() < 1f;
	}

	/** Whether both sides of the item's faces are drawn. */
	public boolean isDoubleSided() {
		return isTransparent();
	}

	/** The point as the files show it (see {@link FileExporter#formatPoint}), with the unit when one is given. */
	protected String describePoint(Point3f point, Transform transform, String unit) {
		if (point == null) {
			return "";
		}
		Config2 space = getSpace();
		if (space != null) {
			return FileExporter.formatPoint(new Point3(point), space, transform, unit);
		}
		Point3 p = new Point3(point);
		if (transform != null) {
			transform.transform(p);
		}
		return Catalog.formatPoint(new Point3f(p)) + (unit != null ? " " + unit : "");
	}

	// ---- attachments: the objects derived from the item, kept by name

	public Object getAttachment(String name) {
		return getAttribute(name);
	}

	public void putAttachment(String name, Object attachment, boolean notify) {
		setAttribute(name, attachment, notify);
	}

	public void removeAttachment(String name, boolean notify) {
		getAttributeMap().remove(name);
		if (notify) {
			markChanged();
		}
	}

	// ---- properties

	public Stream<Property> getPropertyKeys() {
		return Stream.of(RoundProperty.values());
	}

	/** The names of the item's properties. */
	public Map<Property, String> getDisplayNames() {
		Map<Property, String> names = new LinkedHashMap<>();
		for (RoundProperty property : RoundProperty.values()) {
			names.put(property, property.name().toLowerCase());
		}
		return names;
	}

	/** The units the item's properties are shown in. */
	public Map<Property, String> getDefaultUnits() {
		Map<Property, String> units = new LinkedHashMap<>();
		putUnits(units, RoundProperty.values());
		return units;
	}

	public void putUnits(Map<Property, String> units, Property[] properties) {
		for (Property property : properties) {
			putUnit(property, units);
		}
	}

	/**
	 * Puts the unit of the property: that of its value when it is an amount, else square metres for an area, cubic
	 * metres for a volume and metres for the others.
	 */
	@Override
	public void putUnit(Property property, Map<Property, String> units) {
		Object value = getProperty(property);
		if (value instanceof Amount) {
			units.put(property, ((Amount<?>) value).getUnit().getLabel());
			return;
		}
		String name = String.valueOf(property);
		units.put(property, name.endsWith("AREA") ? AreaUnit.METRE2.getLabel()
				: name.endsWith("VOLUME") ? VolumeUnit.METRE3.getLabel() : LengthUnit.METRE.getLabel());
	}

	public AccessMode getAccessMode(Property key, Object value) {
		RoundProperty property = key.as(RoundProperty.class);
		return property == RoundProperty.RADIUS ? AccessMode.ENABLED : AccessMode.READ_ONLY;
	}

	@Override
	public Object getProperty(Property key) {
		RoundProperty property = key.as(RoundProperty.class);
		if (property == null) {
			return super.getProperty(key);
		}
		double r = getRadius(false);
		return property == RoundProperty.RADIUS ? Amount.ofLength(r, LengthUnit.METRE)
				: Amount.ofArea(hasRadius() ? Math.PI * r * r : 0.0, AreaUnit.METRE2);
	}

	/** Sets the property to the value; whether it was taken. */
	public boolean setProperty(Property key, Object value, boolean notify) {
		RoundProperty property = key.as(RoundProperty.class);
		if (property != RoundProperty.RADIUS || !(value instanceof Amount)) {
			return false;
		}
		Object old = getProperty(key);
		setRadius(((Amount<?>) value).valueIn(LengthUnit.METRE).doubleValue() / getUnitScale(), notify);
		recordChange(key, old, true, notify, notify);
		return true;
	}

	/** Tells of the change of the property from its old value. */
	protected void firePropertyChanged(Property property, Object oldValue) {
		firePropertyChange(property, oldValue, true, false, false);
	}

	protected void recordChange(Property property, Object oldValue, boolean notify, boolean undoable, boolean finished) {
		firePropertyChange(property, oldValue, notify, undoable, finished);
	}

	/** Reads the properties of the text; whether every one was known. */
	public boolean parseProperties(String text) {
		return true;
	}

	// ---- placing and editing; the kinds place themselves in steps

	public int getPlacementStep() {
		return 0;
	}

	public boolean isCurved() {
		return true;
	}

	public void onPlace(DimensionDisplay display, Element2 view, Point3 point, Direction direction, Candidate2 candidate,
			boolean snapped) {
	}

	public void onPlaceStep(DimensionDisplay display, Element2 view, Point3 point, int step, Candidate2 candidate,
			boolean snapped) {
	}

	public void onAttach(Object source, Catalog catalog) {
	}

	public boolean onPress(DimensionDisplay display, Element2 view, PointerEvent event, int x, int y, Point3 point,
			boolean snapped, Candidate2 candidate) {
		return false;
	}

	public boolean onPlaceLast(DimensionDisplay display, Element2 view, PointerEvent event, int x, int y, Point3 point,
			boolean snapped, Candidate2 candidate) {
		return false;
	}

	public boolean placeNext(DimensionDisplay display, Element2 view, PointerEvent event, int x, int y, Point3 point,
			boolean snapped, Candidate2 candidate) {
		return false;
	}

	public boolean onFinishEdit(String action, DimensionDisplay display, Element2 view, PointerEvent event, int x, int y,
			Point3 point, boolean snapped, Candidate2 candidate) {
		return false;
	}

	public boolean isEmpty(DimensionDisplay display, Element2 view) {
		return !hasRadius();
	}

	/** The position of the handle: the centre for handle 0. */
	public Point3f getHandlePosition(int index, boolean local) {
		if (index != 0 || !hasRadius()) {
			return null;
		}
		return local ? new Point3f() : getCenter();
	}

	/** The handle under the screen point: 0 for the centre, -1 for none. */
	public int pickHandle(int x, int y, Element2 view, Point3 point, double tolerance) {
		if (!hasRadius()) {
			return -1;
		}
		return NearestPoint.find(x, y, ColorScale.toWorld(getCenter(), getSpace()), view, tolerance)
				!= Double.POSITIVE_INFINITY ? 0 : -1;
	}

	// ---- drawing

	public Object getChildren() {
		return new ArrayList<>();
	}

	public BranchGroup buildScene(Element2 view) {
		return null;
	}

	/** The item's scene graph for the view, as {@link #buildScene} builds it. */
	@Override
	public BranchGroup createSceneGraph(Element2 element) {
		return buildScene(element);
	}

	public void paintOverlay(Element2 view, Graphics2D graphics) {
		paintSelection(view, graphics);
	}

	/** Rings the centre of a selected item. */
	public void paintSelection(Element2 view, Graphics2D graphics) {
		if (!isSelected() || !hasRadius()) {
			return;
		}
		Color ring = Element2.colorFor(SelectionState.SELECTED, "", getColor(), null, view);
		TextRenderer.drawPoint(ColorScale.toWorld(getCenter(), getSpace()), 8, view.getViewTransform(), graphics, null,
				ring, false, true, null);
	}

	/** Marks the corners of the item's box in its project. */
	public void paintDebug(Element2 view, Graphics2D graphics) {
		if (!Bounds.isValid(worldBounds)) {
			return;
		}
		for (Point3f corner : worldBounds.getCorners(false)) {
			TextRenderer.drawPoint(ColorScale.toWorld(corner, getSpace()), 3, view.getViewTransform(), graphics,
					Color.MAGENTA, null, true, false, null);
		}
	}

	public GeometryRenderer intersect(Point3 origin, Direction direction) {
		return null;
	}

	/** The ray given as a vector is met as the same ray given as a direction. */
	@Override
	public GeometryRenderer intersect(Point3 origin, geometry.Vector3 direction) {
		return intersect(origin, (Direction) direction);
	}

	/** The box the item takes up in its project. */
	@Override
	public Bounds getBounds() {
		return worldBounds;
	}

	public boolean intersectsBox(Bounds box) {
		return Bounds.isValid(worldBounds) && worldBounds.intersects(box);
	}

	public Mesh createShape() {
		return null;
	}

	public Mesh createShapeWith(boolean smooth, boolean closed, double tolerance, int segments, double angle,
			boolean merge, boolean flip) {
		return createShape();
	}

	public AbstractSimulationConfig createShells(List<IndexStore> stores, List<AbstractSelection> selections,
			boolean flag, int mode, Map<CloudMetadata, CloudMetadata> metadata, int limit) {
		return null;
	}

	public boolean isClosed() {
		return false;
	}

	public boolean supportsCopy() {
		return false;
	}

	public boolean supportsMirror() {
		return false;
	}

	public boolean hasBoundaryCurve() {
		return true;
	}

	public int getTypeIndex() {
		return 0;
	}

	// ---- reading and describing

	public void parseSpec(List<String> lines, Catalog catalog) {
	}

	public List<String> describe() {
		List<String> lines = new ArrayList<>();
		lines.add(getTypeName());
		return lines;
	}

	public List<String> describeDetails(Transform transform, boolean detailed, String prefix, String name) {
		return describe();
	}

	/** Adds the items derived from this one to the model. */
	public void addDerivedItem() {
	}
}
