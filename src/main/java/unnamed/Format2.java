package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Tuple3d;

/**
 * Text forms of coordinates as the scene shows them next to a name.
 */
public final class Format2 {

    private Format2() {
    }

    /** The point as "(x, y, z)" with three decimals. */
    public static String format(Tuple3d point) {
        return String.format(Locale.ROOT, "(%.3f, %.3f, %.3f)", point.x, point.y, point.z);
    }
}
