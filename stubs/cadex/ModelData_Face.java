// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** A face: a bounded piece of a surface, with its wires as sub-shapes. */
public class ModelData_Face extends ModelData_Shape {
	private final ModelData_Surface surface;
	final ModelData_Point2d parameterMin;
	final ModelData_Point2d parameterMax;

	/**
	 * @param parameterMin the lower corner of the face's range in the surface's parameters
	 * @param parameterMax the upper corner of that range
	 */
	public ModelData_Face(ModelData_Surface surface, ModelData_Point2d parameterMin, ModelData_Point2d parameterMax,
			ModelData_Shape... wires) {
		super(wires);
		this.surface = surface;
		this.parameterMin = parameterMin;
		this.parameterMax = parameterMax;
	}

	public static ModelData_Face Cast(ModelData_Shape shape) {
		return (ModelData_Face) shape;
	}

	public ModelData_Surface Surface() {
		return surface;
	}
}
