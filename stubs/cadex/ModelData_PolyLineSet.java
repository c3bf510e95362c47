// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Poly-lines, each a row of points. */
public class ModelData_PolyLineSet extends ModelData_PolyVertexSet {
	private final ModelData_Point[][] lines;

	public ModelData_PolyLineSet(ModelData_Appearance appearance, ModelData_Point[][] lines) {
		super(appearance);
		this.lines = lines;
	}

	public static int GetTypeId() {
		return 2;
	}

	public static ModelData_PolyLineSet Cast(ModelData_PolyVertexSet set) {
		return (ModelData_PolyLineSet) set;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public int NumberOfPolyLines() {
		return lines.length;
	}

	public int NumberOfVertices(int line) {
		return lines[line].length;
	}

	public ModelData_Point Coordinate(int line, int vertex) {
		return lines[line][vertex];
	}
}
