// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

import java.util.List;

/** Turns B-rep bodies into meshes. Meshing needs a CAD kernel, which is not here. */
public class ModelAlgo_BRepMesher {
	private final ModelAlgo_BRepMesherParameters parameters;

	public ModelAlgo_BRepMesher(ModelAlgo_BRepMesherParameters parameters) {
		this.parameters = parameters;
	}

	/** @return an empty list: without a kernel no body can be meshed */
	public ModelData_PolyShapeList Compute(ModelData_Body body) {
		return new ModelData_PolyShapeList(List.of());
	}
}
