package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The named list of image files of an object, with the one that is selected; the image list dialog
 * shows and edits it. Images dropped into a picture view make one of their own, a node of the project
 * placed where the station looked.
 */
public class ImageList extends Node2 {
	private final String name;
	private final List<Path> paths = new ArrayList<>();
	private int selected = -1;
	private final List<Runnable> listeners = new ArrayList<>();

	private geometry.Point3 location;
	private geometry.Vector3 direction;

	public ImageList(String name) {
		this.name = name;
	}

	/** The images dropped into a view of the host, a node of the project {@code config}; its name is the node's. */
	public ImageList(AppContext4 host, Config2 config) {
		super(host, config);
		this.name = null;
	}

	public String getName() {
		return this.name != null ? this.name : super.getName();
	}

	/** Places the images at the station, looking along the direction (in the frame of the images' project). */
	public void place(geometry.Vector3 direction, Candidate2 station, boolean notify) {
		this.location = new geometry.Point3(station.getPosition());
		this.direction = new geometry.Vector3(direction);
		if (notify) {
			setModified(true);
		}
	}

	/** Where the images were taken from; null until they are placed. */
	public geometry.Point3 getLocation() {
		return location;
	}

	/** The direction the images look in; null until they are placed. */
	public geometry.Vector3 getDirection() {
		return direction;
	}

	public List<Path> getPaths() {
		return this.paths;
	}

	/**
	 * Adds the file unless it is listed already; with {@code select} it becomes the selected one, with
	 * {@code notify} the listeners are told.
	 */
	public void addPath(Path path, boolean select, boolean notify) {
		if (path == null || this.paths.contains(path)) {
			return;
		}
		this.paths.add(path);
		if (select) {
			this.selected = this.paths.size() - 1;
		}
		if (notify) {
			fireChanged();
		}
	}

	/** Selects the file at the index (-1 for none). */
	public void select(int index, boolean notify) {
		this.selected = index >= 0 && index < this.paths.size() ? index : -1;
		if (notify) {
			fireChanged();
		}
	}

	/** The image of the file, or null when it cannot be read. */
	public BufferedImage loadImage(Path path) {
		if (path == null || !Files.isReadable(path)) {
			return null;
		}
		try {
			return ImageIO.read(path.toFile());
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			return null;
		}
	}

	public void addListener(Runnable listener) {
		this.listeners.add(listener);
	}

	private void fireChanged() {
		for (Runnable listener : new ArrayList<>(this.listeners)) {
			listener.run();
		}
	}
}
