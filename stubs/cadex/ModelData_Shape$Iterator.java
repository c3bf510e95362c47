// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Walks the direct sub-shapes of a shape, or all its sub-shapes of one type. */
public class ModelData_Shape$Iterator {
	private final Iterator<ModelData_Shape> shapes;

	public ModelData_Shape$Iterator(ModelData_Shape shape) {
		shapes = shape.subShapes.iterator();
	}

	public ModelData_Shape$Iterator(ModelData_Shape shape, ModelData_ShapeType type) {
		List<ModelData_Shape> found = new ArrayList<>();
		collect(shape, type, found);
		shapes = found.iterator();
	}

	private static void collect(ModelData_Shape shape, ModelData_ShapeType type, List<ModelData_Shape> found) {
		for (ModelData_Shape sub : shape.subShapes) {
			if (type.shapeClass.isInstance(sub)) {
				found.add(sub);
			} else {
				collect(sub, type, found);
			}
		}
	}

	public boolean HasNext() {
		return shapes.hasNext();
	}

	public ModelData_Shape Next() {
		return shapes.next();
	}
}
