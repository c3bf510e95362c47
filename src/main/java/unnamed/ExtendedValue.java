/*
 * Writes and reads a record header (kind, type code, size, a two-part version, a flags byte, a
 * name and an integer-keyed string table) in a fixed field order that read mirrors exactly.
 * Instances come either from the stream constructor, which hands off to read, or from the other
 * constructors, which all pass through init. The flags byte is kept only for FLAG records, and
 * every other kind holds -1. Each write method returns the bytes it produced, so callers can add
 * up record sizes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * A data value with a kind, flags, a version and a table of strings.
 */
public class ExtendedValue extends DataValue {
    protected RecordKind kind = RecordKind.UNDEFINED;

    public RecordKind getKind() {
        return kind;
    }

    /**
     * Starts at -1, the value setFlags stores whenever a flags byte is not accepted.
     */
    protected byte flags = -1;

    public byte getFlags() {
        return flags;
    }

    protected Map<Integer, String> stringTable = new HashMap<>();

    public Map<Integer, String> getStringTable() {
        return stringTable;
    }

    public String getString(int index) {
        return stringTable.get(index);
    }

    /**
     * The non-stream constructors overwrite this with the version they are given, which is null
     * for the three-argument constructor.
     */
    private Access version = new Access();

    public Access getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return String.format(TO_STRING_FORMAT, getName(), getSize(), getType(), getKind(), getFlags(), getVersion());
    }

    /**
     * The no-argument superclass constructor runs first, then read replaces every field from the
     * stream.
     */
    public ExtendedValue(DataInputStream in) throws IOException {
        read(in);
    }

    public ExtendedValue(RecordKind kind, int value, Ref type, Access version, String name) {
        init(kind, value, type, (byte) -1, version, name, null);
    }

    public ExtendedValue(RecordKind kind, int value, Ref type, Access version) {
        init(kind, value, type, (byte) -1, version, null, null);
    }

    public ExtendedValue(RecordKind kind, int value, Ref type) {
        init(kind, value, type, (byte) -1, null, null, null);
    }

    public ExtendedValue(byte flags, int stringHandle, Ref type, Access version, String referenceName, Map<Integer, String> auxData) {
        init(RecordKind.FLAG, stringHandle, type, flags, version, referenceName, auxData);
    }

    /**
     * The size field receives the value or string-handle argument. kind must be set before
     * setFlags, because setFlags checks it, and the non-FLAG constructors pass -1, so only the
     * FLAG constructor can keep a flags byte.
     */
    private void init(RecordKind kind, int size, Ref type, byte flags, Access version, String referenceName, Map<Integer, String> auxData) {
        this.kind = kind;
        this.size = size;
        this.type = type;
        setFlags(flags);
        this.name = referenceName;
        this.stringTable = auxData;
        this.version = version;
    }

    /**
     * For example, a FLAG record given 5 stores 5 and returns true, a FLAG record given -3 stores
     * -1 and returns false, and any other kind always stores -1.
     */
    public boolean setFlags(byte newFlags) {
        if (getKind() == RecordKind.FLAG && newFlags >= 0) {
            this.flags = newFlags;
            return true;
        }
        this.flags = -1;
        return false;
    }

    /** Writes the box as its lowest then its highest corner, six doubles; the count of bytes written. */
    public static int write(DataOutputStream outputStream, Bounds bounds) throws IOException {
        geometry.Point3 min = bounds.getMin();
        geometry.Point3 max = bounds.getMax();
        for (double v : new double[] {min.x, min.y, min.z, max.x, max.y, max.z}) {
            outputStream.writeDouble(v);
        }
        return 6 * Double.BYTES;
    }

    /** Reads a box as {@link #write(DataOutputStream, Bounds)} wrote it; an empty box stays empty. */
    public static Bounds readBounds(DataInputStream inputStream) throws IOException {
        double[] v = new double[6];
        for (int i = 0; i < v.length; i++) {
            v[i] = inputStream.readDouble();
        }
        Bounds bounds = new Bounds();
        // If any axis has its lower value above its upper value, neither corner is included.
        if (v[0] <= v[3] && v[1] <= v[4] && v[2] <= v[5]) {
            bounds.include(v[0], v[1], v[2]);
            bounds.include(v[3], v[4], v[5]);
        }
        return bounds;
    }

    public void setStringTable(Map<Integer, String> stringTable) {
        this.stringTable = stringTable;
    }

    @Override
    public int write(DataOutputStream outputStream) throws IOException {
        outputStream.writeShort(kind.getCode());
        outputStream.writeShort(type.getCode());
        outputStream.writeInt(size);
        outputStream.writeInt(version.getMajor());
        outputStream.writeInt(version.getMinor());
        outputStream.write(flags);
        // The fixed header comes to 2 * 2 + 3 * 4 + 1 = 17 bytes. The name then adds one length
        // byte plus two bytes per character, cut at 255 characters, and the table adds its own
        // count.
        final int read = (2 * Short.BYTES) + (3 * Integer.BYTES) + 1;
        return read
                + DataValue.writeShortString(outputStream, name)
                + writeStringTable(outputStream);
    }

    @Override
    public void read(DataInputStream inputStream) throws IOException {
        kind = RecordKind.fromCode(inputStream.readShort());
        type = Ref.fromCode(inputStream.readShort());
        size = inputStream.readInt();
        // Java evaluates the arguments from left to right, so major is read before minor, in the
        // same order write used.
        version = new Access(inputStream.readInt(), inputStream.readInt());
        // read() yields 0 to 255, and the byte cast restores the signed value that write stored,
        // so 255 becomes -1.
        flags = (byte) inputStream.read();
        name = readString(inputStream);
        readStringTable(inputStream);
    }

    private void readStringTable(DataInputStream inputStream) throws IOException {
        stringTable = null;
        // The entry count is a signed short, and a count of zero or below leaves the table empty
        // rather than null.
        short length = inputStream.readShort();
        stringTable = new HashMap<Integer, String>();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                Integer intValue = (int) inputStream.readShort();
                stringTable.put(intValue, readString(inputStream));
            }
        }
    }

    private int writeStringTable(DataOutputStream outputStream) throws IOException {
        // A null table is written as a count of zero, so the read side gets back an empty map.
        short length = (short)
                (stringTable == null
                        ? 0
                        : stringTable.values().size());
        outputStream.writeShort(length);
        int written = Short.BYTES;
        if (length > 0)
            for (Map.Entry<Integer, String> entry : stringTable.entrySet()) {
                outputStream.writeShort(entry.getKey());
                // Each entry costs two key bytes plus its short string, so a single entry "ab"
                // makes the total 2 + 2 + 1 + 4 = 9 bytes.
                written += Short.BYTES
                        + writeShortString(outputStream, entry.getValue());
            }
        return written;
    }

    private static final String TO_STRING_FORMAT;
    static {
        // Each character is XORed with m ^ c, where c is picked by the character's position modulo
        // 7, and the result is interned for the toString format.
        char[] data = ""
                .toCharArray();
        int k = data.length;
        int m = 94;
        int l = 0;
        do {
            int c;
            switch (l % 7) {
                case 0:
                    c = 6;
                    break;
                case 1:
                    c = 48;
                    break;
                case 2:
                    c = 102;
                    break;
                case 3:
                    c = 68;
                    break;
                case 4:
                    c = 65;
                    break;
                case 5:
                    c = 84;
                    break;
                default:
                    c = 71;
            }

            data[l] = (char) (data[l] ^ (m ^ c));
            l++;
        } while (k > l);

        TO_STRING_FORMAT = new String(data).intern();
    }
}
