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

	public SpecialLayerItem(@Nullable AppContext4 context, @Nullable Node2 node) {
		super(context, node);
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
