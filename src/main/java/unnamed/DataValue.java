package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import geometry.Transform;

/**
 * Base class of values that are read from and written to binary data streams.
 */
public abstract class DataValue {
    static final int DEFAULT_SIZE = 2;
    protected Ref type = Ref.UNDEFINED;

    public Ref getType() {
        return type;
    }

    protected int size = 0;
    protected String name;

    public int getSize() {
        return size;
    }

    public String getName() {
        return name != null ? name : strings[5];
    }

    protected DataValue() {
        name = strings[1];
    }

    public DataValue(DataInputStream inputStream) throws IOException {
        name = strings[5];
        read(inputStream);
    }

    public abstract int write(DataOutputStream outputStream) throws IOException;

    protected abstract void read(DataInputStream inputStream) throws IOException;

    //******** READ / WRITE DATA TYPES ********//

    /**
     * Reads a string from the given inputStream, starting at its current position
     *
     * @param inputStream inputStream to read from
     * @return read string
     * @throws IOException IOException
     */
    @Deprecated
    public static String readString(DataInputStream inputStream) throws IOException {
        int bytes = inputStream.read(); // the length is stored in a single unsigned byte
        char[] chars = new char[bytes];

        int i = 0;
        while (i < bytes) {
            chars[i] = inputStream.readChar();
            i++;
        }
        return new String(chars);
    }

    public static String readUtfString(DataInputStream in) throws IOException {
        return in.readUTF();
    }

    @Deprecated
    public static int writeShortString(DataOutputStream outputstream, String string) throws IOException {
        int intlen = string.length();
        if (intlen > 255) {
            intlen = 255;
            string = string.substring(0, intlen);
            Log.logger.error(strings[6] + string);
        }
        byte len = (byte) intlen; // the length is stored in a single byte
        outputstream.write(len);
        outputstream.writeChars(string);
        return 1 + intlen * Character.BYTES;
    }

