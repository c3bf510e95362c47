package unnamed;

/**
 * Text layout helpers for the readable outlines of trees and forms.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /** @return the blanks that indent a line by the given depth */
    public static String indent(int depth) {
        return " ".repeat(Math.max(0, depth));
    }
}
