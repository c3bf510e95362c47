package unnamed;

import java.util.Date;

import geometry.Point3;

/**
 * A waypoint: a named place of the scene, as a waypoint file lists them, with its location, a
 * description, notes, a link, and the group path it is filed under.
 */
public class ViewContext extends Node2 {

	private Point3 location;
	private String notes = "";
	private String targetPath;
	private String targetName;

	public ViewContext(AppContext4 host, Config2 config) {
		super(host, config);
	}

	public void setModified(Date date) {
		setModified(date, false);
	}

	/** Where the waypoint lies, in the scene's frame; null until it is placed. */
	public Point3 getLocation() {
		return location == null ? null : new Point3(location);
	}

	/**
	 * Places the waypoint at the location given in the frame of the project {@code frame}, or in the
	 * scene's frame when that is null.
	 */
	public void setLocation(Point3 location, Config2 frame, boolean notify) {
		this.location = frame == null ? new Point3(location) : frame.transformPoint(new Point3(location), true);
		if (notify) {
			setModified(true);
		}
	}

	/** Sets the description, or with {@code replace} unset adds the text to it. */
	public void setDescription(String description, boolean notify, boolean replace) {
		String current = getDescription();
		setDescription(replace || current == null ? description : current + description, notify);
	}

	public String getNotes() {
		return notes;
	}

	/** Sets the notes, or with {@code replace} unset adds the text to them. */
	public void setNotes(String notes, boolean notify, boolean replace) {
		this.notes = replace ? notes : this.notes + notes;
		if (notify) {
			setModified(true);
		}
	}

	/** The path of the group the waypoint is filed under. */
	public String getTargetPath() {
		return targetPath;
	}

	public String getTargetName() {
		return targetName;
	}

	/**
	 * Files the waypoint under the group path, with the name of its target there when given: the waypoint
	 * joins the group of the project's layer entry at that path.
	 */
	public void setTarget(String path, String name) {
		this.targetPath = path;
		this.targetName = name;
		Settings3 root = getConfig() != null ? getConfig().getRootGroup().getSettings() : null;
		if (root != null && path != null) {
			Settings3 entry = root.addPath(path.split("/"), false, false, true, false);
			if (entry.getGroup() != null) {
				entry.getGroup().add(this);
			}
		}
	}
}
