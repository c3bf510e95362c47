// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** An ellipse. */
public class ModelData_Ellipse extends ModelData_Curve {

	public static ModelData_Ellipse Cast(ModelData_Curve curve) {
		return (ModelData_Ellipse) curve;
	}

	@Override
	public ModelData_CurveType Type() {
		return ModelData_CurveType.ModelData_CT_Ellipse;
	}
}
