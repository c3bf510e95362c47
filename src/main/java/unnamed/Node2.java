package unnamed;

import geometry.FloatPoint;
import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;
import geometry.Transform2;
import geometry.Tuple3;
import geometry.Vector3;
import org.jogamp.vecmath.Vector3d;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;

/**
 * Base of the scene's model nodes (surfaces, pipes, spheroids, wrapped elements, scene items): a
 * named, identified node of a configuration, with attributes, creation and modification dates, a
 * selection state and the hooks that each kind of node overrides to build, draw, measure, read and
 * write itself. A hook that a kind does not override does nothing and answers neutrally.
 */
public abstract class Node2 implements Item, geometry.Shape, TransformTarget {
	/** The identity transform that new transform groups of the scene start from. */
	public static final Transform3D DEFAULT_CAPS = new Transform3D();
	/** Whether nodes report debugging output. */
	public static boolean showDebug = false;

	private static int nextId = 1;

	protected AppContext4 host;
	protected Config2 config;
	private final int id;
	private String name;
	private String description;
	private final Map<String, Object> attributes = new LinkedHashMap<>();
	private Date createdDate = new Date();
	private Date modifiedDate = createdDate;
	private boolean modified;
	private boolean selectable = true;
	protected boolean visible = true;
	protected boolean enabled = true;
	private boolean hidden;
	private boolean locked;
	private boolean selected;
	private boolean active;
	private boolean shown = true;
	private boolean editable = true;
	private int selectedIndex = -1;
	private int rowIndex = -1;
	private int userDefinedCount;
	private String source;
	private String file;
	private String note;
	private Color color;
	private Color material;
	private float opacity = 1f;
	private Date time;
	private Date lastUpdate;
	private final List<UnitOption> items = new ArrayList<>();
	private final List<String> records = new ArrayList<>();
	private final Transform2 transform = new Transform2();
	protected String label;
	private float size = 1f;
	private boolean drawn = true;
	private boolean drawnInMap = true;
	private boolean drawnIn3D = true;
	private boolean topView;
	private String author;

	protected Node2() {
		this(null, null);
	}

	protected Node2(AppContext4 host, Config2 config) {
		this.host = host;
		this.config = config;
		this.transform.setIdentity();
		synchronized (Node2.class) {
			this.id = nextId++;
		}
	}

	/** The name a new node gets from its number. */
	public static String defaultName(int number) {
		return "Node " + number;
	}

	/** The type name of a node kind by its stored code. */
	public static String typeName(int code) {
		return "Type " + code;
	}

	public AppContext4 getHost() {
		return host;
	}

	/** The group of the item tree that holds this node, or null. */
	private Group2 group;

	public Group2 getGroup() {
		return group;
	}

	public void setGroup(Group2 group) {
		this.group = group;
	}

	public Config2 getConfig() {
		return config;
	}

	/** How much the item weighs in a scene query's budget: one item, unless a kind of item says more. */
	public int getWeight() {
		return 1;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name != null ? name : defaultName(id);
	}

	public void setName(String name) {
		this.name = name;
		setModified(true);
	}

	@Override
	public void setName(String name, boolean notify) {
		this.name = name;
		if (notify) {
			setModified(true);
		}
	}

	/** Takes an edit of the node over: the node is marked changed and built again. */
	@Override
	public void commit() {
		setModified(true);
		rebuild();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		setModified(true);
	}

