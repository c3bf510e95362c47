/*
 * A ContentType for names without an extension. The plain and dotted forms are both empty and
 * there is no format, so adding the dotted form to a name leaves the name unchanged. Its text form
 * is a fixed label built once when the class loads.
 */
package unnamed;

/**
 * Represents the absence of a file extension.
 */
class NoExtension implements ContentType {

    @Override
    public String getExtension() {
        return "";
    }

    @Override
    public String getDottedExtension() {
        return "";
    }

    @Override
    public FormatOption getFormat() {
        // A null result means this type carries no format.
        return null;
    }
    private final static java.lang.String label;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each char is xor-ed with 54 and a key that cycles every 7 positions
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 26;
                    break;
                case 4:
                    key = 108;
                    break;
                case 5:
                    key = 79;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (54 ^ key));
            index++;
        } while (index < chars.length);
        label = new java.lang.String(chars).intern();
    }

    @Override
    public String toString() {
        // Every instance returns the same interned label computed in the static block.
        return label;
    }
}
