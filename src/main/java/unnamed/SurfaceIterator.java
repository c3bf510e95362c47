package unnamed;

import geometry.Point3f;

/**
 * Tessellates a spherical cap (the dome of a probe): a base circle of the given radius in the plane z = 0 and the
 * part of a sphere above it up to the given height. Gives the sphere's radius and the height of its centre, the
 * numbers of slices (around the axis) and stacks (from the base to the top), the points and, when asked for, the
 * triangles as indices of the points.
 */
public class SurfaceIterator {

	private final float radius;
	private final float radius2;
	private final float innerOffset;
	private final int slices;
	private final int stacks;
	private Point3f[] points;
	private int[] indices;

	/**
	 * @param radius the radius of the base circle
	 * @param height the height of the cap above the base
	 * @param detail the number of slices around the axis
	 * @param triangles whether the triangles are built too
	 */
	public SurfaceIterator(float radius, float height, int detail, boolean triangles) {
		this.radius = Math.max(radius, 0f);
		float h = Math.max(height, 1e-6f);
		// the sphere through the base circle and the top point (0, 0, h)
		this.radius2 = (this.radius * this.radius + h * h) / (2f * h);
		this.innerOffset = h - radius2;
		this.slices = Math.max(detail, 3);
		this.stacks = Math.max(detail / 2, 1);
		// polar angle of the base circle, seen from the centre: 0 at the top
		double baseAngle = Math.acos(Math.max(-1.0, Math.min(1.0, -innerOffset / radius2)));
		points = new Point3f[stacks * slices + 1];
		int n = 0;
		for (int j = 0; j < stacks; j++) {
			double polar = baseAngle * (stacks - j) / stacks;
			float ring = (float) (radius2 * Math.sin(polar));
			float z = (float) (innerOffset + radius2 * Math.cos(polar));
			for (int i = 0; i < slices; i++) {
				double azimuth = 2 * Math.PI * i / slices;
				points[n++] = new Point3f((float) (ring * Math.cos(azimuth)), (float) (ring * Math.sin(azimuth)), z);
			}
		}
		points[n] = new Point3f(0f, 0f, h);
		if (triangles) {
			int top = n;
			indices = new int[3 * slices * (2 * (stacks - 1) + 1)];
			int k = 0;
			for (int j = 0; j < stacks - 1; j++) {
				for (int i = 0; i < slices; i++) {
					int a = j * slices + i;
					int b = j * slices + (i + 1) % slices;
					int c = a + slices;
					int d = b + slices;
					indices[k++] = a;
					indices[k++] = b;
					indices[k++] = d;
					indices[k++] = a;
					indices[k++] = d;
					indices[k++] = c;
				}
			}
			int last = (stacks - 1) * slices;
			for (int i = 0; i < slices; i++) {
				indices[k++] = last + i;
				indices[k++] = last + (i + 1) % slices;
				indices[k++] = top;
			}
		}
	}

	/** The radius of the base circle. */
	public float getRadius() {
		return radius;
	}

	/** The radius of the sphere the cap is part of. */
	public float getRadius2() {
		return radius2;
	}

	/** The height of the sphere's centre above the base (negative for a cap smaller than a half sphere). */
	public float getInnerOffset() {
		return innerOffset;
	}

	public int getSlices() {
		return slices;
	}

	public int getStacks() {
		return stacks;
	}

	/** The points of the cap, ring by ring from the base, then the top; null once released. */
	public Point3f[] getPoints() {
		return points;
	}

	/** The triangles as indices of {@link #getPoints()}, three per triangle; null when not asked for or released. */
	public int[] getIndices() {
		return indices;
	}

	/** Drops the points and triangles. */
	public void release() {
		points = null;
		indices = null;
	}
}
