package unnamed;

/**
 * Takes the points decoded from a record: position, packed colour and the extra value (layer).
 */
public interface PointReceiver {
	void set(float x, float y, float z, int color, int extra);
}
