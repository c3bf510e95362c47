package unnamed;

import java.util.Objects;

public class FloatRange {

    private float min;
    private float max;

    public static final FloatRange EMPTY;

    private static final String[] STRINGS;

    // Decodes the packed message strings: every character is XOR-ed with a key that cycles every seven positions.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 38;
                        break;
                    case 2:
                        key = 39;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 122;
                        break;
                    case 5:
                        key = 73;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (70 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
        EMPTY = new FloatRange();
    }

    public FloatRange() {
        this.min = -Float.MAX_VALUE;
        this.max = Float.MAX_VALUE;
    }

    public FloatRange(float min, float max) {
        setRange(min, max);
    }

    public FloatRange(FloatRange other) {
        min = other.min;
        max = other.max;
    }

    public void setRange(float min, float max) {
        if (min > max) {
            this.min = max;
            this.max = min;
        } else {
            this.min = min;
            this.max = max;
        }
    }

    public void copyFrom(FloatRange other) {
        min = other.getMin();
        max = other.getMax();
    }

    @Override
    public String toString() {
        if (min == -Float.MAX_VALUE && max == Float.MAX_VALUE) {
            return STRINGS[0];
        } else {
            return "" + min + "" + max + STRINGS[1] + getLength() + "";
        }
    }

    public static boolean isWithin(float value, float min, float max) {
        return value >= min && value <= max;
    }

    public boolean contains(float value) {
        return (isWithin(value, min, max));
    }

    public boolean encloses(FloatRange other) {
        return min <= other.min && max >= other.max;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public boolean overlaps(FloatRange other) {
        return min <= other.max && other.min <= max;
    }

    public void setMin(float min) {
        setRange(min, Math.max(min, max));
    }

    public void setMax(float max) {
        setRange(Math.min(min, max), max);
    }

    public float getCenter() {
        return (getMin() + getMax()) * 0.5f;
    }

    public float getLength() {
        return getMax() - getMin();
    }

    public int compareRange(FloatRange other) {
        if (overlaps(other)) {
            return 0;
        } else if (getMax() < other.getMin()) {
            return -1;
        }
        return 1;
    }

    public FloatRange intersect(float min, float max) {
        FloatRange result = new FloatRange();
        result.setMin(Math.max(min, this.getMin()));
        result.setMax(Math.min(max, this.getMax()));
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof FloatRange)) {
            return false;
        }
        FloatRange other = (FloatRange) object;
        return (min == other.min && max == other.max);
    }

    @Override
    public int hashCode() {
        return Objects.hash(min, max);
    }
}
