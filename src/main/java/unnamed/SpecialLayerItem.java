package unnamed;

import annotations.Nullable;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A scene item for a special layer of the scene, such as a section through a node or the owner of
 * an octree context that a pick hit; it is made with {@link SceneItem#instantiate(Node2, Class)}.
 */
public class SpecialLayerItem extends SceneItem {

	/** The number of points of the layer, as its last load counted them. */
	public int pointCount;

	public SpecialLayerItem(@Nullable AppContext4 context, @Nullable Node2 node) {
		super(context, node);
	}

	/** Shows the section: it joins the items of its context (the current one without its own) and becomes the selection. */
	public void show() {
		AppContext4 context = getAppContext() != null ? getAppContext() : AppContext4.getInstance();
		setVisible(true);
		context.addItem(this);
		AppContext3.getInstance().select(this);
	}

	/**
	 * The box of the project's cloud that the item's sphere about the centre takes in: the sphere's box, grown by the
	 * margin, cut to the box of the cloud; null when the project has no cloud, an empty box when they do not meet.
	 */
	public static Bounds computeBounds(double margin, RoundItem item, geometry.Point3 center) {
		Config2 space = item.getSpace();
		EdgeLoop cloud = space != null ? space.getEdgeLoop() : null;
		Bounds cloudBounds = cloud != null ? cloud.getGeometry() : null;
		if (!Bounds.isValid(cloudBounds) || center == null) {
			return null;
		}
		double r = item.getRadius(false) + margin;
		geometry.Point3 low = cloudBounds.getMin();
		geometry.Point3 high = cloudBounds.getMax();
		Bounds box = new Bounds();
		double x1 = Math.max(center.x - r, low.x), y1 = Math.max(center.y - r, low.y), z1 = Math.max(center.z - r, low.z);
		double x2 = Math.min(center.x + r, high.x), y2 = Math.min(center.y + r, high.y), z2 = Math.min(center.z + r, high.z);
		if (x1 <= x2 && y1 <= y2 && z1 <= z2) {
			box.include(x1, y1, z1);
			box.include(x2, y2, z2);
		}
		return box;
	}

	/**
	 * Writes the layer to a file in the node format ({@link #write(ExportOptions)}); an existing file
	 * is only replaced when {@code overwrite} is set. The task is the one that shows the progress.
	 * @return whether the file was written
	 */
	public boolean write(Path file, ProgressWorker task, boolean overwrite) {
		if (!overwrite && Files.exists(file))
			return false;
		try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(Files.newOutputStream(file)))) {
			write(new ExportOptions(out, 0, 0));
			return true;
		} catch (IOException e) {
			Log.LOGGER.error(e.getMessage(), e);
			return false;
		}
	}
}
