package geometry;

/**
 * A picked or entered triple of coordinates, read either as a point or as a vector.
 */
public interface ClickData extends Tuple3 {
	default double first() {
		return getX();
	}

	default double second() {
		return getY();
	}

	default double third() {
		return getZ();
	}

	default Point3 asPoint() {
		return new Point3(getX(), getY(), getZ());
	}

	default Vector3 asVector() {
		return new Vector3(getX(), getY(), getZ());
	}
}
