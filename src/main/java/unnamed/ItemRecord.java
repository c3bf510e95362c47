package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

import geometry.Transform2;

/**
 * A record of a project: an item of a group (a page of a sequence, an entry
 * of a schedule) with its texts, its time span, its transform, its own
 * properties and the records linked to it.
 */
public class ItemRecord implements Item2, Attributed {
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
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	private Transform2 transform;
	private Element3 element;
	private final PropertyMap properties = new PropertyMap();
	private final ArrayList<ItemRecord> children = new ArrayList<>();
	private final ArrayList<Item2> items = new ArrayList<>();

	/** A record in the given group; the project registers it when the caller hands it on. */
	public ItemRecord(GroupNode2 folder, Project2 project) {
		this.folder = folder;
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

	public String getCode() {
		return this.code;
	}

	public String getStatus() {
		return this.status;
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

	public Transform2 getTransform() {
		return this.transform;
	}

	/** The scene element the record places. */
	public Element3 getElement() {
		return this.element;
	}

	public void setElement(Element3 element) {
		this.element = element;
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

	@Override
	public String toString() {
		return this.name;
	}
}
