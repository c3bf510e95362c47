package unnamed;

/**
 * Four small numbers that together name a cell geometry of the panorama sphere: its column and row, the number of
 * parts the sphere is cut in, and the strips of the cell; a key of the geometry cache.
 */
public final class ByteQuad {

	public final int x;
	public final int y;
	public final int size;
	public final int flags;

	public ByteQuad(int x, int y, int size, int flags) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.flags = flags;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ByteQuad)) {
			return false;
		}
		ByteQuad quad = (ByteQuad) other;
		return x == quad.x && y == quad.y && size == quad.size && flags == quad.flags;
	}

	@Override
	public int hashCode() {
		return ((x * 31 + y) * 31 + size) * 31 + flags;
	}
}
