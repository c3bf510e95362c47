// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A placement: a location and an axis direction. */
public class ModelData_Axis2Placement {
	private final ModelData_Point location;
	private final ModelData_Direction axis;

	public ModelData_Axis2Placement(ModelData_Point location, ModelData_Direction axis) {
		this.location = location;
		this.axis = axis;
	}

	public ModelData_Point Location() {
		return location;
	}

	public ModelData_Direction Axis() {
		return axis;
	}
}
