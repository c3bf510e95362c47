package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import geometry.Point3;
import geometry.Point3f;
import geometry.Transform;

/**
 * Reads and writes the point of a node: as the text "x y z" of its lines, and as three floats in binary streams.
 */
public final class Exporter {

	private Exporter() {
	}

	/**
	 * The point of the text "x y z", given in the frame of the station when there is one (then brought into world
	 * coordinates); null for a text that holds no such point.
	 */
	public static Point3 parseValue(String text, Candidate2 station) {
		if (text == null) {
			return null;
		}
		String[] parts = text.trim().split("\\s+");
		if (parts.length < 3) {
			return null;
		}
		try {
			Point3 point = new Point3(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
					Double.parseDouble(parts[2]));
			Transform matrix = station != null ? station.getMatrix() : null;
			if (matrix != null) {
				matrix.transform(point);
			}
			return point;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Writes the point, moved by the transform when one is given, as three floats. */
	public static void export(Point3f point, Transform transform, DataOutputStream out) throws IOException {
		Point3f p = new Point3f(point);
		if (transform != null) {
			transform.transform(p);
		}
		out.writeFloat(p.x);
		out.writeFloat(p.y);
		out.writeFloat(p.z);
	}

	/**
	 * Reads a point written by {@link #export} into {@code point}, moved by the transform when one is given.
	 *
	 * @param set the name of the set the point belongs to, for messages
	 */
	public static void load(DataInputStream in, String set, Transform transform, Point3f point) throws IOException {
		point.set(in.readFloat(), in.readFloat(), in.readFloat());
		if (transform != null) {
			transform.transform(point);
		}
	}
}
