package unnamed;

import java.util.List;

/**
 * Checks the outline of a placed rectangle against the sizes it should have.
 */
public final class Contours {

	private Contours() {
	}

	/**
	 * Whether the sides a and b match the width and height within the tolerance, either way round; a side that does
	 * not is told in {@code problems} when one is given.
	 */
	public static boolean check(double width, double height, double a, double b, double tolerance,
			List<String> problems) {
		boolean straight = Math.abs(a - width) <= tolerance && Math.abs(b - height) <= tolerance;
		boolean turned = Math.abs(a - height) <= tolerance && Math.abs(b - width) <= tolerance;
		if (!straight && !turned && problems != null) {
			problems.add(String.format(java.util.Locale.ROOT, "sides %.3f x %.3f, expected %.3f x %.3f", a, b, width,
					height));
		}
		return straight || turned;
	}
}
