package app.image;

import java.util.Objects;

/**
 * A rectangle of an image to crop: x, y, width (z) and height (w) in pixels.
 * A width or height of 0 means up to the image border, a negative one that many pixels less.
 */
public class Region2 {
	public final int x;
	public final int y;
	public final int z;
	public final int w;

	public Region2(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.z = width;
		this.w = height;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Region2)) return false;
		Region2 r = (Region2) obj;
		return x == r.x && y == r.y && z == r.z && w == r.w;
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y, z, w);
	}

	@Override
	public String toString() {
		return "[" + x + "," + y + " " + z + "x" + w + "]";
	}
}
