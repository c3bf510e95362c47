/*
 * Record describing a view: a locator candidate, an offset point, an image format, a field of view
 * and the owning PovWindow. The four-argument constructor checks the locator, starts the offset as
 * a new Point2 and logs which method created the spec. Equality looks only at locators through
 * sameAs, while hashCode mixes locator, type, fov and offset. Log and toString text comes from a
 * messages table that the static initializer decodes once.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.util.Objects;

import geometry.Point2;
import annotations.NotNull;

public record ViewSpec(@NotNull @NotNull2 Candidate2 locator,
                       @NotNull @NotNull2 Point2 offset,
                       @NotNull @NotNull2 ImageFormat2 type,
                       @NotNull @NotNull2 Double fov,
                       @NotNull @NotNull2 PovWindow parent
) {
    /**
     * Writes into the existing offset object, since a record component cannot be reassigned;
     * holders of offset() see the change.
     */
    public void setOffset(Point2 point) {
        this.offset.set(point);
    }

    public ViewSpec(@NotNull2 PovWindow parent, @NotNull2 Candidate2 locator, @NotNull2 Double fov, @NotNull2 ImageFormat2 aType) {
        // Only locator is null-checked here, with messages[0]; the other arguments pass through
        // unchecked.
        this(Objects.requireNonNull(locator, messages[0]), new Point2(), aType, fov, parent);
        // Frame 0 of a fresh stack trace is this constructor, so frame 1 is its caller, whose
        // method name goes into the debug log.
        StackTraceElement element = new Throwable().getStackTrace()[1];
        Log.logger.debug(messages[3] + this + messages[2] + element.getMethodName());
    }

    @Override
    public String toString() {
        // Dereferences parent and locator, so a null in either throws NullPointerException,
        // including from the constructor's log line, which concatenates this.
        return messages[1] + parent.getName() + messages[4] + locator.getId();
    }

    /** The name the entry is listed under in the view's history: its station's. */
    public String label() {
        return locator.getName();
    }

    @Nullable
    public String getLocatorId() {
        // The canonical constructor accepts a null locator, which is why this check exists.
        if (this.locator != null) {
            return this.locator.getId();
        }
        return null;
    }

    @Override
    public int hashCode() {
        // Combines four components by XOR; parent is left out.
        int result = locator.hashCode();
        result ^= type.hashCode();
        result ^= fov.hashCode();
        result ^= offset.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object o) {
        Object that = o;
        if (that instanceof ViewSpec) {
            // Delegates to matches, so two specs with the same locator are equal whatever their
            // offset, type, fov or parent.
            return this.matches((ViewSpec) that);
        }
        return false;
    }

    public boolean matches(ViewSpec other) {
        if (other == null) {
            return false;
        }
        // Two null locators match, and a null locator never matches a non-null one. Otherwise
        // sameAs decides, and it receives other.locator even when that is null.
        if (this.locator == null) {
            return other.locator == null;
        }
        return this.locator.sameAs(other.locator);
    }

    private static final String[] messages;

    // decodes the messages from two tables, each segment prefixed by its length
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first segment is 49 characters long. After each segment, the next character gives
        // the following segment's length, and position++ steps past that character.
        int segmentLength = 49;
        ViewSpec.setTag("");
        int position = -1;
        int base = 120;
        boolean secondTable = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            // a segment of at most one character is decoded once before the length is checked
            boolean pending = chars.length <= 1;
            while (pending || index < chars.length) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 67;
                        break;

                    case 1:
                        key = 48;
                        break;

                    case 2:
                        key = 81;
                        break;

                    case 3:
                        key = 4;
                        break;

                    case 4:
                        key = 68;
                        break;

                    case 5:
                        key = 1;
                        break;

                    default:
                        key = 25;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ key));
                index++;
                pending = false;
            }
            // decoded has five slots: the null check uses 0, toString uses 1 and 4, and the
            // constructor's log uses 3 and 2.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            // the remaining messages come from a second table with its own key
            secondTable = true;
            packed = "";
            packedLength = packed.length();
            // The second table starts with an 8-character segment and uses base 88 instead of 120.
            segmentLength = 8;
            position = -1;
            base = 88;
        }
        messages = decoded;
    }

    @NotNull2
    public Candidate2 locator() {
        return locator;
    }

    @NotNull2
    public Point2 offset() {
        return offset;
    }

    @NotNull2
    public ImageFormat2 type() {
        return type;
    }

    @NotNull2
    public Double fov() {
        return fov;
    }

    @NotNull2
    public PovWindow parent() {
        return parent;
    }

    public static void setTag(String tag) {
        // Static, so one tag is shared by all instances; the static initializer sets it before
        // decoding the messages.
        ViewSpec.tag = tag;
    }

    public static String getTag() {
        return tag;
    }

    private static String tag;
}