    public static int writeString(DataOutputStream stream, String string, boolean addSize) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(string.length() * 2);
        new DataOutputStream(baos).writeUTF(string);
        int len = baos.size();
        if (addSize) {
            stream.writeInt(len);
        }
        baos.writeTo(stream);
        return len;
    }

    /**
     * Writes an integer value using the amount of bytes specified
     *
     * @param stream stream to write to
     * @param v      value to write
     * @param length number of bytes used in storing the value
     * @return Overall number of bytes used.
     * @throws IOException if writing fails or the length is not supported
     */
    public static int writeIntegerOfSize(DataOutputStream stream, long v, int length) throws IOException {
        switch (length) {
            case 1:
                stream.write((byte) v);
                break;
            case 2:
                stream.writeShort((short) v);
                break;
            case 4:
                stream.writeInt((int) v);
                break;
            case 8:
                stream.writeLong(v);
                break;
            case 0:
                break;
            default:
                throw new IOException(strings[4] + length);
        }
        // return value size
        return length;
    }

    /**
     * Reads an integer value of the specified size from the stream, and returns it as a signed long.
     *
     * @param stream      stream to read
     * @param sizeInBytes size of the value to read, in bytes
     * @return integer read.
     * @throws IOException if reading fails or the size is not supported
     */
    public static long readSignedOfSize(DataInputStream stream, int sizeInBytes) throws IOException {
        switch (sizeInBytes) {
            case 8:
                return stream.readLong();
            case 4:
                return stream.readInt();
            case 2:
                return (short) (stream.readShort());
            case 1:
                return (byte) (stream.readByte());
        }
        throw new IOException(strings[2] + sizeInBytes);
    }

    /**
     * Reads an unsigned integer value of the specified size from the stream,
     * and returns it as an unsigned long (range from 0 to Long.MAX_VALUE.)
     *
     * @param stream      stream to read
     * @param sizeInBytes size of the value to read, in bytes
     * @return positive integer read
     * @throws IOException if reading fails or the size is not supported
     */
    public static long readUnsignedOfSize(DataInputStream stream, int sizeInBytes) throws IOException {
        switch (sizeInBytes) {
            case 4:
                return stream.readInt() & 0xFFFFFFFFL;
            case 2:
                return stream.readShort() & 0xFFFF;
            case 1:
                return stream.readByte() & 0xFF;
        }
        throw new IOException(strings[3] + sizeInBytes);
    }

    /**
     * reads one signed value of this value's size
     *
     * @param stream stream to read
     * @return value read
     */
    public long readValue(DataInputStream stream) throws IOException {
        return readSignedOfSize(stream, getSize());
    }

    /**
     * reads one value of this value's size, gets rid of sign.
     *
     * @param stream stream to read
     * @return value read
     */
    public long readUnsignedValue(DataInputStream stream) throws IOException {
        return readUnsignedOfSize(stream, getSize());
    }

    public int writeValue(DataOutputStream stream, long v) throws IOException {
        return writeIntegerOfSize(stream, v, getSize());
    }

    public static double readFloatingOfSize(DataInputStream stream, int sizeInBytes) throws IOException {
        switch (sizeInBytes) {
            case 8:
                return stream.readDouble();
            case 4:
                return stream.readFloat();
        }
        throw new IOException(strings[7] + sizeInBytes);
    }

    /**
     * writes one floating point value using the given number of bytes
     *
     * @param stream stream to write to
     * @param v      value to write
     * @param length number of bytes used in storing the value
     * @return number of bytes written
     */
    public static int writeFloatingOfSize(DataOutputStream stream, double v, int length) throws IOException {
        switch (length) {
            case 8:
                stream.writeDouble(v);
                break;
            case 4:
                stream.writeFloat((float) v);
                break;
            default:
                throw new IOException(strings[0] + length);
        }
        // return value size
        return length;
    }

    public int writeFloatingValue(DataOutputStream stream, double v) throws IOException {
        return writeFloatingOfSize(stream, v, getSize());
    }

    public static Transform readMatrix(DataInputStream stream) throws IOException {
        Transform m = new Transform();
        int i = 0;
        while (i < 4) {
            int j = 0;
            while (j < 4) {
                m.setElement(i, j, stream.readDouble());
                j++;
            }
            i++;
        }
        return m;
    }

    public static int writeMatrix(DataOutputStream stream, Transform m) throws IOException {
        if (m == null) {
            m = TransformUtil.defaultTransform();
        }
        int i = 0;
        while (i < 4) {
            int j = 0;
            while (j < 4) {
                stream.writeDouble(m.getElement(i, j));
                j++;
            }
            i++;
        }
        return 128;
    }

    private static final String[] strings;
    static {
        String[] decode = new String[8];
        int i = 0;
        String in = "";
        int j = in.length();
        char b = '+';
        int n = -1;
        int key = 85;
        boolean secondPass = false;
        while (true) {
            n++;
            String s = in.substring(n, n + b);
            char[] data = s.toCharArray();
            int l = data.length;
            int k = 0;
            do {
                int c;
                switch (k % 7) {
                    case 0:
                        c = 'U';
                        break;
                    case 1:
                        c = 'W';
                        break;
                    case 2:
                        c = '|';
                        break;
                    case 3:
                        c = '?';
                        break;
                    case 4:
                        c = '#';
                        break;
                    case 5:
                        c = 'e';
                        break;
                    default:
                        c = 'y';
                }
                data[k] = (char) (data[k] ^ (key ^ c));
                k++;
            } while (l > k);
            decode[i++] = new String(data).intern();
            n += b;
            if (n < j) {
                b = in.charAt(n);
                continue;
            }
            if (secondPass) {
                break;
            }
            // the remaining entries come from a second encoded string with another key
            in = "";
            j = in.length();
            b = '+';
            n = -1;
            key = 29;
            secondPass = true;
        }
        strings = decode;
    }
}
