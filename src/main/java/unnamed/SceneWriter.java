package unnamed;

import cadex.ModelData_Appearance;
import cadex.ModelData_Assembly;
import cadex.ModelData_Model.VoidElementVisitor;
import cadex.ModelData_Part;

import java.awt.Color;
import java.io.IOException;
import java.nio.file.Path;

/**
 * Reads the scene values of the CAD model elements written out with the scene, and writes the scene of a
 * CAD model: it visits the model's parts, telling the converter's progress, and writes each converted node.
 */
final class SceneWriter extends VoidElementVisitor {
	private CadModelConverter owner;
	private DataWriter out;
	private int step;

	private SceneWriter() {
	}

	SceneWriter(String path, boolean firstOption, Settings3 settings, boolean secondOption, boolean thirdOption,
			boolean fourthOption, geometry.Transform transform, AppContext4 context, CadModelConverter owner,
			boolean splitFaces, boolean doubleSided, boolean keepNormals, DataWriter out, String createdAt,
			String sourceName, boolean ready) {
		this.owner = owner;
		this.out = out;
		if (out == null) {
			return;
		}
		// the head ChunkLoader reads first: the meta data, no node headers, and no count of the chunks that follow
		PropertyMap meta = new PropertyMap();
		meta.put(ChunkLoader.SECTION_TYPE_KEY, ExportFormat.MSZ.getExtension().getExtension());
		try {
			ChunkLoader.writeMap(out, meta);
			out.writeInt(0);
			out.writeBoolean(false);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Counts the part towards the converter's progress. */
	@Override
	public void Apply(ModelData_Part part) {
		owner.reportProgress(++step);
	}

	/** Writes the node as a chunk: its type code and its own data (its colour among it), as ChunkLoader reads it. */
	void writeEntry(Node2 node, Color color) {
		if (out == null) {
			return;
		}
		try {
			node.write(new ExportOptions(out, 0, 0));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** The texture image file of the appearance; null, as the appearances of the CAD stand-in carry colours only. */
	Path getPath(ModelData_Appearance appearance) {
		return null;
	}

	/** The color of the assembly's appearance, or null when it has none. */
	static Color colorOf(final ModelData_Assembly assembly) {
		return assembly == null ? null : ColorConversions.toAwtColor(assembly.Appearance());
	}
}
