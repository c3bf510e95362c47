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
public abstract class Node2 extends SceneObject implements Item, geometry.Shape, TransformTarget, Element6 {
	/** The identity transform that new transform groups of the scene start from. */
	public static final Transform3D DEFAULT_CAPS = new Transform3D();
	/** Whether nodes report debugging output. */
	public static boolean showDebug = false;

	private static int nextId = 1;

	protected AppContext4 host;
	protected Config2 config;
	private int id;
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
	private boolean editing;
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
	public static String defaultName(long number) {
		return "Node " + number;
	}

	/** The type name of a node kind by its stored code. */
	public static String typeName(int code) {
		return "Type " + code;
	}

	public AppContext4 getContext() {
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

	/** The item this node was derived from or belongs to, or null. */
	private Node2 parentItem;

	/** The tags the user gave the node. */
	private final java.util.Set<String> tags = new java.util.LinkedHashSet<>();

	public Node2 getParentItem() {
		return parentItem;
	}

	/** The part (0 to 1) of the area of the nodes of this node's store that this node and the nodes below it cover. */
	public double getShare() {
		return shareOf(Node2::getArea);
	}

	/** The part (0 to 1) of the volume of the nodes of this node's store that this node and the nodes below it take. */
	public double getSecondaryShare() {
		return shareOf(Node2::getVolume);
	}

	/** The part (0 to 1) of the nodes of this node's store that are this node or lie below it. */
	public double getTertiaryShare() {
		return shareOf(node -> 1.0);
	}

	private double shareOf(java.util.function.ToDoubleFunction<Node2> measure) {
		if (store == null) {
			return 0.0;
		}
		double total = 0.0;
		double own = 0.0;
		for (Node2 node : store.getNodes()) {
			double value = measure.applyAsDouble(node);
			total += value;
			for (Node2 item = node; item != null; item = item.parentItem) {
				if (item == this) {
					own += value;
					break;
				}
			}
		}
		return total > 0.0 ? own / total : 0.0;
	}

	/** The node in words: its name, with its description when {@code detailed} and it has one. */
	public String describe(boolean detailed) {
		String description = getDescription();
		return detailed && description != null && !description.isEmpty() ? getName() + " (" + description + ")" : getName();
	}

	/** Makes the node part of the item; with {@code notify} the node counts as changed. */
	public void setParentItem(Node2 parent, boolean notify, boolean propagate) {
		this.parentItem = parent;
		if (notify) {
			setModified(true);
		}
	}

	public java.util.Set<String> getTags() {
		return tags;
	}

	/** Gives the node the tags (none for null); with {@code notify} the node counts as changed. */
	public void setTags(java.util.Collection<String> tags, boolean notify) {
		this.tags.clear();
		if (tags != null) {
			this.tags.addAll(tags);
		}
		if (notify) {
			setModified(true);
		}
	}

	/** The panel that shows this node, or null. */
	private BasePanel2 panel;

	/** Shows this node in the panel; the panel that showed it before lets it go (null only lets go). */
	public void setPanel(BasePanel2 panel) {
		if (this.panel != null && this.panel != panel) {
			this.panel.retarget(this, null);
		}
		this.panel = panel;
		if (panel != null) {
			panel.setTarget(this);
		}
	}

	public Config2 getConfig() {
		return config;
	}

	/** How much the item weighs in a scene query's budget: one item, unless a kind of item says more. */
	public int getWeight() {
		return 1;
	}

	public long getId() {
		return id;
	}

	/** The id of the header node of the model file this node was read below; -1 when it names none. */
	private long parentId = -1;

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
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

	/** Sets the label; with {@code notify}, the node is marked changed. */
	public void setLabel(String label, boolean notify) {
		setLabel(label);
		if (notify) {
			setModified(true);
		}
	}

	/** Marks the time of the node's change. */
	public void setTimestamp(Date date) {
		setTime(date, false);
	}

	/** The node's attributes, by key (not a copy). */
	public Map<String, Object> getAttributeMap() {
		return attributes;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	/** The attribute of the node under the name; the first variant when it has none. */
	public Object getAttribute(String name, String... variant) {
		Object value = attributes.get(name);
		return value != null ? value : variant != null && variant.length > 0 ? variant[0] : null;
	}

	/** Calls the named member of the node: it answers with its attribute of that name. */
	public Object invoke(String member, String... args) {
		return getAttribute(member, args);
	}

	/** The application context the node is open in: the one it was made in, else the running one. */
	public AppContext4 getAppContext() {
		return host != null ? host : AppContext4.getInstance();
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

	/** Links the node to another under the name (kept as its attribute); with {@code notify}, the node counts as modified. */
	public void link(String name, Node2 node, boolean notify) {
		setAttribute(name, node, notify);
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

	/** Selects or deselects the node; with {@code notify} the node is redrawn to show it. */
	public void setSelected(boolean selected, boolean notify) {
		boolean changed = this.selected != selected;
		setSelected(selected);
		if (changed && notify) {
			refresh();
		}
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

	/** Marks the node as being edited in a view; when the edit ends its shape is made again. */
	public void setEditing(boolean editing) {
		this.editing = editing;
		if (!editing) {
			invalidate();
		}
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
	/** Whether the node lies in what the view shows: the view shows it and it has a place (valid bounds). */
	public boolean overlaps(DebugFlags viewer) {
		return viewer != null && isShownFor(viewer) && Bounds.isValid(getBounds());
	}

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

	public boolean setDate(Date date) {
		setModified(date, false);
		return true;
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

	/**
	 * Writes the node's entries for a download of it into the map, from the target file, the intermediate
	 * file and the folder of its files; a kind that has no entries of its own writes none.
	 */
	public void writeEntries(Map<?, ?> entries, java.io.File target, java.nio.file.Path intermediate, java.nio.file.Path folder) {
	}

	/** Labels the node with the text; an empty or null text shows its name again. */
	public void setText(String text) {
		setLabelStyle(text, text != null && !text.isEmpty());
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

	/** Tells the node's listeners about a change: the application hands it to the views and panels that follow the items. */
	public void fireChange(Change change, boolean immediate) {
		setModified(true);
		AppContext2 application = AppContext2.getInstance();
		if (application != null) {
			application.fireItemUpdate(new ChangeKind2(this, this, change, false));
		}
	}

	public void finish() {
	}

	public boolean supportsSection() {
		return false;
	}

	/** The width of one pixel of the node's image, in metres; -1 for the kinds without an image. */
	public double getPixelWidth() {
		return -1;
	}

	/** The height of one pixel of the node's image, in metres; -1 for the kinds without an image. */
	public double getPixelHeight() {
		return -1;
	}

	/** The thickness of the node, in metres; -1 for the kinds without one. */
	public float getThickness() {
		return -1;
	}

	/**
	 * Where the node stands: the names of its parent items and its own, from the top down, separated by
	 * slashes; with {@code withFile}, after the file it was read from.
	 */
	public String getStatus(boolean withFile) {
		StringBuilder path = new StringBuilder(String.valueOf(getName()));
		for (Node2 parent = getParentItem(); parent != null; parent = parent.getParentItem()) {
			path.insert(0, parent.getName() + "/");
		}
		if (withFile && getFile() != null) {
			path.insert(0, getFile() + ":");
		}
		return path.toString();
	}

	/** Whether the node is shown as a heat map (its "heatmap" attribute is on). */
	public boolean isHeatmap() {
		return Boolean.TRUE.equals(getAttribute("heatmap"));
	}

	/** Whether an overlay is drawn over the node (its "overlay" attribute is on). */
	public boolean hasOverlay() {
		return Boolean.TRUE.equals(getAttribute("overlay"));
	}

	/** Whether the node carries an annotation. */
	public boolean isAnnotated() {
		return getAnnotation() != null;
	}

	/** Whether the node shows only a part of its data (its "truncated" attribute is on). */
	public boolean isTruncated() {
		return Boolean.TRUE.equals(getAttribute("truncated"));
	}

	/** Whether the node is linked to the file it was read from. */
	public boolean isLinked() {
		return getFile() != null && !getFile().isEmpty();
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

	/** Whether the kind gives detail lines: its info lines, as a detail file lists them. */
	public boolean hasDetail() {
		return getInfoLines(null, false, null, null) != null;
	}

	/** The column headers of the summary lines of this kind of node; none by default. */
	public String[] getSummaryHeaders() {
		return new String[0];
	}

	/** Writes the node's summary line; a kind with a summary overrides it. */
	public void writeSummary(java.io.BufferedWriter writer) throws java.io.IOException {
	}

	/** Writes the node's detail lines: its info lines, one a line, then an empty line. */
	public void writeDetail(java.io.BufferedWriter writer) throws java.io.IOException {
		List<String> lines = getInfoLines(null, false, null, null);
		if (lines != null) {
			for (String line : lines) {
				writer.write(line + "\n");
			}
			writer.write("\n");
		}
	}

	/** Writes the node's record: its id, name and where it stands, moved by the transform when one is given. */
	public void writeRecord(GroupRecordWriter writer, Transform transform) throws java.io.IOException {
		writer.writeRecord(getId(), getName(), formatDetails(transform));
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

	/** A binding of the node's scene graph, made for the view, to the anchor node. */
	public SceneBinding createBinding(Element2 element, Node2 anchor) {
		SceneBinding binding = new SceneBinding();
		binding.anchor = anchor;
		binding.source = element;
		binding.branchGroup = createSceneGraph(element);
		return binding;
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
	public Point3f getPoint(int i, boolean pointsOnly) {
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

	public Point3f[] getPoints(int i, boolean scale) {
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

	public Map<Property, String> getPropertyLabels() {
		return new LinkedHashMap<>();
	}

	public Map<Property, String> getPropertyTooltips() {
		return new LinkedHashMap<>();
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

	/** The name of the node's kind, as the exports file and tag its nodes by: the class's own name unless the kind names itself. */
	public String getTypeName() {
		return getClass().getSimpleName();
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

	/** Puts the node into the scene tree, which grows around it if it has no root yet. */
	public void attachTo(SceneTree tree) {
		tree.insert(this, true);
	}

	/** The part of the node that the ray from {@code origin} along {@code direction} meets first, or null. */
	public GeometryRenderer pick(geometry.Point2 origin, geometry.Direction direction) {
		return intersect(new Point3(origin), new Vector3(direction));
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

	@Override
	public void updateFlagState(ColorKind flag, boolean drawn, boolean propagate) {
		applyPlacement(flag, drawn, propagate);
		// the third argument is the callers' "noemit": the views hear a drawn flag they show unless it is set
		if (!propagate && (flag == ColorKind.DRAWN_IN_3D || flag == ColorKind.DRAWN_IN_MAP)) {
			fireChange(flag == ColorKind.DRAWN_IN_3D ? Change.DRAWN_ON_3D_MODIFIED : Change.DRAWN_ON_TOP_VIEW_MODIFIED, false);
		}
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
		if (layer.getModel() != null && getLayers() == null) {
			layer.getModel().add(this, false);
		}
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

	/** Adds the node to the group's items, as {@link #addToLayer} adds it to a layer's. */
	public void addTo(Group2 group, Node2 after, boolean notify, boolean select, boolean expand, boolean refresh) {
		group.addItem(this);
		if (select) {
			setSelected(true);
		}
		if (notify) {
			setModified(true);
			// the project's views learn of the new node as of any other added item
			Config2 config = getConfig();
			if (config != null) {
				config.getAttachment().fire(Change.ITEM_ADDED, group.getSettings(), false, this);
			}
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
		return config != null ? config.getTransform(false) : TransformUtil.identity();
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

	/** Whether the flag (a bit of the node's flags, as {@link #setFlagOn} sets it) is set. */
	public boolean getFlag(byte flag) {
		return (getFlags() & (1L << flag)) != 0;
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

	// The scene object's hooks, answered from the node's own state and geometry.

	/** The point ({@code x}, {@code y}, {@code z}) taken out of {@code matrix} into the node's frame. */
	private Point3 toLocal(double x, double y, double z, Transform matrix) {
		Point3 p = new Point3(x, y, z);
		if (matrix != null) {
			Transform inverse = new Transform(matrix);
			inverse.invert();
			inverse.transform(p);
		}
		return p;
	}

	@Override
	public boolean setMode(DebugFlags viewer) {
		return isShownFor(viewer);
	}

	@Override
	public boolean isDrawable() {
		return isVisible() && isDrawn();
	}

	@Override
	public boolean accept(ViewMode k) {
		return isShownIn(k);
	}

	@Override
	public boolean isValid() {
		return !isDetached();
	}

	@Override
	public boolean offer(Candidate2 g) {
		return false;
	}

	@Override
	public int pickNearest(int index, int count, Element2 el, Point3 t, double p) {
		return hitTest(index, count, el, t, p);
	}

	@Override
	public int pickFar(int u, int vertices, Element2 element2, Point3 pick, double gain) {
		return hitTest(u, vertices, element2, pick, gain);
	}

	@Override
	public int pickDetailed(int index, int count, RenderState state, Element2 t, Point3 loc, Vector3 scale, double offset) {
		return hitTest(index, count, t, loc, offset);
	}

	@Override
	public int getCount() {
		return getPointCount();
	}

	@Override
	public geometry.GridPoint getItem(int index, Element2 element) {
		return null;
	}

	@Override
	public int attach(org.jogamp.java3d.Canvas3D element) {
		return -1;
	}

	@Override
	public boolean contains(int index, int count, Element2 element) {
		return index >= 0 && index < getPointCount();
	}

	@Override
	public boolean containsPoint(double x, double y, double z, Transform matrix) {
		Point3 p = toLocal(x, y, z, matrix);
		return contains(p.x, p.y, p.z);
	}

	@Override
	public boolean containsPoint(Point3 pos, Transform matrix) {
		return containsPoint(pos.x, pos.y, pos.z, matrix);
	}

	@Override
	public boolean isNearPoint(double x, double y, double z, Transform matrix) {
		Point3 p = toLocal(x, y, z, matrix);
		return computeDistance(p.x, p.y, p.z) <= getPickRadius();
	}

	@Override
	public boolean intersectsBounds(Bounds bnd, Transform matrix) {
		Bounds own = getBounds();
		return own != null && bnd != null && own.intersects(bnd);
	}

	@Override
	public boolean enclosesBounds(Bounds bnd, Transform matrix) {
		return containmentIn(bnd, matrix) == Containment.INCLUDED;
	}

	@Override
	public boolean overlapsBoundsIn(Bounds bnd, Transform matrix) {
		return containmentIn(bnd, matrix) != Containment.EXCLUDED;
	}

	@Override
	public Containment containmentIn(Bounds bnd, Transform matrix) {
		return boundsContainmentIn(bnd, matrix);
	}

	@Override
	public Containment boundsContainmentIn(Bounds bnd, Transform matrix) {
		Bounds own = getBounds();
		if (own == null || bnd == null || !own.intersects(bnd)) {
			return Containment.EXCLUDED;
		}
		Point3 lower = new Point3();
		Point3 upper = new Point3();
		own.getBounds(lower, upper);
		Point3 bl = new Point3();
		Point3 bu = new Point3();
		bnd.getBounds(bl, bu);
		boolean inside = lower.x >= bl.x && lower.y >= bl.y && lower.z >= bl.z
				&& upper.x <= bu.x && upper.y <= bu.y && upper.z <= bu.z;
		return inside ? Containment.INCLUDED : Containment.PARTIALLY;
	}

	@Override
	public double distanceToPoint(Point3 pos, Transform matrix) {
		return distanceToPoint(pos.x, pos.y, pos.z, matrix);
	}

	@Override
	public double distanceToPoint(double x, double y, double z, Transform matrix) {
		Point3 p = toLocal(x, y, z, matrix);
		return computeDistance(p.x, p.y, p.z);
	}

	@Override
	public double squaredDistanceTo(Point3 pos, Transform matrix) {
		double d = distanceToPoint(pos, matrix);
		return d * d;
	}

	@Override
	public double squaredDistanceTo(double x, double y, double z, Transform matrix) {
		double d = distanceToPoint(x, y, z, matrix);
		return d * d;
	}

	@Override
	public void setFlagOn(int flag, org.jogamp.java3d.Canvas3D element) {
		setFlags(getFlags() | (1L << flag), true);
	}

	@Override
	public boolean isLocked2(int id) {
		return isLocked();
	}

	@Override
	public boolean matches(DimensionDisplay viewer, Element2 element) {
		return isHandled(viewer, element);
	}

	@Override
	public void setLockedState(boolean lockedState) {
		setLocked(lockedState);
	}

	@Override
	public void apply(Change change, boolean inner, Object field) {
		fireChange(change, inner);
	}

	@Override
	public int getPointCount() {
		return getItemCount();
	}

	@Override
	public Transform2 getLocalTransform2() {
		return getTransform();
	}

	@Override
	public boolean moveTo(Point3f point, boolean noemit) {
		return setPositionF(point.x, point.y, point.z, false);
	}

	@Override
	public void applyOffsetToBase(Transform2 matrix) {
		getBaseTransform().mul(matrix, getBaseTransform());
		setModified(true);
	}

	@Override
	public Transform getTransformMatrix() {
		return getPlacement();
	}

	@Override
	public Transform getInverseTransformMatrix() {
		Transform inverse = getPlacement();
		inverse.invert();
		return inverse;
	}

	@Override
	public Bounds getRawBounds() {
		return bounds;
	}

	@Override
	public Bounds getRawBounds2() {
		return alternateBounds;
	}

	@Override
	public DataStoreView getDataStore() {
		return null;
	}

	@Override
	public java.util.Collection getSubMenuEntries(Object view) {
		List<MenuItem> entries = new ArrayList<>();
		ActionBinding.addBindings(entries, this, view);
		return entries;
	}

	@Override
	public double distanceTo(Point3 point) {
		return distanceTo(point.x, point.y, point.z);
	}

	@Override
	public boolean isActiveState() {
		return isActive();
	}

	@Override
	public boolean updateState(boolean active, boolean emit) {
		boolean changed = isActive() != active;
		setActive(active);
		if (changed && emit) {
			setModified(true);
		}
		return changed;
	}

	@Override
	public Annotation getAnnotation() {
		return annotation;
	}

	@Override
	public void setAnnotation(Annotation annotation, boolean notify) {
		this.annotation = annotation;
		if (notify) {
			setModified(true);
		}
	}

	private Annotation annotation;

	@Override
	public void writeTo(List<String> cells, int start, SceneObject listNode, Transform matrix, String buildingFile,
			boolean elementReplaceOnReady, boolean fieldStart) {
		cells.addAll(describe(matrix, false, getName(), getLabel()));
	}

	@Override
	public void writeColors(List<String> cells, int rows, SceneObject listNode, ArrayList<Color> colors, Transform matrix) {
		List<String> lines = getInfoLines(matrix, false, null, null);
		if (lines != null) {
			cells.addAll(lines);
		}
		if (getColor() != null) {
			colors.add(getColor());
		}
	}

	@Override
	public ConfigNode getParentNode() {
		return parentItem;
	}

	@Override
	public boolean canAdopt(ConfigNode n) {
		return false;
	}

	@Override
	public boolean getFlag() {
		return isEnabled();
	}

	@Override
	public void setFlag(boolean f, boolean supressNotification) {
		setEnabled(f, !supressNotification);
	}

	@Override
	public boolean setBooleanValue(boolean flag, boolean suppress) {
		boolean changed = isEnabled() != flag;
		setEnabled(flag, !suppress);
		return changed;
	}

	@Override
	public void apply(TransformMode tmode, PropertyMap modAttrs) {
	}

	@Override
	public String getTitle() {
		return getDisplayName();
	}

	@Override
	public PropertyMap getPropertyMap() {
		return getProperties();
	}

	@Override
	public ConfigMap getConfigMap() {
		return new ConfigMap();
	}

	/** The key under which a captured state keeps the node's transform. */
	private static final String STATE_TRANSFORM = "transform";

	/** The node's state with a copy of its transform, to go back to later (a transform dialog's revert). */
	@Override
	public ConfigMap captureState() {
		ConfigMap state = getConfigMap();
		state.put(STATE_TRANSFORM, new Transform2(getTransform()));
		return state;
	}

	/** Moves the node by the transform from the transform that {@code state} holds, else from its own. */
	@Override
	public void applyTransform(Transform transform, PropertyMap state, boolean notify, boolean record,
			boolean updateView, boolean force) {
		Object base = state != null ? state.get(STATE_TRANSFORM) : null;
		Transform2 moved = new Transform2(transform);
		moved.mul(base instanceof Transform2 ? (Transform2) base : getTransform());
		setTransform(moved);
		if (notify) {
			fireChange(Change.MATRIX_MODIFIED, true);
		}
	}

	@Override
	public Transform2 getMatrix() {
		return getTransform();
	}

	@Override
	public Transform2 getWorldMatrix() {
		return getDisplayTransform();
	}

	@Override
	public Object resolveReference(String key) {
		return getAttribute(key);
	}

	@Override
	public Object get(String key) {
		return getAttribute(key);
	}

	@Override
	public void put(String key, Object value, boolean notify) {
		setAttribute(key, value, notify);
	}

	@Override
	public Object getProperty(String key) {
		return getAttribute(key);
	}

	@Override
	public void setProperty(String key, Object value, boolean notify) {
		setAttribute(key, value, notify);
	}

	@Override
	public boolean isReady() {
		return !isDetached();
	}

	@Override
	public boolean isEnabled2() {
		return isEnabled();
	}

	@Override
	public void clearAll() {
		resetVertices();
	}

	@Override
	public void bind(int index, org.jogamp.java3d.Canvas3D canvas) {
	}

	@Override
	public boolean isSelected(int index) {
		return index == getSelectedIndex();
	}

	@Override
	public boolean isLocked2() {
		return isLocked();
	}

	@Override
	public Point3f getOption(int q, boolean restore) {
		return getPoint(q, restore);
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public boolean isHidden(int index) {
		return isHidden();
	}

	@Override
	public int getDepth() {
		return 0;
	}

	@Override
	public Bounds getBounds(BaseElement element) {
		return getBounds();
	}

	@Override
	public Transform2 getLocalTransform() {
		return getTransform();
	}

	@Override
	public void onReset() {
		reset();
	}

	@Override
	public long getTimestamp() {
		return getModifiedDate().getTime();
	}

	@Override
	public String getKey() {
		return String.valueOf(getId());
	}

	@Override
	public void setFlag(String id, boolean set) {
		setAttribute(id, set);
	}

	@Override
	public void clearProperties() {
	}

	@Override
	protected void applyColor(Color color, boolean notify, boolean propagate) {
		setColor(color, notify, propagate);
	}

	@Override
	protected boolean removeSelf() {
		detach(false);
		return true;
	}

	@Override
	protected boolean detachCheck(ConfigNode node) {
		return canDetach(node);
	}

	@Override
	protected boolean canDetach(ConfigNode node) {
		return !isLocked();
	}

	/** Builds the node's shape again; with {@code refresh}, its display too. */
	public void updateState(boolean refresh) {
		buildShape();
		if (refresh) {
			refresh();
		}
	}

	/** Whether the node's shape is built: its bounds are known. */
	public boolean hasShape() {
		return Bounds.isValid(bounds);
	}

	/** Brings the node's display up to date; with {@code rebuild}, its shape first. */
	public void refreshView(boolean rebuild) {
		refreshState(rebuild, true);
	}

	/** How the node's own sizes may be changed: not while it cannot be edited. */
	public AccessMode getAccessMode() {
		return isEditable() ? AccessMode.ENABLED : AccessMode.READ_ONLY;
	}

	/** Puts the tooltip of the property into the map: its label, with its unit when it has one. */
	public void addTooltip(Property property, Map<Property, String> map) {
		String label = getPropertyLabels().get(property);
		if (label == null) {
			label = property.toString();
		}
		String unit = getPropertyUnits() != null ? getPropertyUnits().get(property) : null;
		map.put(property, unit == null || unit.isEmpty() ? label : label + " [" + unit + "]");
	}

	/** Where the node stands. */
	public Point3f getOrigin() {
		return getPosition();
	}

	/** The point, moved by the transform when one is given, as "x y z" in metres with three decimals, then the suffix. */
	public String formatPosition(Point3f point, Transform transform, String suffix) {
		if (point == null) {
			return "";
		}
		return TransformUtil.formatPosition(point, transform, suffix);
	}

	/** The directions of the node's axes, turned by the transform when one is given, as three "(x, y, z)" triples. */
	public String formatOrientation(Transform transform) {
		Transform turn = getPlacement();
		if (transform != null) {
			turn.mul(transform, turn);
		}
		StringBuilder text = new StringBuilder();
		for (int axis = 0; axis < 3; axis++) {
			Vector3d direction = new Vector3d(axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
			turn.transform(direction);
			if (direction.length() > 0) {
				direction.normalize();
			}
			if (axis > 0) {
				text.append(' ');
			}
			text.append(String.format(java.util.Locale.US, "(%.3f, %.3f, %.3f)", direction.x, direction.y, direction.z));
		}
		return text.toString();
	}

	/** The box around the node's shape in the frame's own coordinates; null when the node has no shape. */
	public Bounds computeBounds(BaseElement frame) {
		if (!hasShape()) {
			return null;
		}
		Point3 lower = new Point3();
		Point3 upper = new Point3();
		bounds.getBounds(lower, upper);
		Transform placement = getPlacement();
		Bounds result = new Bounds();
		for (int corner = 0; corner < 8; corner++) {
			Point3 p = new Point3((corner & 1) == 0 ? lower.x : upper.x, (corner & 2) == 0 ? lower.y : upper.y,
					(corner & 4) == 0 ? lower.z : upper.z);
			placement.transform(p);
			result.include(frame.toLocalX(p.x, p.y, p.z), frame.toLocalY(p.x, p.y, p.z), frame.toLocalZ(p.x, p.y, p.z));
		}
		return result;
	}

	/** Tells the node's listeners that the property changed from {@code old}. */
	public void notifyPropertyChanged(Property property, Object old) {
		firePropertyChange(property, old, true, false, true);
	}

	/** Records that the property changed from {@code old}: the node is modified and, with {@code notify}, its listeners are told. */
	public void addPropertyValue(Property property, Object old, boolean notify, boolean undoable, boolean finished) {
		firePropertyChange(property, old, notify, undoable, finished);
	}

	/** Marks the node's display as out of date (or up to date). */
	public void markDirty(boolean dirty) {
		setDirty(dirty);
	}

	/** Starts the node's state with the flags. */
	public void initState(long flags, boolean notify) {
		setFlags(flags, notify);
	}

	/** Puts the node's state back to its start; with {@code refresh}, its display too. */
	public void resetState(boolean refresh) {
		resetState();
		if (refresh) {
			refresh();
		}
	}

	/** Takes a changed transform: the node's bounds follow it; with {@code notify}, its listeners are told. */
	public void updateTransform(boolean notify) {
		updateBounds();
		if (notify) {
			fireChange(Change.SPECIFIC_DATA_MODIFIED, true);
		}
	}

	/** The inverse of the node's transform. */
	public Transform2 getInverseMatrix() {
		return getInverseTransform();
	}

	/** The factor from the node's own units to the model's. */
	public float getUnitScale() {
		return getScale();
	}

	/** The length in the model's units when {@code scaled}, else as stored. */
	public float scaleValue(float value, boolean scaled) {
		return scaled ? value * getScale() : value;
	}

	/** A copy of the point, in the model's units when {@code scaled}; null for null. */
	public FloatPoint scalePoint(FloatPoint point, boolean scaled) {
		if (point == null) {
			return null;
		}
		FloatPoint copy = new FloatPoint(point);
		if (scaled) {
			copy.scale(getScale());
		}
		return copy;
	}

	/** A copy of the direction; directions do not change with the scale. Null for null. */
	public geometry.Vector2 scaleVector(geometry.Vector2 vector, boolean scaled) {
		return vector == null ? null : new geometry.Vector2(vector);
	}

	/** Puts the unit of the property's value into the map, when the value is an amount. */
	public void putUnit(Property property, Map<Property, String> units) {
		Object value = getPropertyValue(property);
		if (value instanceof Amount) {
			units.put(property, ((Amount<?>) value).getUnit().getLabel());
		}
	}

	/** Puts the unit of the property's value into the map, as {@link #putUnit} does. */
	public void addUnit(Property property, Map<Property, String> units) {
		putUnit(property, units);
	}

	/** Where the node stands and how it is turned, moved by the transform when one is given. */
	public String formatDetails(Transform transform) {
		return formatPosition(getOrigin(), transform, null) + " " + formatOrientation(transform);
	}

	/** Gives the node the id; 0 gives it the next free one. With {@code notify} the node counts as modified. */
	public void setId(long id, boolean notify) {
		synchronized (Node2.class) {
			this.id = id == 0 ? nextId++ : (int) id;
		}
		if (notify) {
			setModified(true);
		}
	}

	/** The distance from the point to the node as the kind measures it along its own shape; by default its distance. */
	public double distanceTo2(double x, double y, double z) {
		return distanceTo(x, y, z);
	}

	/** The direction of the node's own z axis, turned by the transform when one is given, as "(x, y, z)". */
	public String describeDirection(Transform transform) {
		Transform turn = getPlacement();
		if (transform != null) {
			turn.mul(transform, turn);
		}
		Vector3d direction = new Vector3d(0, 0, 1);
		turn.transform(direction);
		if (direction.length() > 0) {
			direction.normalize();
		}
		return String.format(java.util.Locale.US, "(%.3f, %.3f, %.3f)", direction.x, direction.y, direction.z);
	}

	/** The state stored for the named property: a number as it is, a flag as 1 or 0; -1 when there is none. */
	public int getState(String key) {
		Object value = getAttribute(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		return -1;
	}

	/** The code of the node's kind: its type name, else the name of its class. */
	public String getCode() {
		String type = getTypeName();
		return type != null ? type : getClass().getSimpleName();
	}

	/** The node's comment: its note. */
	public String getComment() {
		return getNote();
	}

	/** The stations of the node's project; null without a project. */
	public Catalog getCatalog() {
		return config != null ? config.getCatalog() : null;
	}

	/** The direction of the node's own z axis in its parent's frame. */
	public Vector3 getDirection() {
		Vector3d direction = new Vector3d(0, 0, 1);
		getPlacement().transform(direction);
		if (direction.length() > 0) {
			direction.normalize();
		}
		return new Vector3(direction);
	}

	// The values of the node's database record.

	/** The key that identifies the node in records and messages. */
	public String getIdentifier() {
		return getKey();
	}

	/** The level of the node among its kind: its priority. */
	public int getLevel() {
		return getPriority();
	}

	/** The text the node shows as its value: its label. */
	public String getValueText() {
		return getLabel();
	}

	/** The node's colour as a packed RGB number; -1 without a colour. */
	public int getColorIndex() {
		return getColor() != null ? getColor().getRGB() : -1;
	}

	/** The node's notes. */
	public String getNotes() {
		return getNote();
	}

	/** The node's remarks: its description. */
	public String getRemarks() {
		return getDescription();
	}

	/** The name of the node's group: the stored attribute "group", or null. */
	public String getGroupName() {
		Object group = getAttribute("group");
		return group != null ? group.toString() : null;
	}

	/** The category of the node: the name of its kind. */
	public String getCategory() {
		return getTypeName();
	}

	/** What the node is drawn with, under a key: the node itself, whose key names it. */
	public PropertyHolder getStyle() {
		return this;
	}

	/** The number of the node's kind. */
	public int getTypeId() {
		return getTypeCode();
	}

	/** Where the ray from the eye first meets the node; null for a kind that cannot be hit this way. */
	public Hit hitTest(Point3 eye, Vector3 ray) {
		return null;
	}

	/** Paints the handles of the node over the view; a kind without handles paints none. */
	public void paintHandles(Element2 view, Graphics2D g) {
	}
}
