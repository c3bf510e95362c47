package unnamed;

import java.nio.file.Path;
import java.util.List;

/**
 * A model that holds a point cloud, stored in an octree: the loaders take the points that pass filters out of it.
 */
public interface EdgeEntity extends EntityType {
	/** The octree of the cloud; null while none is loaded. */
	EdgeLoop getEdgeLoop();

	default EdgeLoop getLoop() {
		return getEdgeLoop();
	}

	/**
	 * Takes the points of the cloud that pass the filters (and the point flags) into the file, reporting to the task.
	 *
	 * @return what was taken, by key
	 */
	PropertyMap extract(List<Limit> filters, boolean append, int level, Path file, ProgressWorker task, ColorScale selection,
			Dataset flags, LoadOptions options);
}
