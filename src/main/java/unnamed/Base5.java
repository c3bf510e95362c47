package unnamed;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;

/** Base of the axis solids (Cylinder): origin, axis frame, radius and height, with the hooks they override. */
public class Base5 extends Node2 {
	protected SectionFile2 document;
	protected Point3 origin = new Point3();
	protected Vector3 axisX = new Vector3(1, 0, 0);
	protected Vector3 axisZ = new Vector3(0, 0, 1);
	protected double radius;
	protected double height;
	protected double diameter;
	protected double length;
	protected BaseElement base;
	protected List<Point3f> points = new ArrayList<>();
	protected boolean generated;
	protected ArrayList<String> labels;
	protected float scale = 1.0F;
	protected int state;
	protected int style;
	protected Project project;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private boolean changed;
	private String valueText;
	protected PropertyMap properties;

	public Base5() {
	}

	public Base5(AppContext4 host, Config2 config) {
		super(host, config);
	}

	public void setOrigin(Point3 origin, Config2 config, boolean notify) {
		this.origin = AppContext5.transformPoint(new Point3(origin), config, this.config);
		changed(notify);
	}

	public void setHeight(double height, boolean notify) {
		this.height = height;
		changed(notify);
	}

	public void setRadius(double radius, boolean notify) {
		this.radius = radius;
		changed(notify);
	}

	/** Sets the frame from its x axis and its z (cylinder) axis. */
	public void setOrientation(double xx, double xy, double xz, double zx, double zy, double zz) {
		axisX = new Vector3(xx, xy, xz);
		axisZ = new Vector3(zx, zy, zz);
		changed(false);
	}

	private void changed(boolean notify) {
		if (notify) {
			fireChange(Change.RECALCULATE_SHAPE, true);
		}
	}

	public BaseElement getFrame(int index) {
		return null;
	}

	public void configure(AppContext4 context, Config2 config) {
		this.host = context;
		this.config = config;
	}

	public void build(SectionFile2 document) {
		this.document = document;
	}

	public double getDistance() {
		return height;
	}

	public boolean isSelectable(DimensionDisplay result, Element2 e) {
		return isSelectable() && allowsInteraction(result, e);
	}

	public boolean pickPoint(DimensionDisplay result, Element2 e, PointerEvent p, int mouseOx, int mouseOy, Point3 intOp, boolean isBottom, Candidate2 candidate) {
		return false;
	}

	public FileImporter[] getHandles(Element2 e) {
		return null;
	}

	public void updateGeometry() {
	}

	public void addToScene(BranchGroup sceneGroup, Element2 element, SceneBinding options) {
	}

	/** The node's scene graph for the view: a group that {@link #addToScene} fills. */
	@Override
	public BranchGroup createSceneGraph(Element2 element) {
		BranchGroup group = new BranchGroup();
		addToScene(group, element, new SceneBinding());
		return group;
	}

	public void paintOverlay(Element2 element, Graphics2D g2d) {
	}

	public void load(List<String> lines, Catalog g) {
		fromLines(lines, g);
	}

	public int getTypeId() {
		return 0;
	}

	public double distanceTo(double x, double y, double z) {
		return computeDistance(x, y, z);
	}

	public Bounds getBounds() {
		Bounds b = new Bounds();
		if (origin != null) {
			b.include(origin);
		}
		return b;
	}

	public List<Point3> getPathPoints(Point3 nodalPoint) {
		return new ArrayList<>();
	}

	public ArrayList<String> getMenuItems(int targetLevel, SectionFile2 doc) {
		return new ArrayList<>();
	}

	public boolean hasChanged(PropertyMap properties) {
		return false;
	}

	public String getDisplayValue(String prefType) {
		return getFormattedValue(prefType);
	}

	public String getValueText() {
		return valueText;
	}

	public PropertyMap getItemSpecs(int targetLevel, String refLabel, SectionFile2 document) {
		return null;
	}

	public boolean isValid(String types) {
		return false;
	}

	public int getSortOrder() {
		return 0;
	}

	public String getDefaultName() {
		return defaultName((int) getId());
	}

	public Date getCreated() {
		return getCreatedDate();
	}

	public Date getModified() {
		return getModifiedDate();
	}

	public int getIndex(String index) {
		return -1;
	}

	public Object getProperty(String ref) {
		return getValue(ref);
	}

	public String getInfoText() {
		return null;
	}

	public String getHelpText() {
		return null;
	}

	public String getCommentText() {
		return null;
	}

	public void save(Catalog2 catalog, Transform t) {
	}

	public Object evaluate(String expression) {
		return getValue(expression);
	}

