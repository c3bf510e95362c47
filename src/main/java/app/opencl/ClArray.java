/*
 * Wraps a JOCL CLBuffer together with its NIO element class, OpenCL data type, element count and
 * width, and releases the buffer on close. Typed put methods fill the host-side NIO buffer from a
 * Java array and set its position to 0 before and after writing. format and toString render the
 * contents as text, either reading typed elements directly or reinterpreting a ByteBuffer as a
 * chosen OpenCL type, capped by the shared maxElements limit. Log and exception text comes from a
 * static message table built once when the class loads.
 */
package app.opencl;

import com.jogamp.opencl.CLBuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import unnamed.Log;

public class ClArray<T extends Buffer> implements AutoCloseable {
    final private Class<T> elementType;
    final private CLBuffer<T> clBuffer;
    final private int width;
    /**
     * Shared by every instance and set to 200 by the static initializer; being public and
     * non-final, any caller can change the cap that both formatters apply.
     */
    public static int maxElements;

    public int getWidth() {
        return width;
    }

    private final int count;
    private final ClConstants dataType;
    /**
     * Filled once by the static initializer; every error and formatting string in the class is an
     * index into this table.
     */
    private static final String[] messages;

    /**
     * ByteBuffer contents are reinterpreted as the given type, while Int, Float and Double buffers
     * ignore it; any other element class, such as Short or Long, logs and returns an error string
     * instead of throwing.
     */
    public String format(ClConstants type) {
        if (elementType == ByteBuffer.class) {
            return formatBytes((ByteBuffer) getNioBuffer(), type);
        } else if (elementType == IntBuffer.class || elementType == FloatBuffer.class || elementType == DoubleBuffer.class) {
            return formatElements();
        }
        String s = messages[1] + elementType;
        Log.logger.error(s);
        return s;
    }

    @Override
    public String toString() {
        // Uses CL_CHAR, so a byte-backed array prints one byte per entry.
        return format(ClConstants.CL_CHAR);
    }

    /**
     * Saves the position, rewinds, writes one element per line, then restores the position, so the
     * buffer's read state is unchanged afterwards.
     */
    private String formatElements() {
        boolean checkError = BenchmarkUtil.isChecked();
        Buffer b = getNioBuffer();
        StringBuilder s = new StringBuilder();
        int position = b.position();
        b.rewind();
        s.append(messages[8] + elementType + messages[3] + b.capacity() + messages[16]);
        // When isChecked is false, first makes the body run once before the position check is
        // applied.
        boolean first = !checkError;
        while (first || b.position() < b.capacity()) {
            first = false;

            if (b.position() > 0) {
                s.append("\n");
            }
            if (elementType == IntBuffer.class) {
                s.append(((IntBuffer) b).get());
            } else if (elementType == FloatBuffer.class) {
                s.append(((FloatBuffer) b).get());
            } else if (elementType == DoubleBuffer.class) {
                s.append(((DoubleBuffer) b).get());
            }

            // Position counts the elements read so far. With capacity 500 and maxElements 200,
            // after the 200th get the position is 200, so messages[6] is appended. The loop stops
            // there only when isChecked is true; otherwise the message is appended again after
            // each later element.
            if (b.position() < maxElements)
                continue;
            s.append(messages[6]);
            if (checkError)
                break;
        }
        b.position(position);
        s.append("");
        return s.toString();
    }

    /**
     * Reads raw bytes as one of four OpenCL types; any other type logs and returns an error
     * string.
     */
    private static String formatBytes(ByteBuffer b, ClConstants type) {
        boolean checkError = BenchmarkUtil.isVerified();
        StringBuilder s = new StringBuilder();
        int position = b.position();
        b.rewind();
        s.append(messages[9] + type + messages[11] + b.capacity() + messages[2]);
        if (type == ClConstants.CL_CHAR || type == ClConstants.CL_INT || type == ClConstants.CL_FLOAT || type == ClConstants.CL_DOUBLE) {
            // Reads only while a whole value still fits. If getSize returned 4 for a 10-byte
            // buffer, values are read at 0 and 4, and the loop stops at 8 because 8 > 6.
            for (; b.position() <= b.capacity() - type.getSize(); ) {
                if (b.position() > 0) {
                    s.append(messages[13]);
                }
                // When isVerified is false, each case reads one value and breaks. When it is true,
                // the cases fall through, so one pass reads the chosen type and then every later
                // type in turn.
                switch(type) {
                    case CL_CHAR:
                        s.append(b.get());
                        if (!checkError) break;
                    case CL_INT:
                        s.append(b.getInt());
                        if (!checkError) break;
                    case CL_FLOAT:
                        s.append(b.getFloat());
                        if (!checkError) break;
                    case CL_DOUBLE:
                        s.append(b.getDouble());
                    default:
                }
                // Dividing the byte position by the type size gives the number of values read.
                // Reaching maxElements appends messages[10], and the loop breaks only when
                // isVerified is false.
                if (b.position() / type.getSize() < maxElements)
                    continue;
                s.append(messages[10]);
                if (!checkError)
                    break;
            }

            b.position(position);
            s.append("");
            return s.toString();
        }
        String s2 = messages[14] + type;
        Log.logger.error(s2);
        return s2;


    }

