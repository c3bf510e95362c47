// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A plane through a placement's location, normal to its axis. */
public class ModelData_Plane extends ModelData_Surface {
	private final ModelData_Axis3Placement position;

	public ModelData_Plane(ModelData_Axis3Placement position) {
		this.position = position;
	}

	public static ModelData_Plane Cast(ModelData_Surface surface) {
		return (ModelData_Plane) surface;
	}

	@Override
	public ModelData_SurfaceType Type() {
		return ModelData_SurfaceType.ModelData_ST_Plane;
	}

	public ModelData_Axis3Placement Position() {
		return position;
	}

	/** @return the normal of the plane */
	public ModelData_Direction Direction() {
		return position.Axis();
	}
}
