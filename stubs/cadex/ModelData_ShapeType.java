// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Kinds of shapes to look for. */
public enum ModelData_ShapeType {
	ModelData_ST_Face(ModelData_Face.class);

	final Class<? extends ModelData_Shape> shapeClass;

	ModelData_ShapeType(Class<? extends ModelData_Shape> shapeClass) {
		this.shapeClass = shapeClass;
	}
}