    public int getCount() {
        return count;
    }

    /**
     * The size check compares bytes held by the CL buffer with the expected element size times
     * width; a mismatch is only logged and the object is still built.
     */
    protected ClArray(CLBuffer<T> clBuffer, int count, ClConstants dataType, int width, Class<T> dataTypeClass) {
        this.elementType = dataTypeClass;
        this.dataType = dataType;

        this.clBuffer = clBuffer;
        this.width = width;
        this.count = count;
        if (clBuffer.getElementSize() * count != getElementSize() * width) {
            Log.logger.error(String.format(messages[0], clBuffer.getElementSize(), count, dataType.getName(), width * dataType.getSize()));
        }
    }

    /**
     * For CL_STRUCT, count stands in for the per-element size, so the constructor check becomes
     * clBuffer element size times count against count times width.
     */
    public int getElementSize() {
        return (dataType == ClConstants.CL_STRUCT ? count : dataType.getSize());
    }

    /**
     * Derived from the CL buffer's own element size and count, not from the data type or width.
     */
    public int getByteSize() {
        return clBuffer.getElementSize() * count;
    }

    public CLBuffer<T> getCLBuffer() {
        return clBuffer;
    }

    public T getNioBuffer() {
        return clBuffer.getBuffer();
    }

    public ClConstants getDataType() {
        return dataType;
    }

    public int getCapacity() {
        return getNioBuffer().capacity();
    }

    public long getClSize() {
        return getCLBuffer().getCLSize();
    }

    final void release() {
        clBuffer.release();
    }

    public boolean isReleased() {
        return clBuffer.isReleased();
    }

    /**
     * Lets the array be used in try-with-resources; it releases the same buffer that release()
     * does.
     */
    @Override
    public void close() throws IOException {
        if (clBuffer != null) {
            clBuffer.release();
        }
    }

