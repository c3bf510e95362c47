package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The tag of a node in the sectioned binary files, written as a short code before each node's size
 * and data; also reads and writes the sized values that follow a tag.
 */
public enum NodeType2 {
    UNDEFINED(0),
    ROOT(1),
    TOC(2),
    END(3),
    IGNORE(4),
    POINTER(5),
    LOCATOR(6),
    META_DATA(7),
    RANGED_META(8),
    RAW_FILE(9),
    RAW_IMAGE(10),
    VIEW(11),
    VIEW_CUBEMAP(12),
    TRANSFORMATION(13),
    CHECKSUM_BEGIN(14),
    CHECKSUM_END(15),
    ALLNODE_INDEX(16),
    ALLNODE_INDEX_CHECKSUM(17),
    ALLNODE_HEAVY_DATA(18),
    SMALLNODE_INDEX(19),
    SMALLNODE_DATA(20),
    NAME(21),
    NAME_PREFIX(22),
    PRODUCER_NAME(23),
    VERSION(24),
    VERSION_SOFTWARE(25),
    DATE_CREATED(26),
    DATE_MODIFIED(27),
    DATE_SURVEY(28),
    ELAPSED_CREATED(29),
    SOURCE_TYPE(30),
    LOC_SOURCE(31),
    LOC_TYPE(32),
    BB_32F_XYZ(33),
    COORD_PRECISION(34),
    GRID_SIZE(35),
    MAX_DISTANCE(36),
    MAX_GRANULARITY(37),
    MAX_STATIONS(38),
    NUM_NODES_GLOBAL(39),
    NUM_POINTS_GLOBAL(40),
    FILE_IND_COUNT(41),
    FALLBACK_TAG(42);

    /** Longest string written, in characters. */
    private static final int MAX_STRING = 255;

    private final short code;

    NodeType2(int code) {
        this.code = (short) code;
    }

    public short getCode() {
        return code;
    }

    /** @return the tag written with the given code, or UNDEFINED for an unknown one */
    public static NodeType2 fromCode(short code) {
        for (NodeType2 type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNDEFINED;
    }

    /** Reads the size that follows a tag. */
    public static int readSize(DataInput in) throws IOException {
        return in.readInt();
    }

    /** Writes the size that follows a tag. */
    public static void writeSize(DataOutput out, long size) throws IOException {
        out.writeInt((int) size);
    }

    /** Reads a big-endian whole number of the given size in bytes. */
    public static long readLong(DataInput in, int size) throws IOException {
        switch (size) {
            case 1:
                return in.readByte();
            case 2:
                return in.readShort();
            case 4:
                return in.readInt();
            case 8:
                return in.readLong();
            default:
                throw new IOException("unsupported value size " + size);
        }
    }

    public static long readValue(DataInput in, int size) throws IOException {
        return readLong(in, size);
    }

    /**
     * Writes a whole number in the given size in bytes.
     *
     * @return the number of bytes written
     */
    public static int writeValue(DataOutput out, long value, int size) throws IOException {
        switch (size) {
            case 1:
                out.writeByte((int) value);
                break;
            case 2:
                out.writeShort((int) value);
                break;
            case 4:
                out.writeInt((int) value);
                break;
            case 8:
                out.writeLong(value);
                break;
            default:
                throw new IOException("unsupported value size " + size);
        }
        return size;
    }

    /**
     * Writes a floating point number as a float (size 4) or a double (size 8).
     *
     * @return the number of bytes written
     */
    public static int writeValue(DataOutput out, double value, int size) throws IOException {
        switch (size) {
            case 4:
                out.writeFloat((float) value);
                break;
            case 8:
                out.writeDouble(value);
                break;
            default:
                throw new IOException("unsupported value size " + size);
        }
        return size;
    }

    /**
     * Writes a string as its length in one byte and its characters, at most 255 of them.
     *
     * @return the number of bytes written
     */
    public static int writeString(DataOutput out, String s) throws IOException {
        int length = Math.min(s.length(), MAX_STRING);
        out.writeByte(length);
        out.writeChars(s.substring(0, length));
        return 2 * length + 1;
    }

    /**
     * Writes a string, preceded by its size when {@code sized} is set.
     *
     * @return the number of bytes written, the size included
     */
    public static int writeString(DataOutput out, String s, boolean sized) throws IOException {
        if (!sized) {
            return writeString(out, s);
        }
        int length = Math.min(s.length(), MAX_STRING);
        writeSize(out, 2L * length + 1);
        return Integer.BYTES + writeString(out, s);
    }

    /** Reads a string written by {@link #writeString(DataOutput, String)}. */
    public static String readString(DataInput in) throws IOException {
        int length = in.readUnsignedByte();
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = in.readChar();
        }
        return new String(chars);
    }
}