	public String evaluateToString(String expression) {
		Object value = evaluate(expression);
		return value == null ? "" : value.toString();
	}

	public String getBaseName() {
		return getName();
	}

	public String getClassName() {
		return getClass().getSimpleName();
	}

	public String getLocalizedName() {
		return getDisplayName();
	}

	public String getIconKey() {
		return null;
	}

	public String getTooltip() {
		return getDescription();
	}

	public PropertyMap createExportSettings(String name, PropertyMap properties) {
		return properties != null ? new PropertyMap(properties) : new PropertyMap();
	}

	public boolean create() {
		return false;
	}

	public boolean loadTexture() {
		return false;
	}

	public int findNearest(int mouseOx, int mouseOy, Element2 element, Point3 intOp, double spacing) {
		return -1;
	}

	public boolean isFixed() {
		return false;
	}

	public void dispose() {
		this.document = null;
	}

	public PropertyMap toSaveMap() {
		return new PropertyMap();
	}

	public double getRadius() {
		return (float) radius;
	}

	public boolean accepts(FileImporter specs, int stage) {
		return false;
	}

	public void restore(ToolState state, Transform w2GuTransform) {
	}

	public boolean hasBase() {
		return getBaseFrame() != null;
	}

	public BaseElement getBaseFrame() {
		return getFrame(0);
	}

	public boolean read(DataInputStream ds, String filename, String encoding) {
		return readData(ds, filename, encoding);
	}

	public double distanceAlongAxis(Point3 intPoint, int macroSuppressed) {
		Vector3 axis = new Vector3(axisZ);
		if (axis.length() > 0) {
			axis.normalize();
		}
		return (intPoint.x - origin.x) * axis.x + (intPoint.y - origin.y) * axis.y + (intPoint.z - origin.z) * axis.z;
	}

	public Map<Property, String> getAttributes() {
		return getPropertyLabels();
	}

	public Map<Property, String> getFrameValues() {
		return new LinkedHashMap<>();
	}

	public String getOrientationName() {
		return null;
	}

	public Stream<Property> getAttributeStream() {
		return getObservableStream();
	}

	public Object getAttribute(Property key) {
		return getProperty(key);
	}

	public boolean setAttribute(Property key, Object value, boolean redraw) {
		return applyProperty(key, value, redraw);
	}

	public List<Pair<String, String>> getDetails(String field) {
		return new ArrayList<>();
	}

	public GeometryRenderer getHelperRenderer(Point3 nodal, Vector3 nodalCS) {
		return null;
	}

	public Project getProject() {
		return project;
	}

	public boolean isBuilt() {
		return generated;
	}

	public int getOverallState(boolean includeChildren) {
		return state;
	}

