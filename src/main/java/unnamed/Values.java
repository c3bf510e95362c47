package unnamed;

import java.util.Objects;

/** Comparisons of values that may be null. */
public final class Values {

	private Values() {
	}

	/** Whether both are null or equal. */
	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
