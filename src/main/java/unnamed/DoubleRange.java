package unnamed;

import java.util.Objects;

/**
 * Models a range of double values between a minimum and a maximum.
 */
public class DoubleRange {

    private double min;
    private double max;

    public static final DoubleRange EMPTY;

    private static final String[] STRINGS;

    // Decodes the packed message strings: every character is XOR-ed with a key that cycles every seven positions.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 120;
                        break;
                    case 4:
                        key = 21;
                        break;
                    case 5:
                        key = 32;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (83 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
        EMPTY = new DoubleRange();
    }

    public DoubleRange() {
        this.min = -Double.MAX_VALUE;
        this.max = Double.MAX_VALUE;
    }

    public DoubleRange(double min, double max) {
        setRange(min, max);
    }

    public DoubleRange(DoubleRange other) {
        min = other.min;
        max = other.max;
    }

    public void setRange(double min, double max) {
        if (min > max) {
            this.min = max;
            this.max = min;
        } else {
            this.min = min;
            this.max = max;
        }
    }

    public void copyFrom(DoubleRange other) {
        min = other.getMin();
        max = other.getMax();
    }

    @Override
    public String toString() {
        if (min == -Double.MAX_VALUE && max == Double.MAX_VALUE) {
            return STRINGS[1];
        } else {
            return "" + min + "" + max + STRINGS[0] + getLength() + "";
        }
    }

    /**
     * Is value within min and max?
     */

    public static boolean isWithin(double value, double min, double max) {
        return value >= min && value <= max;
    }

    /**
     * Is value within our range?
     */

    public boolean contains(double value) {
        return (isWithin(value, min, max));
    }

    /**
     * Does this range enclose the other?
     */

    public boolean encloses(DoubleRange other) {
        return min <= other.min && max >= other.max;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /**
     * Tests whether the ranges overlap.
     */

    public boolean overlaps(DoubleRange other) {
        return min <= other.max && other.min <= max;
    }

    public void setMin(double min) {
        setRange(min, Math.max(min, max));
    }

    public void setMax(double max) {
        setRange(Math.min(min, max), max);
    }

    /**
     * Returns the center of range.
     */

    public double getCenter() {
        return (getMin() + getMax()) * 0.5;
    }

    /**
     * Returns the length of range.
     */

    public double getLength() {
        return getMax() - getMin();
    }


    /**
     * Compares this range with another.
     *
     * @param other the range to compare.
     * @return Returns 0 if the ranges overlap, -1 if this range is before other, 1 if this range is after other.
     */

    public int compareRange(DoubleRange other) {
        if (overlaps(other)) {
            return 0;
        } else if (getMax() < other.getMin()) {
            return -1;
        }
        return 1;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DoubleRange)) {
            return false;
        }
        DoubleRange other = (DoubleRange) object;
        return (min == other.min && max == other.max);
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max);
    }
}
