package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A file of the project's file list: where it lies, what was read of it on disk (dates, size),
 * its state against the project (new, outdated, up to date, ...), its validation record state
 * and the record data written by the record dialog. One line of the saved file list.
 */
public class FileEntry3 {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
	/** Separator of the fields of a saved line when the line itself does not say. */
	private static final String FIELDS = "[\t;|]";

	private final int id = NEXT_ID.getAndIncrement();
	private Path path;
	private ItemState itemState = ItemState.UNDEFINED;
	private ItemState initialState;
	private RecordState2 recordState;
	private boolean marked;
	private boolean ignored;
	private boolean present;
	private boolean visible = true;
	private String name;
	private String notes = "";
	private String author;
	private String lastEditor;
	private String projectId;
	private String applicationVersion;
	private String revision;
	private String creationRevision;
	private String origin;
	private String error;
	private String contentId;
	private Date creationDate;
	private Date modificationDate;
	private Date saveDate;
	private Date createdDate;
	private Date modifiedDate;
	private long fileSize;
	private long timestamp;
	private ColorScale project;
	private Document2 document;
	private ModelInfo info;
	private ItemRecord subscription;

	public FileEntry3(Path path) {
		this.path = path.toAbsolutePath();
		refresh();
	}

	/** Reads the dates and the size of the file again from the disk. */
	public void refresh() {
		try {
			BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
			createdDate = new Date(attributes.creationTime().toMillis());
			modifiedDate = new Date(attributes.lastModifiedTime().toMillis());
			fileSize = attributes.size();
			error = null;
		} catch (IOException e) {
			error = e.toString();
		}
	}

	/** Takes over what was read of the same file in a newer scan. */
	public void updateFrom(FileEntry3 other) {
		createdDate = other.createdDate;
		modifiedDate = other.modifiedDate;
		fileSize = other.fileSize;
		error = other.error;
		if (other.recordState != null) {
			recordState = other.recordState;
		}
	}

	/** One line of the saved file list, fields in the order {@link #parseLine} reads them. */
	public String formatRecord(String separator) {
		return String.join(separator, path.toString(), itemState.name(),
				recordState == null ? "" : recordState.name(), String.valueOf(ignored),
				String.valueOf(marked), revision == null ? "" : revision, String.valueOf(timestamp),
				contentId == null ? "" : contentId);
	}

	/** Reads a line written by {@link #formatRecord}; null if it holds no entry. */
	public static FileEntry3 parseLine(String line) {
		if (line == null || line.isBlank()) {
			return null;
		}
		String[] fields = line.split(FIELDS, -1);
		try {
			FileEntry3 entry = new FileEntry3(Paths.get(fields[0]));
			if (fields.length > 1 && !fields[1].isEmpty()) {
				entry.itemState = ItemState.valueOf(fields[1]);
				entry.initialState = entry.itemState;
			}
			if (fields.length > 2 && !fields[2].isEmpty()) {
				entry.recordState = RecordState2.valueOf(fields[2]);
			}
			if (fields.length > 3) {
				entry.ignored = Boolean.parseBoolean(fields[3]);
			}
			if (fields.length > 4) {
				entry.marked = Boolean.parseBoolean(fields[4]);
			}
			if (fields.length > 5 && !fields[5].isEmpty()) {
				entry.revision = fields[5];
			}
			if (fields.length > 6 && !fields[6].isEmpty()) {
				entry.timestamp = Long.parseLong(fields[6]);
			}
			if (fields.length > 7 && !fields[7].isEmpty()) {
				entry.contentId = fields[7];
			}
			return entry;
		} catch (RuntimeException e) {
			Log.logger.warn(line + ": " + e);
			return null;
		}
	}

	public Path getPath() {
		return path;
	}

	public String getPathText() {
		return path.toString();
	}

	public String getFilePath() {
		return path.toString();
	}

	public String getFileName() {
		return path.getFileName().toString();
	}

	public String getCanonicalName() {
		return getFileName().toLowerCase();
	}

	/** The file on disk, or null when it is gone. */
	public Path getSource() {
		return Files.exists(path) ? path : null;
	}

	public String getKey() {
		return contentId != null ? contentId : path.toString();
	}

	public String getIdentifier() {
		return projectId == null ? getFileName() : projectId + "/" + getFileName();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name != null ? name : getFileName();
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHidden() {
		return getFileName().startsWith(".");
	}

	public ItemState getItemState() {
		return itemState;
	}

	public ItemState getFileState() {
		return itemState;
	}

	public void setItemState(ItemState itemState) {
		if (initialState == null) {
			initialState = itemState;
		}
		this.itemState = itemState;
	}

	/** Marks the file state once the file is stored in the project. */
	public void setState(ItemState state) {
		setItemState(state);
	}

	public ItemState getInitialState() {
		return initialState;
	}

	public boolean isRefresh() {
		return itemState == ItemState.OUTDATED;
	}

	public RecordState2 getRecordState() {
		return recordState;
	}

	public RecordState2 getState() {
		return recordState;
	}

	public RecordState2 getValidationState() {
		return recordState;
	}

	public void setRecordState(RecordState2 recordState) {
		this.recordState = recordState;
	}

	public String getStatus() {
		return recordState != null ? recordState.getText() : itemState.getText();
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public boolean isExcluded() {
		return ignored;
	}

	public void setIgnored(boolean ignored) {
		this.ignored = ignored;
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isFiltered() {
		return !visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/** Whether the file was stored in the project once. */
	public boolean isTracked() {
		return timestamp != 0;
	}

	public boolean isSynchronized() {
		return isTracked() && contentId != null;
	}

	public boolean isShared() {
		return contentId != null;
	}

	public boolean isCharged() {
		return info != null;
	}

	public long getTime() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public Date getDate() {
		return modifiedDate;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getError() {
		return error;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public void setCreationRevision(String creationRevision) {
		this.creationRevision = creationRevision;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getDetails() {
		return notes;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getOriginDate() {
		return creationDate;
	}

	public void setModificationDate(Date modificationDate) {
		this.modificationDate = modificationDate;
	}

	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getOwner() {
		return author;
	}

	public String getOriginUser() {
		return author;
	}

	public void setLastEditor(String lastEditor) {
		this.lastEditor = lastEditor;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setApplicationVersion(String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public String getVersion() {
		return applicationVersion;
	}

	public String getOrigin() {
		return origin;
	}

	public String getDce() {
		return origin;
	}

	public ColorScale getProject() {
		return project;
	}

	public ColorScale getColorScale() {
		return project;
	}

	public String getProjectName() {
		return project == null ? null : project.getSuffix(false);
	}

	/** The selection of the project group that holds the items read from this file. */
	public Settings3 getSettings() {
		return ProjectValidation.fetchValidationState(this);
	}

	public Document2 getDocument() {
		return document;
	}

	public String getImportedId() {
		return info == null ? null : info.key;
	}

	/** The box the model of the file takes up: that of the group its model record belongs to; null when unknown. */
	public Bounds getBounds() {
		Group2 group = info == null ? null : info.getGroup();
		return group == null ? null : group.getBounds();
	}

	public void attachInfo(ModelInfo info) {
		this.info = info;
	}

	public ItemRecord getSubscription() {
		return subscription;
	}

	@Override
	public String toString() {
		return getName();
	}
}
