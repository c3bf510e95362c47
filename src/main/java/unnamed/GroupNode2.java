package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

import geometry.Transform2;

/**
 * A named group of items (a sequence of pages or a schedule folder) with its
 * own transform and start date.
 */
public class GroupNode2 implements Wrappable, PopupSource {
	private String name;
	private String label;
	private String pathName;
	private final Calendar calendar = Calendar.getInstance();
	private Transform2 transform;
	private ArrayList<Item2> members = new ArrayList<>();
	private ArrayList<Item2> pages = new ArrayList<>();
	private boolean readOnly;
	private boolean expanded;
	private long modified;
	private Object state;
	private final ArrayList<DateRange> ranges = new ArrayList<>();
	private int constraintType;
	private SequenceType type = SequenceType.Sequenceur_Standard;

	/** A new group; the context registers it when the editor saves it. */
	public GroupNode2(AppContext4 context, String name, String label, long startMillis, Transform2 transform) {
		this.name = name;
		this.label = label;
		this.pathName = name;
		this.calendar.setTimeInMillis(startMillis);
		this.transform = transform;
	}

	/** The group of the records of a project. */
	public GroupNode2(Project2 project) {
		this(null, "", "", System.currentTimeMillis(), null);
	}

	public String getName() {
		return this.name;
	}

	/** The title of the group: its name. */
	public String getTitle() {
		return this.name;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
		touch();
	}

	public String getPathName() {
		return this.pathName;
	}

	public Calendar getCalendar() {
		return this.calendar;
	}

	public Transform2 getTransform() {
		return this.transform;
	}

	public void setTransform(Transform2 transform) {
		this.transform = transform;
		touch();
	}

	public ArrayList<Item2> getMembers() {
		return this.members;
	}

	public ArrayList<Item2> getItems() {
		return this.members;
	}

	public ArrayList<Item2> getPages() {
		return this.pages;
	}

	public void setPages(ArrayList<? extends Item2> pages) {
		this.pages = new ArrayList<>(pages);
		touch();
	}

	public void add(ItemRecord item) {
		if (item != null && !this.members.contains(item)) {
			this.members.add(item);
			touch();
		}
	}

	public void removeItem(ItemRecord item) {
		if (this.members.remove(item)) {
			touch();
		}
	}

	/** The record of the given name, or null. */
	public ItemRecord findByName(String name) {
		for (Item2 member : this.members) {
			if (member instanceof ItemRecord && ((ItemRecord) member).getName().equals(name)) {
				return (ItemRecord) member;
			}
		}
		return null;
	}

	public ItemRecord getItem(String name) {
		return findByName(name);
	}

	@Override
	public boolean isReadOnly() {
		return this.readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** The menu of the group: the group actions of {@link ActionDialogs}, over the main window. */
	@Override
	public java.util.Collection<MenuItem> getItems(Object areaOfApplication) {
		ArrayList<MenuItem> items = new ArrayList<>();
		AppContext window = AppContext.getInstance();
		items.add(new ButtonMenuEntry(new Message("Add"), () -> ActionDialogs.showAddDialog(window, this)));
		items.add(new ButtonMenuEntry(new Message("Edit"), () -> ActionDialogs.openNodeEditor(window, this)));
		items.add(new ButtonMenuEntry(new Message("Timeline"), () -> ActionDialogs.openNodeWindow(window, this)));
		items.add(new ButtonMenuEntry(new Message("Assign"), () -> ActionDialogs.chooseTargetFolder(window, this)));
		items.add(new ButtonMenuEntry(new Message("Export"), () -> ActionDialogs.exportToFile(window, this)));
		items.add(new ButtonMenuEntry(new Message("Enable"), () -> ActionDialogs.applyActivation(window, this, true)));
		items.add(new ButtonMenuEntry(new Message("Disable"), () -> ActionDialogs.applyActivation(window, this, false)));
		items.add(new ButtonMenuEntry(new Message("Delete"), () -> ActionDialogs.deleteNode(window, this)));
		return items;
	}

	/** Marks the group as changed now. */
	public void touch() {
		this.modified = System.currentTimeMillis();
	}

	/**
	 * Writes the report of the group's records as text, as the project's report does: the title and
	 * the note (when given), the header row, then a row for each record (name, label, start, end,
	 * status); only the active ones if asked, and only those that overlap the given span (when given).
	 */
	public void write(DataWriter out, String title, String note, Calendar from, boolean activeOnly, Calendar to)
			throws java.io.IOException {
		if (title != null) {
			out.writeBytes(title + "\n");
		}
		if (note != null) {
			out.writeBytes(note + "\n");
		}
		FormHelper.writeHeader(out);
		java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance();
		for (Item2 member : this.members) {
			if (!(member instanceof ItemRecord)) {
				continue;
			}
			ItemRecord item = (ItemRecord) member;
			if ((activeOnly && !item.isActive()) || (from != null && item.getEndTime().before(from))
					|| (to != null && item.getStartTime().after(to))) {
				continue;
			}
			out.writeBytes(String.join(";", item.getName(), item.getLabel(), format.format(item.getStartTime().getTime()),
					format.format(item.getEndTime().getTime()), item.getStatus()) + "\n");
		}
		out.flush();
	}

	/** The node the group stands for when it takes part in an event, or null. */
	private Node2 node;

	public Node2 getNode() {
		return this.node;
	}

	public void setNode(Node2 node) {
		this.node = node;
	}

	/** The object that holds the group's state menu, if any. */
	public Object getState() {
		return this.state;
	}

	public void setState(Object state) {
		this.state = state;
	}

	/** Adds a span that the group's items keep to. */
	public void addRange(DateRange range) {
		this.ranges.add(range);
		touch();
	}

	public void clearRanges() {
		this.ranges.clear();
		touch();
	}

	/**
	 * The span the group's items keep to: from the earliest start to the latest end of the spans
	 * added, or else of the group's items; null when the group has neither.
	 */
	public DateRange getDateRange() {
		long first = Long.MAX_VALUE;
		long last = Long.MIN_VALUE;
		if (!this.ranges.isEmpty()) {
			for (DateRange range : this.ranges) {
				first = Math.min(first, range.getStartDate().getTimeInMillis());
				last = Math.max(last, range.getEndDate().getTimeInMillis());
			}
		} else {
			for (Item2 item : this.members) {
				first = Math.min(first, item.getStart().getTimeInMillis());
				last = Math.max(last, item.getEnd().getTimeInMillis());
			}
		}
		if (first > last) {
			return null;
		}
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(first);
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(last);
		return new DateRange(start, end);
	}

	/** 0 keeps the group's items within its span, any other value lets them move freely. */
	/** How the sequence is played: along its pages, or as a camera path. */
	public SequenceType getType() {
		return this.type;
	}

	public void setType(SequenceType type) {
		this.type = type;
	}

	public int getConstraintType() {
		return this.constraintType;
	}

	public void setConstraintType(int constraintType) {
		this.constraintType = constraintType;
	}

	@Override
	public String toString() {
		return this.label != null && !this.label.isEmpty() ? this.label : this.name;
	}
}
