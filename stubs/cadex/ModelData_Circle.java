// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A circle around a placement's location, in the plane normal to its axis. */
public class ModelData_Circle extends ModelData_Curve {
	private final ModelData_Axis2Placement position;
	private final double radius;

	public ModelData_Circle(ModelData_Axis2Placement position, double radius) {
		this.position = position;
		this.radius = radius;
	}

	public static ModelData_Circle Cast(ModelData_Curve curve) {
		return (ModelData_Circle) curve;
	}

	@Override
	public ModelData_CurveType Type() {
		return ModelData_CurveType.ModelData_CT_Circle;
	}

	public double Radius() {
		return radius;
	}

	public ModelData_Axis2Placement Position() {
		return position;
	}
}
