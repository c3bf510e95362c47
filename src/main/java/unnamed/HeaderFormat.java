package unnamed;

import java.util.Objects;

/**
 * The pixel format code stored in a file header, kept as it was read.
 */
final class HeaderFormat {

    private final int value;

    private HeaderFormat(int value) {
        this.value = value;
    }

    static HeaderFormat fromValue(int value) {
        return new HeaderFormat(value);
    }

    int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HeaderFormat && ((HeaderFormat) obj).value == value;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
