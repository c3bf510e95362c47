/*
 * Builds a status string for a process result from a shared static label table, using the
 * inherited mode, state and score plus its own amount, and reports kind code 2. The label table is
 * filled once in the static initializer and used by every instance. describe reads mode, state,
 * score and amount as they stand at call time, so setters called afterwards change the next
 * description.
 */
package unnamed;

/**
 * Description of a process state, including an amount shown
 * in its human-readable status.
 *
 * <p>
 * This class extends {@link ResultBase}.
 */
public class ProcessDescriptor extends ResultBase {
    public void setAmount(double _amount) {
        amount = _amount;
    }

    /**
     * Formatted into the status text for every mode except TEXTURING, in both the ongoing and the
     * success case; defaults to 0.
     */
    private double amount;

    /**
     * {@inheritDoc}
     * <p>
     * Returns a human-readable description of the current process
     * state, amount, and result score (if available), or {@code null}
     * for states without a description.
     */
    @Override
    public String describe() {
        // In debug mode the mode switch below falls through, so DETECT appends its own label plus
        // those of PROPAG and TEXTURING, and PROPAG appends its own plus TEXTURING's. Otherwise
        // each mode appends only its own label.
        boolean trc = AbstractSimulationConfig.isDebugMode();
        String ret = new Message(labels[5]).toString() + labels[11];
        switch (mode) {
            case DETECT:
                ret += new Message(labels[7]).toString() + " ";
                if (trc == false) break;
            case PROPAG:
                ret += new Message(labels[1]).toString() + " ";
                if (trc == false) break;
            case TEXTURING:
                ret += new Message(labels[0]).toString() + " ";
                break;
            default:
                break;
        }
        // Stays null when state matches none of the three handled cases, which gives the null
        // return the method documents.
        String result = null;
        switch (state) {
            case ONGOING:
                result = ret + " " + new Message(labels[10]).toString();
                if (mode != DetectStage.TEXTURING) {
                    result += labels[14] + String.format(labels[2], amount) + labels[13];
                }
                // score starts at -1 in the base class, so this part appears only once a positive
                // score is set; the cast truncates, e.g. 87.9 shows as 87.
                if (score > 0) {
                    result += labels[12] + (int) score + labels[6];
                }
                break;
            case DONE_SUCCESS:
                result = ret + " " + new Message(labels[9]).toString();
                if (mode != DetectStage.TEXTURING) {
                    result += labels[8] + String.format(labels[4], amount) + labels[15];
                }
                break;
            case DONE_FAIL:
                result = ret + " " + new Message(labels[3]).toString() + "";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int kindCode() {
        return 2;
    }

    private static final String[] labels;

    static {
        // decodes the string table
        String[] decoded = new String[16];
        // The data is read as length-prefixed chunks: the first chunk's length is the initial
        // partLength, and each later length is the char just after the previous chunk. Each char
        // is XORed with key ^ mask, where mask cycles through seven values by position in the
        // chunk. After the first block, a second block with its own start length and key is read
        // the same way.
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u001d';
        int offset = -1;
        int key = 74;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            decoded[count++] = new String(chars).intern();
            // offset now points at the next chunk's length char; while it is still inside the
            // data, that length is read and the loop goes on.
            if ((offset += partLength) < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            // lastBlock shows the second block has been read, so the loop ends instead of
            // switching blocks again.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0012';
            offset = -1;
            key = 58;
            lastBlock = true;
        }
        labels = decoded;
    }
}
