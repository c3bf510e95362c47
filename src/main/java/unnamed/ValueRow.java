/*
 * Holds one row of values under a schema's names and renders it as text. Values are looked up by
 * position or by name through the schema. toString writes the schema title, then each name with
 * its value, and closes with a fixed suffix, taking its separators from a string table built once
 * in the static initializer.
 */
package unnamed;

public class ValueRow {
    final Number[] values;
    final BaseSprite schema;

    public ValueRow(BaseSprite schema) {
        this.schema = schema;
        values = new Number[schema.names.size()];
    }

    /**
     * An unknown name makes indexOf return -1, and the access then throws
     * ArrayIndexOutOfBoundsException.
     */
    public Number get(String name) {
        return values[schema.names.indexOf(name)];
    }

    public Number get(int index) {
        return values[index];
    }

    @Override
    public String toString() {
        // The loop stops at schema.columnCount(), while names and values are indexed by the same
        // i. Both therefore need at least that many entries.
        int flag = ByteCounter.getState();
        StringBuffer stringBuffer = new StringBuffer(schema.title);
        stringBuffer.append(strings[2]);
        int i = 0;
        // the bound is checked before the first entry only when the flag is zero
        boolean checkBound = flag == 0;
        while (true) {
            if (checkBound) {
                if (i >= schema.columnCount()) {
                    stringBuffer.append(strings[3]);
                    return stringBuffer.toString();
                }
            }
            // The separator goes between entries only, so a row with one entry has none.
            if (i > 0) {
                stringBuffer.append(strings[0]);
            }
            stringBuffer.append(schema.names.get(i));
            stringBuffer.append(strings[1]);
            stringBuffer.append(values[i]);
            i++;
            checkBound = true;
        }
    }
    /**
     * The four entries serve toString as the entry separator, the name-value joiner, the opening
     * after the title and the closing suffix.
     */
    private static final String[] strings;
    // decodes the string table from length-prefixed, XOR-masked segments
    static
    {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        // The first segment's length is preset. Each later segment's length is read from the
        // character that follows the previous segment.
        int segmentLength = 2;
        int pos = -1;
        int key = 40;
        boolean lastPart = false;
        while (true) {
            // Advancing pos by one steps past the length character, so the substring starts at the
            // segment's first data character.
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over a character's position within its segment,
                // and it is combined with the current key.
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 51;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            // pos now points at the next length character. Once it reaches the data end, this part
            // is done.
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // The second part restarts with its own key and first length. lastPart makes the loop
            // end after that part.
            data = "";
            dataLength = "".length();
            segmentLength = 2;
            pos = -1;
            key = 67;
            lastPart = true;
        }
        strings = decoded;
    }
}
