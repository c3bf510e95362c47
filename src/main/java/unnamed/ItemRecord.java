package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

import geometry.Transform2;

/**
 * A record of a project: an item of a group (a page of a sequence, an entry
 * of a schedule) with its texts, its time span, its transform, its own
 * properties and the records linked to it.
 */
public class ItemRecord implements Item2, Attributed, TimedItem, GroupMember, PopupSource {
	private GroupNode2 folder;
	private String name = "";
	private String label = "";
	private String code = "";
	private String status = "";
	private String comment = "";
	private String note;
	private String layerName = "";
	private int top;
	private boolean active;
	private boolean dirty;
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	private Transform2 transform;
	private Element3 element;
	private Attachment2 attachment;
	private Object value;
	private Object data;
	private Item2 layer;
	private ItemRecord model;
	private geometry.Point3 pivot = new geometry.Point3();
	private ConfigMap configMap;
	private String referenceKey = "";
	private Object reference;
	private ItemRecord groupLeader;
	private final ArrayList<GroupMember> groupMembers = new ArrayList<>();
	private final PropertyMap properties = new PropertyMap();
	private final ArrayList<ItemRecord> children = new ArrayList<>();
	private final ArrayList<Item2> items = new ArrayList<>();
	private final ArrayList<Vitality> vitalities = new ArrayList<>();

	/**
	 * A record in the given group, its data kept in a folder named after the group (not placed yet); the project
	 * registers it when the caller hands it on.
	 */
	public ItemRecord(GroupNode2 folder, Project2 project) {
		this.folder = folder;
		this.data = new Folder(folder.getName(), null);
	}

	public String getName() {
		return this.name;
	}

	public void setTitle(String title) {
		this.name = title != null ? title : "";
	}

