package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import geometry.Point3;

/**
 * Builds the meshes of the round primitives: a sphere of radius 1 about the origin, made of triangles by splitting
 * the faces of an icosahedron again and again.
 */
public final class MeshFactory {

	private MeshFactory() {
	}

	/** The unit sphere, its icosahedron split {@code subdivisions} times (each split makes four triangles of one). */
	public static Mesh create(int subdivisions) {
		double t = (1 + Math.sqrt(5)) / 2;
		List<Point3> points = new ArrayList<>();
		double[][] corners = { { -1, t, 0 }, { 1, t, 0 }, { -1, -t, 0 }, { 1, -t, 0 }, { 0, -1, t }, { 0, 1, t },
				{ 0, -1, -t }, { 0, 1, -t }, { t, 0, -1 }, { t, 0, 1 }, { -t, 0, -1 }, { -t, 0, 1 } };
		for (double[] c : corners) {
			points.add(unit(c[0], c[1], c[2]));
		}
		List<int[]> faces = new ArrayList<>(Arrays.asList(new int[] { 0, 11, 5 }, new int[] { 0, 5, 1 },
				new int[] { 0, 1, 7 }, new int[] { 0, 7, 10 }, new int[] { 0, 10, 11 }, new int[] { 1, 5, 9 },
				new int[] { 5, 11, 4 }, new int[] { 11, 10, 2 }, new int[] { 10, 7, 6 }, new int[] { 7, 1, 8 },
				new int[] { 3, 9, 4 }, new int[] { 3, 4, 2 }, new int[] { 3, 2, 6 }, new int[] { 3, 6, 8 },
				new int[] { 3, 8, 9 }, new int[] { 4, 9, 5 }, new int[] { 2, 4, 11 }, new int[] { 6, 2, 10 },
				new int[] { 8, 6, 7 }, new int[] { 9, 8, 1 }));
		for (int level = 0; level < subdivisions; level++) {
			Map<Long, Integer> middles = new HashMap<>();
			List<int[]> split = new ArrayList<>(faces.size() * 4);
			for (int[] f : faces) {
				int a = middle(f[0], f[1], points, middles);
				int b = middle(f[1], f[2], points, middles);
				int c = middle(f[2], f[0], points, middles);
				split.add(new int[] { f[0], a, c });
				split.add(new int[] { f[1], b, a });
				split.add(new int[] { f[2], c, b });
				split.add(new int[] { a, b, c });
			}
			faces = split;
		}
		Mesh mesh = new Mesh("sphere");
		mesh.vertices = points.toArray(new Point3[0]);
		MeshGroup group = new MeshGroup("sphere");
		for (int[] f : faces) {
			IndexGroup triangle = new IndexGroup();
			for (int index : f) {
				triangle.addPrimary(index);
			}
			group.addEntry(triangle);
		}
		mesh.groups = new ArrayList<>();
		mesh.groups.add(group);
		mesh.finish();
		return mesh;
	}

	private static Point3 unit(double x, double y, double z) {
		double length = Math.sqrt(x * x + y * y + z * z);
		return new Point3(x / length, y / length, z / length);
	}

	/** The index of the point halfway between the two on the sphere, made once per edge. */
	private static int middle(int i, int j, List<Point3> points, Map<Long, Integer> middles) {
		long key = ((long) Math.min(i, j) << 32) | Math.max(i, j);
		Integer known = middles.get(key);
		if (known != null) {
			return known;
		}
		Point3 a = points.get(i);
		Point3 b = points.get(j);
		points.add(unit(a.x + b.x, a.y + b.y, a.z + b.z));
		middles.put(key, points.size() - 1);
		return points.size() - 1;
	}
}
