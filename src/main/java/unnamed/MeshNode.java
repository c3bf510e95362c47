package unnamed;

/** A node that shows a mesh made for it, such as a meshed body of an imported CAD model. */
public class MeshNode extends Node2 {
	private final Mesh mesh;

	public MeshNode(AppContext4 context, Config2 config, Mesh mesh) {
		super(context, config);
		this.mesh = mesh;
	}

	/** The node's mesh, as it was given. */
	@Override
	public Mesh createMesh(boolean shared, boolean smooth, double primary, int shapeId, double tolerance, boolean textured, boolean recalc) {
		return mesh;
	}

	/** The box the vertices of the mesh take up. */
	@Override
	public Bounds getBounds() {
		Bounds box = new Bounds();
		if (mesh != null && mesh.vertices != null) {
			for (geometry.Point3 p : mesh.vertices) {
				box.include(p);
			}
		}
		return box;
	}
}