	/** The label shown for the node: the one set, else its name. */
	public String getLabel() {
		return label != null ? label : getName();
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** The node's attributes, by key (not a copy). */
	public Map<String, Object> getAttributeMap() {
		return attributes;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, Object value, boolean notify) {
		setAttribute(key, value);
		if (notify) {
			setModified(true);
		}
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreated(Date date) {
		this.createdDate = date;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public boolean isModified() {
		return modified;
	}

	/** Marks the node changed (or saved); a change also stamps the modification date. */
	public void setModified(boolean modified) {
		this.modified = modified;
		if (modified) {
			modifiedDate = new Date();
		}
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setSelectable(boolean selectable, boolean notify) {
		setSelectable(selectable);
		if (notify) {
			setModified(true);
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setVisible(boolean visible, boolean notify) {
		setVisible(visible);
		if (notify) {
			setModified(true);
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setEnabled(boolean enabled, boolean notify) {
		setEnabled(enabled);
		if (notify) {
			setModified(true);
		}
	}


	// ---- state that the views and dialogs read and set

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	/** A hidden or disabled node takes no effects. */
	public boolean isDisabled() {
		return !enabled;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEditable() {
		return editable && !locked;
	}

	/** The index of the selected point of the node, or -1. */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source, boolean notify) {
		this.source = source;
		if (notify) {
			setModified(true);
		}
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file, boolean notify, boolean reload) {
		this.file = file;
		if (notify) {
			setModified(true);
		}
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/** Whether the node was created in the top (map) view. */
	public void setTopView(boolean topView) {
		this.topView = topView;
	}

	/** Whether the node is shown in a view of the given mode: the map for the top view, else the 3D view. */
	public boolean isShownIn(ViewMode mode) {
		return isShown() && (mode == ViewMode.TOP_VIEW ? isDrawnInMap() : isDrawnIn3D());
	}

	/** Whether the node is shown for the given viewer. */
	public boolean isShownFor(DebugFlags viewer) {
		return viewer != null && isShown() && isDrawnIn3D();
	}

	/** Whether the node itself takes a pick in the given display and element; kinds that do override it. */
	public boolean isHandled(DimensionDisplay display, Element2 element) {
		return false;
	}

	public boolean isSelectableIn(Element2 element) {
		return isSelectable() && isShown();
	}

	/** The index where a vertex at {@code point} goes in: by default after the last handle. */
	public int findInsertIndex(Point3 point, Transform3D transform, Element2 element) {
		return getHandleCount();
	}

	/** Inserts a vertex at {@code index}; the kinds with vertices override it. */
	public void insertVertex(DimensionDisplay display, Element2 element, Point3 point, Vector3 weight, int index, Candidate2 candidate, boolean notify) {
	}

	/** Adds the node's own entries to a context menu; the kinds that have some override it. */
	public void addMenuItems(ComponentGroup menu) {
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setDescription(String description, boolean notify) {
		this.description = description;
		if (notify) {
			setModified(true);
		}
	}

	/** The description a new node of this kind gets. */
	public String defaultDescription() {
		return getTypeName() != null ? getTypeName() : getClass().getSimpleName();
	}

	public String getDisplayName() {
		return getName();
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color, boolean notify, boolean propagate) {
		this.color = color;
		if (notify) {
			setModified(true);
		}
	}

	public Color getMaterial() {
		return material != null ? material : color;
	}

	public void setMaterial(Color material, boolean notify, boolean propagate) {
		this.material = material;
		if (notify) {
			setModified(true);
		}
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity, boolean notify) {
		this.opacity = opacity;
		if (notify) {
			setModified(true);
		}
	}

	public void setModified(Date date, boolean notify) {
		this.modifiedDate = date;
		this.modified = true;
	}

	public void setDate(Date date) {
		setModified(date, false);
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time, boolean notify) {
		this.time = time;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate, boolean notify) {
		this.lastUpdate = lastUpdate;
	}

	// ---- the node's reference points, as the item list dialog edits them

	/** Copies of the node's reference points. */
	public List<UnitOption> getItems() {
		List<UnitOption> copies = new ArrayList<>();
		for (UnitOption item : items) {
			copies.add(item.copy());
		}
		return copies;
	}

	public int getItemCount() {
		return items.size();
	}

	/** The number of the node's reference points. */
	public int size() {
		return getItemCount();
	}

	/** Labels the node with the given text while {@code visible}; else it shows its name. */
	public void setLabelStyle(String label, boolean visible) {
		setLabel(visible ? label : null);
	}

	/** Labels the node with the text and its details while {@code visible}; else it shows its name. */
	public void setDetailedLabelStyle(String label, String detail, boolean visible) {
		setLabelStyle(detail == null ? label : label + " " + detail, visible);
	}

	public UnitOption getItem(int index) {
		return items.get(index);
	}

	/** Adds a user-defined reference point from its record line. */
	public void addRecord(String record) {
		records.add(record);
		String[] parts = record.split(";");
		UnitOption item = new UnitOption();
		item.setName(parts[0]);
		if (parts.length >= 4) {
			item.getPosition().set(Double.parseDouble(parts[1]), Double.parseDouble(parts[2]), Double.parseDouble(parts[3]));
		}
		items.add(item);
		setModified(true);
	}

	/** Whether the reference point at the row can be edited. */
	public AccessMode getAccessMode(int row) {
		return row >= 0 && row < items.size() && items.get(row).isEditable() && isEditable() ? AccessMode.ENABLED : AccessMode.READ_ONLY;
	}

	public int getUserDefinedCount() {
		return userDefinedCount;
	}

	public void setUserDefinedCount(int userDefinedCount) {
		this.userDefinedCount = userDefinedCount;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setRowIndex(int rowIndex, boolean notify) {
		this.rowIndex = rowIndex;
	}

	// ---- hooks for building and changing the node

	/** Builds the node's geometry again. */
	public void rebuild() {
	}

	public void build() {
	}

	/** Marks the node's geometry out of date. */
	public void invalidate() {
	}

	/** Tells the node's listeners about a change. */
	public void fireChange(Change change, boolean immediate) {
		setModified(true);
	}

	public void finish() {
	}

	public boolean supportsSection() {
		return false;
	}

	public boolean isSupported() {
		return true;
	}

	public boolean isSnappable() {
		return isSelectable();
	}

	public boolean isPickable() {
		return isSelectable() && isVisible();
	}

	public boolean isShared() {
		return false;
	}

	public boolean isFrozen() {
		return locked;
	}

	public boolean isPrintable() {
		return isVisible();
	}

	public boolean hasSummary() {
		return false;
	}

	public boolean hasDetail() {
		return false;
	}

	// ---- hooks that each kind of node overrides; a kind that does not, does nothing here

	public boolean accepts(Bounds b) {
		return false;
	}

	public boolean allowsInteraction(DimensionDisplay h, Element2 element) {
		return false;
	}

	public boolean allowsReflection() {
		return false;
	}

	public boolean applyProperty(Property property, Object value, boolean finished) {
		return false;
	}

	public void buildShape() {
	}

	public boolean checkBounds(DrawState cp) {
		return false;
	}

	public boolean checkPlacement(DimensionDisplay source, Element2 parent) {
		return false;
	}

	public double computeDistance(double x, double y, double z) {
		return 0.0;
	}

	public void computeShape() {
	}

	public boolean contains(double x, double y, double z) {
		return false;
	}

	public boolean containsPoint(double x, double y, double z) {
		return false;
	}

	public Mesh createMesh(boolean shared, boolean smooth, double primary, int shapeId, double tolerance, boolean textured, boolean recalc) {
		return null;
	}

	public Mesh createRenderer(boolean highlighted, boolean selected, double mscale, int count, double factor, boolean showVertices, boolean showDirs) {
		return null;
	}

	public BranchGroup createSceneGraph(Element2 element) {
		return null;
	}

	public List<String> describe(geometry.Transform t3d, boolean silent, String name, String label) {
		return null;
	}

	public List<String> describeParameters() {
		return null;
	}

	public double distanceTo(double x, double y, double z) {
		return 0.0;
	}

	public String formatProperty(Property property, FieldFormatter fmt) {
		return null;
	}

	public void fromLines(List<String> lines, Catalog catalog) {
	}

	public double getArea() {
		return 0.0;
	}

	public Transform3D getBoundingTransform() {
		return null;
	}

	/** The transform that scales and moves the cube of side 1 around the origin onto the box; null for an empty box. */
	protected Transform3D toTransform(Bounds box) {
		if (!Bounds.isValid(box)) {
			return null;
		}
		Transform3D transform = new Transform3D();
		transform.setScale(new Vector3d(Math.max(box.getSizeX(), 1e-9), Math.max(box.getSizeY(), 1e-9), Math.max(box.getSizeZ(), 1e-9)));
		transform.setTranslation(new Vector3d(box.getCenter()));
		return transform;
	}

	public Point3f getCenter() {
		return null;
	}

	protected Transform2 getDefaultTransform() {
		return null;
	}

	public List<String> getDescriptions() {
		return null;
	}

	public int getDimension() {
		return 0;
	}

	public List<String> getDimensionLines() {
		return null;
	}

	public int getDimensions() {
		return 0;
	}

	public int getEndType() {
		return 0;
	}

	public float getExtent() {
		return 0f;
	}

	public int getHandleCount() {
		return 0;
	}

	public int getIndexState() {
		return 0;
	}

	public List<String> getInfoLines(Transform range, boolean isHeader, String prefix, String symmetry) {
		return null;
	}

	public float getMaxExtent() {
		return 0f;
	}

	public Point3f getOrigin(int pid, boolean absolute) {
		return null;
	}

	public Object getParameters() {
		return null;
	}

	public float getPickRadius() {
		return 0f;
	}

	/** The radius within which a pick takes the node, at least {@code minimum}. */
	public double getRadius(double minimum) {
		return Math.max(getPickRadius(), minimum);
	}

	/** Snaps the pick in {@code state} (anchor, scale, start point) to the node: sets its origin and tells whether it did. */
	public boolean adjust(DrawState state) {
		return false;
	}

	/** The node's point {@code i}, in the point type of its kind (each kind narrows it). */
	public Object getPoint(int i, boolean pointsOnly) {
		return null;
	}

	public FloatPoint getPointAt(int index, boolean s) {
		return null;
	}

	/** The point of the node at {@code index} as a world point, or null when it has none there. */
	public Point3 getPoint(int index) {
		FloatPoint point = getPointAt(index, true);
		return point != null ? new Point3(point) : null;
	}

	public ArrayList<FloatPoint> getPointList(int i, boolean scale) {
		return null;
	}

	public FloatPoint[] getPoints(int i, boolean scale) {
		return null;
	}

	public Point3f getPosition() {
		return null;
	}

	/** The node's position, moved by {@code transform} when one is given; null when the node has none. */
	public Point3 getPosition(Transform transform) {
		Point3f position = getPosition();
		if (position == null) {
			return null;
		}
		Point3 point = new Point3(position);
		if (transform != null) {
			transform.transform(point);
		}
		return point;
	}

	public Stream<Property> getProperties() {
		return null;
	}

	public Object getProperty(Property property) {
		return null;
	}

	public AccessMode getPropertyAccess(Property property, Object value) {
		return null;
	}

	public Map<Property, String> getPropertyLabels() {
		return null;
	}

	public Map<Property, String> getPropertyTooltips() {
		return null;
	}

	public Map<Property, String> getPropertyUnits() {
		return null;
	}

	public Object getPropertyValue(Property id) {
		return null;
	}

	public float getScale() {
		return 0f;
	}

	public int getSegmentCount() {
		return 0;
	}

	public int getSideCountA() {
		return 0;
	}

	public int getSideCountAlt() {
		return 0;
	}

	public int getSideCountB() {
		return 0;
	}

	public int getSideCountBAlt() {
		return 0;
	}

	public int getSliceCount() {
		return 0;
	}

	public int getSlices() {
		return 0;
	}

	public int getStackCount() {
		return 0;
	}

	public int getStacks() {
		return 0;
	}

	public int getStateCode() {
		return 0;
	}

	public int getStorageId() {
		return 0;
	}

	public int getSubtype() {
		return 0;
	}

	/** The box the node takes up in the scene, or null when it has none yet. */
	public Bounds getBounds() {
		return bounds;
	}

	/** The node's placement in its parent's frame; changes to it move the node. */
	public Transform2 getTransform() {
		return transform;
	}

	public void setTransform(Transform2 transform) {
		this.transform.set(transform);
		setModified(true);
	}

	public Object getTriangles() {
		return null;
	}

	public int getTypeCode() {
		return 0;
	}

	public int getTypeIdValue() {
		return 0;
	}

	public String getTypeName() {
		return null;
	}

	public double getVolume() {
		return 0.0;
	}

	public boolean hasContent() {
		return false;
	}

	public boolean hasOwnGeometry() {
		return false;
	}

	public int hitTest(int p, int q, Element2 element, Point3 r, double rx) {
		return 0;
	}

	public void init(AppContext4 ctx, Config2 cfg) {
	}

	public void initialize(AppContext4 appContext, Config2 config) {
	}

	public GeometryRenderer intersect(Point3 origin, Vector3 direction) {
		return null;
	}

	public boolean intersects(Bounds area) {
		return false;
	}

	public boolean isComposite() {
		return false;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isFixed() {
		return false;
	}

	public boolean isPlacementValid(DimensionDisplay display, Element2 parent) {
		return false;
	}

	public boolean isPlane() {
		return false;
	}

	public boolean isSolid() {
		return false;
	}

	public void loadParameters(List<String> p, Catalog catalog) {
	}

	public void paint(Element2 elem, Graphics2D g) {
	}

	public void parseParameters(List<String> dataList, Catalog ctx) {
	}

	public void placeAt(DimensionDisplay h, Element2 element, Point3 r, int modifiers, Candidate2 candidate, boolean gesture) {
	}

	public Stream<Property> propertyStream() {
		return null;
	}

	public boolean readData(DataInputStream stream, String formatId, String geoHint) {
		return false;
	}

	public void recompute() {
	}

	public void refresh() {
	}

	public void reset() {
	}

	public void resetShape() {
	}

	public void resetState() {
	}

	public void resetVertices() {
	}

	public boolean setFromSource(Tuple3 v, boolean rescale) {
		return false;
	}

	public boolean setPositionD(double x, double y, double z, boolean origin) {
		return false;
	}

	public boolean setPositionF(float x, float y, float z, boolean origin) {
		return false;
	}

	public AccessMode setProperty(Property property, Object value) {
		return null;
	}

	public boolean setPropertyValue(Property id, Object v, boolean undo) {
		return false;
	}

	public void setVertexMode(boolean enabled) {
	}

	public double signedDistance(double x, double y, double z) {
		return 0.0;
	}

	public Stream<Property> streamProperties() {
		return null;
	}

	public List<String> toLines() {
		return null;
	}

	public void updateBounds() {
	}

	public void updateGeometry() {
	}

	public boolean writeBuffer(ByteBuffer buf) {
		return false;
	}

	public void writeData(ExportOptions opts) {
	}

	public boolean writeTo(ByteBuffer bb) {
		return false;
	}

	// ---- hooks of the kinds that wrap an imported model (each kind overrides them)

	/** Whether the ray hits the node; the result takes the hit. */
	public boolean pick(PickRay ray, org.jogamp.java3d.utils.picking.PickResult result) {
		return false;
	}

	public geometry.Outline getOutline(int index, boolean rebuild) {
		return null;
	}

	/** Writes the node's own data; the base node has none. */
	public void writeTo(ExportOptions options) {
	}

	/** Reads the node's own data; false when the stream holds none for it. */
	public boolean readFrom(java.io.DataInputStream stream, String code, String materialPrefix) {
		return false;
	}

	/** Writes the extents of the node's bounds; false when it has none. */
	public boolean writeBounds(ByteBuffer buffer) {
		return false;
	}

	/** The counts of the node's model elements, by kind; the base node has none. */
	public int getCountA() {
		return 0;
	}

	public int getCountB() {
		return 0;
	}

	public int getCountC() {
		return 0;
	}

	public int getCountD() {
		return 0;
	}

	public int getPriority() {
		return 0;
	}

	public boolean isDetached() {
		return false;
	}

	public boolean isExpandable() {
		return false;
	}

	/** Whether the node is left out when its project is saved. */
	public boolean isTransient() {
		return false;
	}

	/** Unhooks the node from its views and models. */
	public void detach(boolean unsynched) {
	}

	/** The node's size, relative to the size its kind draws by default. */
	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		setRelativeSize(size, true);
	}

	public void setRelativeSize(float size, boolean notify) {
		this.size = size;
		if (notify) {
			setModified(true);
		}
	}

	/** Whether the node is drawn at all, in the map and in the 3D views. */
	public boolean isDrawn() {
		return drawn;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	public boolean isDrawnIn3D() {
		return drawnIn3D;
	}

	public void setDrawn(boolean drawn, boolean propagate) {
		applyPlacement(ColorKind.DRAWN, drawn, propagate);
	}

	public void setDrawnInMap(boolean drawn, boolean propagate) {
		applyPlacement(ColorKind.DRAWN_IN_MAP, drawn, propagate);
	}

	public void setDrawnIn3D(boolean drawn, boolean propagate) {
		applyPlacement(ColorKind.DRAWN_IN_3D, drawn, propagate);
	}

	/** Sets one of the display flags; the kinds that hold other nodes hand it on when {@code propagate}. */
	public void applyPlacement(ColorKind flag, boolean value, boolean propagate) {
		switch (flag) {
		case DRAWN:
			drawn = value;
			break;
		case DRAWN_IN_MAP:
			drawnInMap = value;
			break;
		case DRAWN_IN_3D:
			drawnIn3D = value;
			break;
		default:
			break;
		}
	}

	// ---- bounds, frames and display state of the kinds that place or wrap other nodes

	/** The node's box in its own frame, and the same box placed in its parent's frame; null until computed. */
	protected Bounds bounds;
	protected Bounds alternateBounds;
	private final Transform2 baseTransform = TransformUtil.newIdentity();
	private boolean dirty;
	private long flags;
	private boolean filled = true;
	private boolean outlined;
	private DataStore store;

	/** The frame the node's own transform is applied in; the identity unless the node's kind moves it. */
	public Transform2 getBaseTransform() {
		return baseTransform;
	}

	/** The node's own transform applied in its base frame: where the views draw it. */
	public Transform2 getDisplayTransform() {
		return TransformUtil.multiply(new Transform2[] { getBaseTransform(), getTransform() });
	}

	/** The node's own transform, without its base frame. */
	public Transform getOwnTransform() {
		return new Transform(getTransform());
	}

	/** Where the node stands in the scene, in double precision. */
	public Transform getPlacement() {
		return new Transform(getDisplayTransform());
	}

	/** Writes the node's type code and then its own data, as {@link FileParser} reads them back. */
	public void write(ExportOptions options) throws java.io.IOException {
		options.getStream().writeInt(getTypeCode());
		writeData(options);
	}

	/** Sets the node up in its own application and configuration. */
	public void initialize() {
		initialize(host, config);
	}

	/** Reads the node's own settings from the lines of an import; the base node has none. */
	public void importLines(List<String> lines, ImportSettings settings) {
	}

	/** Takes a changed property value over: the node is marked changed, and its listeners told when {@code notify}. */
	public void firePropertyChange(Property property, Object value, boolean notify, boolean undoable, boolean finished) {
		setModified(true);
		if (notify) {
			fireChange(Change.SPECIFIC_DATA_MODIFIED, finished);
		}
	}

	/** Whether the node updates its shape as soon as it changes. */
	public boolean isAutoUpdate() {
		return true;
	}

	/** The store the node is filed in, with its layers; null until it is filed. */
	public DataStore getLayers() {
		return store;
	}

	void setLayers(DataStore store) {
		this.store = store;
	}

	/** The name the store files the node's copies under. */
	public String getIndex() {
		return String.valueOf(getId());
	}

	/** Adds the node to the layer's items; the node is marked changed when {@code notify}. */
	public void addToLayer(Layer layer, Node2 after, boolean notify, boolean select, boolean expand, boolean refresh) {
		layer.addItem(this);
		if (select) {
			setSelected(true);
		}
		if (notify) {
			setModified(true);
		}
		if (refresh) {
			refresh();
		}
	}

	/** Brings the node's derived state up to date: its shape when {@code rebuild}, then its display. */
	public void refreshState(boolean rebuild, boolean refresh) {
		if (rebuild) {
			rebuild();
		}
		if (refresh) {
			refresh();
		}
	}

	/** The transform from the node's project into world coordinates. */
	public Transform getWorldTransform() {
		Config2 config = getConfig();
		return config != null ? config.getTransform(false) : new Transform();
	}

	/** The inverse of the node's transform: from its parent's frame into its own. */
	public Transform2 getInverseTransform() {
		return TransformUtil.invert(getTransform());
	}

	/** Called when the node's bounds were computed again. */
	protected void onBoundsChanged() {
	}

	/** Marks the node's shape as changed and to be drawn again (or as drawn). */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public long getFlags() {
		return flags;
	}

	public void setFlags(long flags, boolean notify) {
		this.flags = flags;
		if (notify) {
			setModified(true);
		}
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public void setOutlined(boolean outlined) {
		this.outlined = outlined;
	}

	public boolean isFilled() {
		return filled;
	}

	public boolean isOutlined() {
		return outlined;
	}

	/** The transparency the views draw the node with: 0 is opaque, 1 invisible. */
	public float getTransparency() {
		return 1f - getOpacity();
	}

	public void setTransparency(float transparency) {
		setOpacity(1f - transparency, false);
	}

	/** The colour the node is drawn with in its layer. */
	public Color getLayer() {
		return getMaterial();
	}

	/** Whether the node is selected, or is one of the given selection. */
	public boolean isSelectedIn(java.util.Collection<?> selection, boolean vertexOnly, boolean includeSelf) {
		return (includeSelf && isSelected()) || (selection != null && selection.contains(this));
	}

	/** The appearance style of the node: the highlighted one while it is in the selection, else none. */
	public String getHighlight(java.util.Collection<?> selection) {
		return isSelectedIn(selection, false, true) ? SelectionState.SELECTED_VERTEX.name() : null;
	}

	/** The node's geometry for the 3D views; the kinds with a shape override it. */
	public Object getGeometry() {
		return null;
	}

	@Override
	public String toString() {
		return getName();
	}
}
