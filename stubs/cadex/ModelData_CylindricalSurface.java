// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A cylinder around a placement's axis. */
public class ModelData_CylindricalSurface extends ModelData_Surface {
	private final ModelData_Axis3Placement position;
	private final double radius;

	public ModelData_CylindricalSurface(ModelData_Axis3Placement position, double radius) {
		this.position = position;
		this.radius = radius;
	}

	public static ModelData_CylindricalSurface Cast(ModelData_Surface surface) {
		return (ModelData_CylindricalSurface) surface;
	}

	@Override
	public ModelData_SurfaceType Type() {
		return ModelData_SurfaceType.ModelData_ST_Cylinder;
	}

	public double Radius() {
		return radius;
	}

	public ModelData_Axis3Placement Position() {
		return position;
	}

	/** @return the direction of the cylinder's axis */
	public ModelData_Direction Direction() {
		return position.Axis();
	}
}
