package unnamed;

import geometry.FloatPoint;
import geometry.Vector2;

/**
 * The built shape of a pipe elbow: a part of a torus swept about the z axis from the x axis. It
 * holds the tube's radius and the radius of the bend, how many segments go along the bend and how
 * many sides round the tube, the centres and outward normals of its two end faces, its surface
 * and volume, and its points ring by ring.
 */
public class ElbowData {
	public float radius;
	public float averageRadius;
	public int sideCountA;
	public int sideCountB;
	public FloatPoint centerFace1;
	public Vector2 normalFace1;
	public FloatPoint centerFace2;
	public Vector2 normalFace2;
	public float area;
	public float volume;
	/** The points, {@link #sideCountB} to a ring, {@link #sideCountA} + 1 rings from the first face. */
	public FloatPoint[] faces;

	/** The elbow as a mesh of quads between the rings; with {@code capped}, its end faces closed too. */
	public Mesh toMesh(boolean capped) {
		Mesh mesh = new Mesh("elbow");
		int count = faces.length;
		mesh.vertices = new geometry.Point3[count + (capped ? 2 : 0)];
		for (int i = 0; i < count; i++) {
			mesh.vertices[i] = new geometry.Point3(faces[i]);
		}
		MeshGroup group = new MeshGroup("elbow");
		for (int a = 0; a < sideCountA; a++) {
			for (int b = 0; b < sideCountB; b++) {
				IndexGroup quad = new IndexGroup();
				int first = a * sideCountB + b;
				int next = a * sideCountB + (b + 1) % sideCountB;
				quad.addPrimary(first);
				quad.addPrimary(next);
				quad.addPrimary(next + sideCountB);
				quad.addPrimary(first + sideCountB);
				group.addEntry(quad);
			}
		}
		if (capped) {
			mesh.vertices[count] = new geometry.Point3(centerFace1);
			mesh.vertices[count + 1] = new geometry.Point3(centerFace2);
			int last = sideCountA * sideCountB;
			for (int b = 0; b < sideCountB; b++) {
				int next = (b + 1) % sideCountB;
				IndexGroup start = new IndexGroup();
				start.addPrimary(count);
				start.addPrimary(next);
				start.addPrimary(b);
				group.addEntry(start);
				IndexGroup end = new IndexGroup();
				end.addPrimary(count + 1);
				end.addPrimary(last + b);
				end.addPrimary(last + next);
				group.addEntry(end);
			}
		}
		mesh.groups = new java.util.ArrayList<>();
		mesh.groups.add(group);
		mesh.finish();
		return mesh;
	}
}
