// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

import java.util.List;

/** A B-rep shape (body, face, wire or edge) made of sub-shapes. */
public class ModelData_Shape {
	final List<ModelData_Shape> subShapes;

	public ModelData_Shape(ModelData_Shape... subShapes) {
		this.subShapes = List.of(subShapes);
	}
}
