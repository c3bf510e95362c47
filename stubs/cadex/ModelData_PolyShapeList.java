// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

import java.util.List;

/** A list of mesh pieces. */
public class ModelData_PolyShapeList {
	private final List<ModelData_PolyVertexSet> sets;

	public ModelData_PolyShapeList(List<ModelData_PolyVertexSet> sets) {
		this.sets = sets;
	}

	public long Size() {
		return sets.size();
	}

	public ModelData_PolyVertexSet Access(long index) {
		return sets.get((int) index);
	}
}
