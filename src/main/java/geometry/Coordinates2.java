package geometry;

/**
 * The pixel of an image that a picked item lies on: its column and row.
 */
public class Coordinates2 extends GridPoint {
	private static final long serialVersionUID = 1L;

	public Coordinates2(int column, int row) {
		super(column, row);
	}

	public int getColumn() {
		return x;
	}

	public int getRow() {
		return y;
	}
}
