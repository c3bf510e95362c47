// Stand-in for the CAD exchange SDK "cadex", which no registry serves. No CAD kernel is here: the
// model containers hold and hand back what they are given, readers and writers cannot read or write.
package cadex;

/** Triangles indexing shared vertices, normals and texture coordinates. */
public class ModelData_IndexedTriangleSet extends ModelData_PolyVertexSet {
	private final ModelData_Point[] coordinates;
	private final ModelData_Vectorf[] normals;
	private final ModelData_Point2d[] uvCoordinates;
	private final int[][] coordinateIndices;
	private final int[][] normalIndices;
	private final int[][] uvIndices;

	/** Each index array holds three indices a face. */
	public ModelData_IndexedTriangleSet(ModelData_Appearance appearance, ModelData_Point[] coordinates,
			ModelData_Vectorf[] normals, ModelData_Point2d[] uvCoordinates, int[][] coordinateIndices,
			int[][] normalIndices, int[][] uvIndices) {
		super(appearance);
		this.coordinates = coordinates;
		this.normals = normals;
		this.uvCoordinates = uvCoordinates;
		this.coordinateIndices = coordinateIndices;
		this.normalIndices = normalIndices;
		this.uvIndices = uvIndices;
	}

	public static int GetTypeId() {
		return 1;
	}

	public static ModelData_IndexedTriangleSet Cast(ModelData_PolyVertexSet set) {
		return (ModelData_IndexedTriangleSet) set;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public int NumberOfVertices() {
		return coordinates.length;
	}

	public ModelData_Point Coordinate(int index) {
		return coordinates[index];
	}

	public int NumberOfNormals() {
		return normals.length;
	}

	public ModelData_Vectorf Normal(int index) {
		return normals[index];
	}

	public boolean HasUVCoordinates() {
		return uvCoordinates.length > 0;
	}

	public int NumberOfUVCoordinates() {
		return uvCoordinates.length;
	}

	public ModelData_Point2d UVCoordinate(int index) {
		return uvCoordinates[index];
	}

	public int NumberOfFaces() {
		return coordinateIndices.length;
	}

	public int CoordinateIndex(int face, int corner) {
		return coordinateIndices[face][corner];
	}

	public int NormalIndex(int face, int corner) {
		return normalIndices[face][corner];
	}

	public int UVCoordinateIndex(int face, int corner) {
		return uvIndices[face][corner];
	}
}
