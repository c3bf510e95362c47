// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** The mesh representation of a part. */
public class ModelData_PolyRepresentation {
	private final ModelData_PolyShapeList shapes;

	public ModelData_PolyRepresentation(ModelData_PolyShapeList shapes) {
		this.shapes = shapes;
	}

	public ModelData_PolyShapeList Get() {
		return shapes;
	}
}
