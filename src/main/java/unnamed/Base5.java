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
		PropertyMap map = properties != null ? new PropertyMap(properties) : new PropertyMap();
		return map;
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
}
