/*
 * Describes one data channel read from an XML element and turns raw buffers into number suppliers.
 * The constructor reads the element's type, bias, precision, offset, length and scale attributes,
 * along with any inline text value, into fields. readBuffer later uses those fields to pick a
 * reader for a ByteBuffer: float or double views, fixed-width integers, or a bit-packed
 * DerivedChannel for other widths. Every value passes through decode, and for one integer type
 * also through applyBias. The field values set by the constructor decide which reader readBuffer
 * builds, so the constructor must have run on a complete element first.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class XmlChannel {
    /**
     * Stays null if the element lacks the attribute tested first in the constructor.
     */
    private String type;
    /**
     * Sample width in bits. Zero until set, 32 or 64 for floats, otherwise derived by
     * ByteCounter.bitIndex from offset and length.
     */
    private int bits = 0;
    String nodeName;
    double scale = 1.0;
    long offset = 0;
    long length = 0;
    /**
     * Added to each decoded value by applyBias, and used as a factor in the constructor's scaled
     * inline value.
     */
    private double bias = 0.0;
    /**
     * When set, the bit-packed count in readBuffer gains one extra sample.
     */
    private boolean hasPadding = false;
    /**
     * The element's inline value. It stays 0 when the element has no usable text.
     */
    private Number value;

    public XmlChannel(Element root) {
        int flag = ByteCounter.getStateFlag();
        nodeName = root.getNodeName();
        value = 0;
        // Without this attribute the channel keeps only its node name and a zero value.
        if (!root.hasAttribute(strings[13])) {
            return;
        }
        type = root.getAttribute(strings[16]);
        String text = root.getTextContent();
        if (root.hasAttribute(strings[18])) {
            bias = Double.valueOf(root.getAttribute(strings[4]));
        }
        // The type must match one of three table entries. Any other type is logged and the
        // constructor stops.
        boolean isFloat = type.equals(strings[3]);
        if (!isFloat && !type.equals(strings[7]) && !type.equals(strings[8])) {
            Log.logger.warn(strings[22] + type);
            return;
        }
        if (isFloat) {
            if (root.hasAttribute(strings[19])) {
                String precision = root.getAttribute(strings[10]);
                // With a non-zero flag, the first matching precision leaves the block. With a zero
                // flag the block runs to its end, so bits ends at 64 and the warning is logged
                // whatever the precision.
                precisionSet: {
                    if (precision.equals(strings[6])) {
                        bits = 32;
                        if (flag != 0) {
                            break precisionSet;
                        }
                    }
                    if (precision.equals(strings[17])) {
                        bits = 64;
                        if (flag != 0) {
                            break precisionSet;
                        }
                    }
                    bits = 64;
                    Log.logger.warn(new StringBuilder(strings[5]).append(precision).toString());
                    if (flag == 0) {
                        bits = 64;
                    }
                }
            }
            else {
                bits = 64;
            }
            // The text goes to ByteCounter.parseDoubleOrWarn with the node name and a suffix as
            // its label.
            value = ByteCounter.parseDoubleOrWarn(text, nodeName + "" + strings[9], false);
            hasPadding = true;
            if (flag != 0) {
                return;
            }
        }
        // Integer types read offset and length, derive bits from them, and take the text as a
        // long.
        if (!type.equals(strings[8])) {
            if (root.hasAttribute(strings[1]) && root.hasAttribute(strings[15])) {
                offset = Long.parseLong(root.getAttribute(strings[2]));
                length = Long.parseLong(root.getAttribute(strings[11]));
                bits = ByteCounter.bitIndex(offset, length);
                // A negative offset turns on the extra padded sample.
                if (Long.parseLong(root.getAttribute(strings[2])) < 0) {
                    hasPadding = true;
                }
            }
            // Null or empty text leaves value at 0. Non-numeric text makes Long.parseLong throw
            // NumberFormatException.
            if (text == null || text.length() <= 0) {
                return;
            }
            value = Long.parseLong(text);
            if (flag != 0) {
                return;
            }
        }
        // The scaled form needs three attributes. Its inline value is bias times the raw long
        // times scale, so with bias 0.5, text 10 and scale 2 the value is 10.0.
        if (root.hasAttribute(strings[2]) && root.hasAttribute(strings[11]) && root.hasAttribute(strings[23])) {
            offset = Long.parseLong(root.getAttribute(strings[2]));
            length = Long.parseLong(root.getAttribute(strings[11]));
            if (offset < 0) {
                hasPadding = true;
            }
            scale = Double.parseDouble(root.getAttribute(strings[0]));
            bits = ByteCounter.bitIndex(offset, length);
            if (text == null || text.length() <= 0) {
                return;
            }
            value = bias * Long.parseLong(text) * scale;
            if (flag != 0) {
                return;
            }
        }
        // This is reached with a zero flag, or when no earlier branch returned, and it logs the
        // whole element.
        Log.logger.warn(strings[14] + root.toString());
        if (flag != 0) {
            return;
        }
        Log.logger.warn(strings[22] + type);
    }

    public CountingNumberSupplier readBuffer(ByteBuffer data, CountingNumberSupplier ifc) throws IOException {
        int limit;
        Supplier<Number> supplier;
        int flag = ByteCounter.getStateFlag();
        // Float channels wrap the buffer as a float or double view. The view's capacity becomes
        // the count, and each read passes through decode.
        if (type.equals(strings[9])) {
            if (bits == 32) {
                FloatBuffer floatBuffer = data.asFloatBuffer();
                return new CountingNumberSupplier(() -> decode(floatBuffer.get()), floatBuffer.capacity());
            }
            if (bits == 64) {
                DoubleBuffer doubleBuffer = data.asDoubleBuffer();
                return new CountingNumberSupplier(() -> decode(doubleBuffer.get()), doubleBuffer.capacity());
            }
            // With assertions enabled for ByteCounter, a width other than 32 or 64 throws.
            // Otherwise the caller gets null.
            if (!assertionsDisabled) {
                throw new AssertionError(strings[12]);
            }
            return null;
        }
        // Types outside the two integer entries get null.
        if (!type.equals(strings[20]) && !type.equals(strings[21])) {
            return null;
        }
        // With a non-zero flag each case breaks after setting its reader. With a zero flag each
        // case falls into the next, so the default branch's bit-packed reader is the one returned.
        switch (bits) {
            case 8: {
                // Bytes are masked to 0..255, and the limit is the byte count.
                supplier = () -> data.get() & 0xFF;
                limit = data.limit();
                if (flag != 0) {
                    break;
                }
            }
            case 16: {
                // order() switches the shared buffer itself to little-endian, and later views of
                // data keep that order. Shorts are read signed.
                ShortBuffer shortBuffer = data.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                supplier = () -> shortBuffer.get();
                limit = shortBuffer.limit();
                if (flag != 0) {
                    break;
                }
            }
            case 32: {
                IntBuffer intBuffer = data.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
                // Ints are widened unsigned, so 0xFFFFFFFF reads as 4294967295.
                supplier = () -> Integer.toUnsignedLong(intBuffer.get());
                limit = intBuffer.limit();
                if (flag != 0) {
                    break;
                }
            }
            case 64: {
                // This view takes whatever order data currently has: big-endian by default,
                // little-endian if a branch above set it.
                LongBuffer longBuffer = data.asLongBuffer();
                supplier = () -> longBuffer.get();
                limit = longBuffer.limit();
                if (flag != 0) {
                    break;
                }
            }
            default: {
                // values not aligned to a word are read bit-packed from the smallest fitting word
                Supplier<Number> wordSupplier;
                int wordBits;
                wordSelected: {
                    // The word is the smallest of 8, 16, 32 or 64 bits wider than bits, so a
                    // 12-bit width takes 16-bit words. With a zero flag every test falls through
                    // and 64-bit words are chosen.
                    if (bits < 8) {
                        wordSupplier = () -> data.get() & 0xFF;
                        wordBits = 8;
                        if (flag != 0) {
                            break wordSelected;
                        }
                    }
                    if (bits < 16) {
                        ShortBuffer shortBuffer = data.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        wordSupplier = () -> shortBuffer.get() & 0xFFFF;
                        wordBits = 16;
                        if (flag != 0) {
                            break wordSelected;
                        }
                    }
                    if (bits < 32) {
                        IntBuffer intBuffer = data.asIntBuffer();
                        // Masking with ~0 leaves the int unchanged, so these words stay signed.
                        wordSupplier = () -> intBuffer.get() & ~0;
                        wordBits = 32;
                        if (flag != 0) {
                            break wordSelected;
                        }
                    }
                    LongBuffer longBuffer = data.asLongBuffer();
                    // Each 64-bit word becomes a non-negative BigInteger built from its unsigned
                    // decimal form.
                    wordSupplier = () -> new BigInteger(Long.toUnsignedString(longBuffer.get()));
                    wordBits = 64;
                }
                DerivedChannel channel = null;
                int count;
                // Chaining onto an earlier DerivedChannel adds its leftover bitOffset to the bit
                // total. For example, 10 bytes, a 4-bit offset and 12-bit samples give (80+4)/12 =
                // 7, plus one when hasPadding is set.
                if (ifc instanceof DerivedChannel) {
                    channel = (DerivedChannel) ifc;
                    count = (8 * data.limit() + channel.bitOffset) / bits + (hasPadding ? 1 : 0);
                }
                else {
                    // For example, 10 bytes of 12-bit samples give 80/12 = 6 samples. bits must be
                    // non-zero here, or the division throws ArithmeticException.
                    count = 8 * data.limit() / bits + (hasPadding ? 1 : 0);
                }
                return new DerivedChannel(bits, wordSupplier, count, wordBits, channel, bias, scale);
            }
        }
        // For this integer type, bias is added after decode. With a non-zero flag that supplier is
        // returned. With a zero flag it is dropped, and the plain one below is used instead.
        if (strings[20].equals(type)) {
            final Supplier<Number> scaledSource = supplier;
            CountingNumberSupplier countingNumberSupplier = new CountingNumberSupplier(() -> applyBias(decode(scaledSource.get())), limit);
            if (flag != 0) {
                return countingNumberSupplier;
            }
        }
        final Supplier<Number> plainSource = supplier;
        return new CountingNumberSupplier(() -> decode(plainSource.get()), limit);
    }

    /**
     * Offset is added before scaling: raw 10, offset 2 and scale 0.5 give 6.0.
     */
    public Number decode(Number value) {
        return (offset + value.doubleValue()) * scale;
    }

    /**
     * Result is always a Double, even for integer input.
     */
    public Number applyBias(Number value) {
        return value.doubleValue() + bias;
    }

    public Number getValue() {
        return value;
    }
    /**
     * True when assertions are off for ByteCounter. readBuffer checks it before raising its
     * AssertionError.
     */
    static final boolean assertionsDisabled;
    private static final String[] strings;
    // decodes the string table from length-prefixed, XOR-masked segments
    static
    {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // Twenty-four entries hold the attribute names, type names and warning texts that the
        // constructor and readBuffer use. They are built in two parts, each with its own key and
        // first segment length.
        int segmentLength = 5;
        int pos = -1;
        int key = 105;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            // A length character follows each segment except the last in a part.
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 19;
            pos = -1;
            key = 102;
            lastPart = true;
        }
        strings = decoded;
        // Assertion status is read from ByteCounter, not from this class.
        assertionsDisabled = !ByteCounter.class.desiredAssertionStatus();
    }
}