	public void markModified() {
		setModified(true);
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	/** Hook: hands a change on to the dependent elements. */
	public void propagateChanges() {
		fireChange(Change.RECALCULATE_SHAPE, false);
	}

	/** Hook: paints the text labels of the element. */
	public void paintLabels(Element2 element, Graphics2D g2d) {
	}

	public String getSceneId(String viewId) {
		return viewId + ":" + getId();
	}

	public String getIdentifier() {
		return getName();
	}

	public Object getValue(String key) {
		return values.get(key);
	}

	public void setValue(String key, Object value) {
		values.put(key, value);
	}

	public String getAttributeValue(String key) {
		Object value = getValue(key);
		return value == null ? null : value.toString();
	}

	public String getFormattedValue(String key) {
		String value = getAttributeValue(key);
		return value == null ? "" : value;
	}

	public double getDiameterValue() {
		return diameter * getScale();
	}

	public double getDepthValue() {
		return height * getScale();
	}

	public void setValueText(String text, boolean notify) {
		this.valueText = text;
		changed(notify);
	}

	/** Hook: rebuilds the text labels after the geometry changed. */
	public void updateLabels() {
	}

	public boolean isTransparent() {
		return getOpacity() < 1.0F;
	}

	public boolean isTopmost() {
		return false;
	}

	public boolean isSmoothable() {
		return false;
	}

	public String getSummary() {
		return getDescription();
	}

	public String getStyleKey() {
		return String.valueOf(style);
	}

	public int getPointCount() {
		return points == null ? 0 : points.size();
	}

	public BaseElement getPlacementFrame() {
		return base;
	}

	public String getNotes() {
		return getNote();
	}

	public double getHeightValue() {
		return height * getScale();
	}

	public List<Point3> toViewPoints(List<Point3f> source) {
		List<Point3> result = new ArrayList<>();
		if (source != null) {
			for (Point3f p : source) {
				result.add(new Point3(p));
			}
		}
		return result;
	}

	public void movePoint(Point3 point, int index, Candidate2 snap, boolean notify, boolean interactive) {
		if (index >= 0 && index < getPointCount()) {
			points.set(index, new Point3f((float) point.x, (float) point.y, (float) point.z));
			changed(notify);
		}
	}

	/** Puts the sizes of the shape into the map: its diameter and length under the base name, and the origin of its frame. */
	public void addDimensionProperties(PropertyMap map, int index, String name, BaseElement base, double diameter,
			double length, BaseElement frame, Project project) {
		String prefix = index >= 0 ? name + index : name;
		map.put(prefix + ".diameter", diameter);
		map.put(prefix + ".length", length);
		BaseElement placed = frame != null ? frame : base;
		if (placed != null) {
			Point3 origin = project != null ? project.toDisplayPoint(placed.getOrigin(), false) : placed.getOrigin();
			map.put(prefix + ".origin", origin);
		}
	}

	/** Adds what the kind shows beyond its shape to the scene; a plain shape shows nothing more. */
	public void addDecorations(BranchGroup sceneGroup, Element2 element) {
	}

	/**
	 * Adds the ring at the base and, when built, the fitted curve to the scene, in the colour of the
	 * state; with {@code showSquare}, the square of the base too. True when anything was added.
	 */
	public boolean addRingScene(BranchGroup sceneGroup, List<Point3f> curve, List<Point3f> ring, BaseElement base,
			Element2 element, boolean showGizmo, boolean showHelper, boolean gray, boolean showSquare, String styleKey,
			String id, boolean showSnaps, boolean active, boolean transparent, int state, java.awt.Color layer, int index) {
		java.awt.Color color = layer != null ? layer : (state == 1 ? java.awt.Color.GREEN : state == 0 ? java.awt.Color.YELLOW : java.awt.Color.RED);
		boolean added = false;
		if (ring != null && ring.size() >= 2) {
			added |= PolylineRenderer.addLines(sceneGroup, ring, color, styleKey, true, false, 0, false, element, active,
					transparent, id) != null;
		}
		if (curve != null && curve.size() >= 2) {
			added |= PolylineRenderer.addLines(sceneGroup, curve, color, styleKey, true, false, 0, false, element, active,
					transparent, id) != null;
		}
		if (showSquare && base != null) {
			added |= addSquare(sceneGroup, element, base, 2 * radius, 2, styleKey, color, active, transparent, id);
		}
		return added;
	}

	/**
	 * Adds a square with the given diagonal, centred on the frame's origin and lying across its axis
	 * {@code axis} (0 for x, 1 for y, 2 for z), to the scene. True when it was added.
	 */
	public boolean addSquare(BranchGroup sceneGroup, Element2 element, BaseElement base, double diagonal, int axis,
			String styleKey, java.awt.Color color, boolean active, boolean transparent, String id) {
		if (base == null || diagonal <= 0) {
			return false;
		}
		double h = 0.5 * diagonal;
		List<Point3f> corners = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			double a = (i == 0 || i == 2) ? (i == 0 ? h : -h) : 0;
			double b = (i == 1 || i == 3) ? (i == 1 ? h : -h) : 0;
			Point3 p = axis == 0 ? base.toWorld(0, a, b) : axis == 1 ? base.toWorld(a, 0, b) : base.toWorld(a, b, 0);
			corners.add(new Point3f(p));
		}
		return PolylineRenderer.addLines(sceneGroup, corners, color != null ? color : java.awt.Color.WHITE, styleKey,
				true, false, 0, false, element, active, transparent, id) != null;
	}

	/** The handle being dragged: the selected point, or -1. */
	public int getActiveHandle() {
		return getSelectedIndex();
	}

	/** The index of the point that the handle moves; -1 for a handle of no point. */
	public int indexOfHandle(int handle) {
		return handle >= 0 && handle < getPointCount() ? handle : -1;
	}

	/** The hover state of the shape's edges and vertices. */
	private final Edges edges = new Edges();

	public Edges getEdges() {
		return edges;
	}

	/** The index of the outline edge in the shape's own numbering; -1 for no edge of it. */
	public int indexOfEdge(int edge) {
		return edge >= 0 && edge < getPointCount() ? edge : -1;
	}

	/** The scan image number {@code index} of the shape (stored with it as "image" and the number), or null. */
	public ImageSpec getImageSpec(int index) {
		Object spec = properties != null ? properties.get("image" + index) : null;
		return spec instanceof ImageSpec ? (ImageSpec) spec : null;
	}

	/** The frame that the scan image number {@code index} is taken in: the base of the shape. */
	public BaseElement getImageFrame(int index) {
		return base;
	}
}
