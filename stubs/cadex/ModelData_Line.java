// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A straight line. */
public class ModelData_Line extends ModelData_Curve {
	private final ModelData_Direction direction;

	public ModelData_Line(ModelData_Direction direction) {
		this.direction = direction;
	}

	public static ModelData_Line Cast(ModelData_Curve curve) {
		return (ModelData_Line) curve;
	}

	@Override
	public ModelData_CurveType Type() {
		return ModelData_CurveType.ModelData_CT_Line;
	}

	public ModelData_Direction Direction() {
		return direction;
	}
}
