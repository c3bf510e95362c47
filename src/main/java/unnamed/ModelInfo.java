package unnamed;

import java.nio.file.Path;

import geometry.Transform;

/**
 * The record of a model file that a group was loaded from or saved to: where it is, its format, the data it holds,
 * how it is shown, and the group it belongs to.
 */
public class ModelInfo {
	public String name;
	public String path;
	public String format;
	public String extension;
	public String type;
	public String key;
	public String hash;
	public String source;
	public String sourceType;
	public String sourceName;
	public String createdAt;
	public byte[] data;
	public PropertySet properties;
	public int settingsIndex;
	public int count;
	public int sizeLow;
	public int sizeHigh;
	public boolean psNumber;
	public boolean hidden;
	public boolean readOnly;
	public boolean compressed;
	public boolean ready;
	public boolean endOfRoute;
	private Group2 group;
	private Transform region;

	public Group2 getGroup() {
		return group;
	}

	public void setGroup(Group2 group) {
		this.group = group;
	}

	public void setPath(Path path) {
		this.path = path == null ? null : path.toString();
	}

	/** Hides or shows the group of this record with it. */
	public void applyHidden(boolean hidden) {
		this.hidden = hidden;
		if (group != null)
			group.setHidden(hidden);
	}

	public Transform getRegion() {
		return region;
	}

	public void setRegion(Transform region) {
		this.region = region;
	}
}
