// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A body: a shape of faces (or edges, for a wireframe). */
public class ModelData_Body extends ModelData_Shape {
	private final ModelData_BodyType bodyType;

	public ModelData_Body(ModelData_BodyType bodyType, ModelData_Shape... subShapes) {
		super(subShapes);
		this.bodyType = bodyType;
	}

	public ModelData_BodyType BodyType() {
		return bodyType;
	}
}