	/** The number of a page is its name in its sequence. */
	public void setNumber(String number) {
		setTitle(number);
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getCode() {
		return this.code;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getComment() {
		return this.comment;
	}

	public String getNote() {
		return this.note;
	}

	@Override
	public String getLayerName() {
		return this.layerName;
	}

	@Override
	public int getTop() {
		return this.top;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** The group the record stands in. */
	public GroupNode2 getGroup() {
		return this.folder;
	}

	public GroupNode2 getGroupNode() {
		return this.folder;
	}

	public GroupNode2 getParent() {
		return this.folder;
	}

	public GroupNode2 getParentNode() {
		return this.folder;
	}

	public void setFolder(GroupNode2 folder) {
		this.folder = folder;
	}

	/** The records that link to this one. */
	public ArrayList<ItemRecord> getChildren() {
		return this.children;
	}

	/** The records this one links to. */
	public ArrayList<Item2> getItems() {
		return this.items;
	}

	public void link(ItemRecord other) {
		if (other != null && !this.items.contains(other)) {
			this.items.add(other);
		}
	}

	@Override
	public Calendar getStart() {
		return this.start;
	}

	@Override
	public Calendar getStartDate() {
		return this.start;
	}

	public Calendar getStartTime() {
		return this.start;
	}

	public Calendar getCalendar() {
		return this.start;
	}

	public Calendar getEndTime() {
		return this.end;
	}

	@Override
	public long getDurationMillis() {
		return this.end.getTimeInMillis() - this.start.getTimeInMillis();
	}

	@Override
	public Calendar getEnd() {
		return this.end;
	}

	@Override
	public long getDuration() {
		return getDurationMillis();
	}

	@Override
	public void setDuration(long millis) {
		this.end.setTimeInMillis(this.start.getTimeInMillis() + millis);
	}

	@Override
	public ArrayList<Item2> getLinks() {
		return this.items;
	}

	@Override
	public ArrayList<ItemRecord> getFollowers() {
		return this.children;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	@Override
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	@Override
	public void shiftBy(long millis) {
		this.start.setTimeInMillis(this.start.getTimeInMillis() + millis);
		this.end.setTimeInMillis(this.end.getTimeInMillis() + millis);
	}

	/** Starts the record when the last of the records it links to ends, keeping its duration. */
	@Override
	public void recalculate() {
		long latestEnd = Long.MIN_VALUE;
		for (Item2 link : this.items) {
			latestEnd = Math.max(latestEnd, link.getEnd().getTimeInMillis());
		}
		if (latestEnd != Long.MIN_VALUE) {
			shiftBy(latestEnd - this.start.getTimeInMillis());
		}
	}

	public Transform2 getTransform() {
		return this.transform;
	}

	private SliderSpecs sliderSpecs;
	private final ArrayList<SceneElement> sceneElements = new ArrayList<>();

	/** The sliders its position editor shows. */
	public SliderSpecs getSliderSpecs() {
		if (this.sliderSpecs == null) {
			this.sliderSpecs = new SliderSpecs();
		}
		return this.sliderSpecs;
	}

	/** The span of the record, or null when it ends no later than it starts. */
	public DateRange getTimeRange() {
		return this.end.after(this.start) ? new DateRange(this.start, this.end) : null;
	}

	/** Takes the properties of its element as its own, before they are edited. */
	public void initialize() {
		if (this.element != null) {
			applyPropertyMap(this.element.getPropertyMap());
		}
	}

	/** Puts the record at its start: the moment of its properties is the start time. */
	public void initializeTime() {
		setTime(this.start.getTimeInMillis());
	}

	/** Puts the record at the moment, in milliseconds: its properties hold it as their time. */
	public void setTime(long millis) {
		this.properties.put("time", millis);
	}

	/** The scene elements that show the record; the first one shows its media. */
	public ArrayList<SceneElement> getSceneElements() {
		if (this.sceneElements.isEmpty()) {
			this.sceneElements.add(new SceneElement());
		}
		return this.sceneElements;
	}

	/** Takes over a change of its sequence: starts again after the records it links to and counts as changed. */
	public void applyChanges() {
		recalculate();
		setDirty(true);
	}

	/** The scene element the record places. */
	public Element3 getElement() {
		return this.element;
	}

	public void setElement(Element3 element) {
		this.element = element;
	}

	/** The periods in which the record's element is shown. */
	public ArrayList<Vitality> getVitalities() {
		return this.vitalities;
	}

	/** The scene elements of the record: its periods. */
	public ArrayList<Vitality> getElements() {
		return this.vitalities;
	}

	/** The period of the given id; null when there is none. */
	public Vitality findByName(String id) {
		for (Vitality vitality : this.vitalities) {
			if (vitality.getId().equals(id)) {
				return vitality;
			}
		}
		return null;
	}

	/** The group that owns the record. */
	public GroupNode2 getOwner() {
		return this.folder;
	}

	/** The category of the record: its group, by its label. */
	public GroupNode2 getCategory() {
		return this.folder;
	}

	/** What the record stands for (a scene object, a folder of the document); null when nothing. */
	public Object getData() {
		return this.data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object getValue() {
		return this.value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getTitle() {
		return this.name;
	}

	/** The name the record is listed under as a model of an entity. */
	public String getModelName() {
		return this.name;
	}

	/** The layer the record is shown on; null when none. */
	public Item2 getLayer() {
		return this.layer;
	}

	public void setLayer(Item2 layer) {
		this.layer = layer;
		this.layerName = layer != null ? layer.getLayerName() : "";
	}

	/** How long the record lasts, in milliseconds. */
	public long getLength() {
		return getDurationMillis();
	}

	public void setLength(long millis) {
		setDuration(millis);
	}

	/** Where the record places its element: its transform. */
	public Transform2 getPlacement() {
		return this.transform;
	}

	public void setPlacement(Transform2 placement) {
		this.transform = placement;
	}

	/**
	 * How far the placement moves the element from where the element stands by itself: the
	 * placement with the element's own translation taken off; null without a placement.
	 */
	public Transform2 getPlacementDelta() {
		if (this.transform == null) {
			return null;
		}
		Transform2 delta = new Transform2(this.transform);
		Transform2 own = this.element != null ? this.element.getMatrix() : null;
		if (own != null) {
			delta.m03 -= own.m03;
			delta.m13 -= own.m13;
			delta.m23 -= own.m23;
		}
		return delta;
	}

	/** The model record whose pivot the record turns about; null when none. */
	public ItemRecord getModel() {
		return this.model;
	}

	public void setModel(ItemRecord model) {
		this.model = model;
	}

	public geometry.Point3 getPivot() {
		return this.pivot;
	}

	public void setPivot(geometry.Point3 pivot) {
		this.pivot = pivot;
	}

	/** The stored transforms of the record's element. */
	public ConfigMap getConfigMap() {
		return this.configMap;
	}

	public void setConfigMap(ConfigMap configMap) {
		this.configMap = configMap;
	}

	/** The key that names, seen from the record's element, the element the record refers to. */
	public String getReferenceKey() {
		return this.referenceKey;
	}

	public void setReferenceKey(String key) {
		this.referenceKey = key != null ? key : "";
	}

	public Object getReference() {
		return this.reference;
	}

	public void setReference(Object reference) {
		this.reference = reference;
	}

	/** The records that move with this one. */
	public ArrayList<GroupMember> getGroupMembers() {
		return this.groupMembers;
	}

	public void addGroupMember(GroupMember member) {
		if (member != null && member != this && !this.groupMembers.contains(member)) {
			this.groupMembers.add(member);
		}
	}

	public void removeGroupMember(GroupMember member) {
		this.groupMembers.remove(member);
	}

	/** The record this one moves with; null when it leads itself. */
	public ItemRecord getGroupLeader() {
		return this.groupLeader;
	}

	@Override
	public void joinGroup(ItemRecord leader) {
		this.groupLeader = leader;
	}

	@Override
	public void leaveGroup(ItemRecord leader) {
		if (this.groupLeader == leader) {
			this.groupLeader = null;
		}
	}

	/** Puts the members in step with the record: they take its layer, its length and its placement. */
	public void updateGroup() {
		for (GroupMember member : this.groupMembers) {
			if (member instanceof ItemRecord) {
				ItemRecord record = (ItemRecord) member;
				record.setLayer(this.layer);
				record.setLength(getLength());
				record.setPlacement(this.transform != null ? new Transform2(this.transform) : null);
			}
		}
	}

	/** The site the record is placed at; null when none. */
	public Attachment2 getAttachment() {
		return this.attachment;
	}

	public void setAttachment(Attachment2 attachment) {
		this.attachment = attachment;
	}

	public Object getProperty(String key) {
		return this.properties.get(key);
	}

	@Override
	public Object getAttribute(String name, String... variant) {
		return this.properties.get(name);
	}

	/** A copy of the record's own properties. */
	public PropertyMap getCurrentPropertyMap() {
		return new PropertyMap(this.properties);
	}

	public void applyPropertyMap(PropertyMap values) {
		if (values != null) {
			this.properties.putAll(values);
		}
	}

	/** A right click on the record's bar opens the record's edit dialog. */
	@Override
	public void handleClick(java.awt.event.MouseEvent event) {
		if (event.getButton() == java.awt.event.MouseEvent.BUTTON3 && AppContext.getInstance() != null) {
			ActionDialogs.showEditDialog(AppContext.getInstance(), this);
		}
	}

	/**
	 * The menu of the record: the record actions of {@link ActionDialogs} and its links, over the main
	 * window; in the class tree also its position editor.
	 */
	@Override
	public java.util.Collection<MenuItem> getItems(Object areaOfApplication) {
		ArrayList<MenuItem> items = new ArrayList<>();
		AppContext window = AppContext.getInstance();
		items.add(new ButtonMenuEntry(new Message("Edit"), () -> ActionDialogs.showEditDialog(window, this)));
		items.add(new ButtonMenuEntry(new Message("Details"), () -> ActionDialogs.showDetailsDialog(window, this)));
		items.add(new ButtonMenuEntry(new Message("Schedule"), () -> ActionDialogs.showFormDialog(window, this)));
		items.add(new ButtonMenuEntry(new Message("Links"), () -> {
			ItemPickerDialog dialog = new ItemPickerDialog(this.name, window.getController(), this);
			window.getController().register(dialog);
			dialog.pack();
			dialog.setVisible(true);
		}));
		if (areaOfApplication instanceof ClassTreePanel) {
			items.add(new ButtonMenuEntry(new Message("Position"),
					() -> ((ClassTreePanel) areaOfApplication).openEditDialog(window, this)));
		}
		items.add(new ButtonMenuEntry(new Message("Show"), () -> ActionDialogs.revealElement(window, this)));
		items.add(new ButtonMenuEntry(new Message("Unlink"), () -> ActionDialogs.unlinkItem(window, this)));
		items.add(new ButtonMenuEntry(new Message("Remove"), () -> ActionDialogs.deleteItem(window, this)));
		items.add(new ButtonMenuEntry(new Message("Delete"), () -> ActionDialogs.removeItem(window, this)));
		return items;
	}

	/** The tooltip text of the record: its name, its label and its time span. */
	@Override
	public String describe() {
		java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance();
		StringBuilder text = new StringBuilder("<b>").append(this.name).append("</b>");
		if (this.label != null && !this.label.isEmpty()) {
			text.append("<br>").append(this.label);
		}
		text.append("<br>").append(format.format(this.start.getTime())).append(" - ")
				.append(format.format(this.end.getTime()));
		return text.toString();
	}

	@Override
	public String toString() {
		return this.name;
	}
}
