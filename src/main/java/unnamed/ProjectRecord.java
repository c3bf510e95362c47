package unnamed;

import java.util.Date;

/**
 * The stored record of a project: its number and name, its revision and status, who owns it and when it was made and
 * last changed.
 */
public class ProjectRecord {

	private final long id;
	private final String name;
	private final String label;
	private final long revision;
	private final int status;
	private final String owner;
	private final Date created;
	private final Date modified;
	private final Category category = new Category();
	private boolean locked;
	private boolean shared;
	private boolean archived;
	private boolean template;
	private boolean published;
	private boolean readOnly;
	private String notes = "";
	private String comment = "";
	private String path = "";
	private String source = "";
	private String format = "";
	private int typeId;

	/** The category a project is filed under. */
	public static class Category {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	public ProjectRecord(long id, String name, String label, long revision, int status, String owner, Date created,
			Date modified) {
		this.id = id;
		this.name = name;
		this.label = label;
		this.revision = revision;
		this.status = status;
		this.owner = owner;
		this.created = created;
		this.modified = modified;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public long getRevision() {
		return revision;
	}

	/** The state of the project, by number. */
	public int getStatus() {
		return status;
	}

	public String getOwner() {
		return owner;
	}

	public Date getCreated() {
		return created;
	}

	/** When the project was last changed; null when it never was. */
	public Date getModified() {
		return modified;
	}

	public Category getCategory() {
		return category;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isShared() {
		return shared;
	}

	public boolean isArchived() {
		return archived;
	}

	public boolean isTemplate() {
		return template;
	}

	public boolean isPublished() {
		return published;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/** Sets the flags of the record: locked, shared, archived, a template, published and read-only. */
	public void setFlags(boolean locked, boolean shared, boolean archived, boolean template, boolean published,
			boolean readOnly) {
		this.locked = locked;
		this.shared = shared;
		this.archived = archived;
		this.template = template;
		this.published = published;
		this.readOnly = readOnly;
	}

	public String getNotes() {
		return notes;
	}

	public String getComment() {
		return comment;
	}

	/** Sets the notes and the comment of the record. */
	public void setText(String notes, String comment) {
		this.notes = notes;
		this.comment = comment;
	}

	/** The file the project is kept in, where it came from, and its format. */
	public String getPath() {
		return path;
	}

	public String getSource() {
		return source;
	}

	public String getFormat() {
		return format;
	}

	public void setFile(String path, String source, String format) {
		this.path = path;
		this.source = source;
		this.format = format;
	}

	/** The kind of project, by number. */
	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
}