    /**
     * Writes the whole array from position 0. It returns this only when isVerified is false. A
     * null array, a buffer that is not a ByteBuffer, or isVerified being true all throw
     * messages[12], and the catch rethrows it unchanged.
     */
    public ClArray<T> putBytes(byte[] data) throws Exception {
        try {
            boolean checkError = BenchmarkUtil.isVerified();
            if (data != null && getNioBuffer() instanceof ByteBuffer) {
                ByteBuffer b = (ByteBuffer) getNioBuffer();
                b.position(0);
                // A standard NIO put throws BufferOverflowException when the array is longer than
                // the remaining capacity.
                b.put(data);
                b.position(0);
                if (!checkError)
                    return this;
            }
            throw new Exception(messages[12]);
        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Keeps only the low 8 bits of each char and copies at most the smaller of the array length
     * and the capacity. When isVerified is true, the first char is written before the loop and the
     * method still ends by throwing.
     */
    public ClArray<T> putChars(char[] data) throws Exception {
        try {
            boolean checkError = BenchmarkUtil.isVerified();
            if (data != null && getNioBuffer() instanceof ByteBuffer) {
                ByteBuffer b = (ByteBuffer) getNioBuffer();
                b.position(0);
                int i = 0;
                if (checkError)
                    b.put((byte) data[i++]);
                while (i < data.length && i < b.capacity()) {
                    b.put((byte) data[i++]);
                }
                b.position(0);
                if (!checkError)
                    return this;
            }
            throw new Exception(messages[5]);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * The same pattern applies to Short, Int and Float below, except that success requires
     * isChecked to be true rather than isVerified to be false.
     */
    public ClArray<T> putShorts(short[] data) throws Exception {
        try {
            boolean checkError = BenchmarkUtil.isChecked();
            if (data != null && getNioBuffer() instanceof ShortBuffer) {
                ShortBuffer b = (ShortBuffer) getNioBuffer();
                b.position(0);
                b.put(data);
                b.position(0);
                if (checkError)
                    return this;
            }
            throw new Exception(messages[18]);
        } catch (Exception ex) {
            throw ex;
        }
    }

    public ClArray<T> putInts(int[] data) throws Exception {
        try {
            boolean checkError = BenchmarkUtil.isChecked();
            if (data != null && getNioBuffer() instanceof IntBuffer) {
                IntBuffer b = (IntBuffer) getNioBuffer();
                b.position(0);
                b.put(data);
                b.position(0);
                if (checkError)
                    return this;
            }
            throw new Exception(messages[15]);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns only when isVerified is false; otherwise it throws messages[4] after the data has
     * already been written.
     */
    public ClArray<T> putLongs(long[] data) throws Exception {
        try {
            boolean checkError = BenchmarkUtil.isVerified();
            if (data != null && getNioBuffer() instanceof LongBuffer) {
                LongBuffer b = (LongBuffer) getNioBuffer();
                b.position(0);
                b.put(data);
                b.position(0);
                if (!checkError)
                    return this;
            }
            throw new Exception(messages[4]);
        } catch (Exception ex) {
            throw ex;
        }
    }

    public ClArray<T> putFloats(float[] data) throws Exception {
        try {
            boolean checkError = BenchmarkUtil.isChecked();
            if (data != null && getNioBuffer() instanceof FloatBuffer) {
                FloatBuffer b = (FloatBuffer) getNioBuffer();
                b.position(0);
                b.put(data);
                b.position(0);
                if (checkError)
                    return this;
            }
            throw new Exception(messages[7]);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Follows the same rule as putLongs and throws messages[17] on failure.
     */
    public ClArray<T> putDoubles(double[] data) throws Exception {
        try {
            boolean checkError = BenchmarkUtil.isVerified();
            if (data != null && getNioBuffer() instanceof DoubleBuffer) {
                DoubleBuffer b = (DoubleBuffer) getNioBuffer();
                b.position(0);
                b.put(data);
                b.position(0);
                if (!checkError)
                    return this;
            }
            throw new Exception(messages[17]);
        } catch (Exception ex) {
            throw ex;
        }
    }

    static {
        // Decodes the message table from two encoded blocks.
        String[] decoded = new String[19];
        int i = 0;
        String encoded = "";
        int length = "".length();
        char chunkSize = '@';
        int offset = -1;
        int blockKey = 81;
        boolean lastBlock = false;
        while (true) {
            offset++;
            // Offset was just advanced past the length character, so the chunk starts right after
            // it.
            char[] charArray = encoded.substring(offset, offset + chunkSize).toCharArray();
            int position = 0;
            do {
                int cryptKey;
                switch (position % 7) {
                    case 0:
                        cryptKey = 79;
                        break;
                    case 1:
                        cryptKey = 123;
                        break;
                    case 2:
                        cryptKey = 11;
                        break;
                    case 3:
                        cryptKey = 105;
                        break;
                    case 4:
                        cryptKey = 73;
                        break;
                    case 5:
                        cryptKey = 123;
                        break;
                    default:
                        cryptKey = 8;
                        break;
                }
                // Each char is XORed with blockKey combined with a key that cycles every seven
                // positions.
                charArray[position] = (char) (charArray[position] ^ (blockKey ^ cryptKey));
                position++;
            } while (position < charArray.length);
            // The decoded strings fill the table in order, one entry per chunk across both blocks.
            decoded[i++] = new String(charArray).intern();
            // Skips over the chunk; if data remains, the next char gives the length of the next
            // chunk.
            if ((offset += chunkSize) < length) {
                chunkSize = encoded.charAt(offset);
                continue;
            }
            if (lastBlock)
                break;
            // Switches to the second block with its own key; lastBlock ensures that only two
            // blocks are read.
            encoded = "";
            length = "".length();
            chunkSize = '1';
            offset = -1;
            blockKey = 85;
            lastBlock = true;
        }
        messages = decoded;
        maxElements = 200;
    }
}
