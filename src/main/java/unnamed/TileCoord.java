package unnamed;

/**
 * What a view of a panorama takes in, in radians: its horizontal ({@link #x}) and vertical ({@link #y})
 * extent and its field of view ({@link #angle}).
 */
public class TileCoord {
	public final double x;
	public final double y;
	public final double angle;

	public TileCoord(double x, double y, double angle) {
		this.x = x;
		this.y = y;
		this.angle = angle;
	}
}
