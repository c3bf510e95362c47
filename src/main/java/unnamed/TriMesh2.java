package unnamed;

import geometry.Point3f;

/** A triangle mesh: its points and, three by three, the indices of the points of each triangle. */
public class TriMesh2 {
	public final Point3f[] points;
	public final int[] indices;

	public TriMesh2(Point3f[] points, int[] indices) {
		this.points = points;
		this.indices = indices;
	}

	public int getTriangleCount() {
		return indices.length / 3;
	}
}
