/*
 * Reads comma-separated lines with "#" comments and hands each line to a chain of appliers,
 * stopping at the first that takes it. Path lines go to the resolver first, then general settings,
 * then input settings, and the resolver's generic handler gets whatever is left.
 */
package unnamed;

import java.util.List;

class DelimitedListFilter implements LineFormatter {
    private static final String key;

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getSeparator(){
        return ",";
    }

    @Override
    public String getCommentMarker() {
        return"#";
    }

    @Override
    public boolean accepts(List<String> attributes) {
        // Order matters: a line taken by an earlier applier is never offered to a later one, so a
        // path entry cannot also be read as a setting.
        if (delegate.applyPathLine(attributes)) {
            return true;
        }
        if (Settings.applySettingLine(attributes)) {
            return true;
        }
        if(BaseInputHandler.applyInputLine(attributes)){
            return true;
        }
        // Returns the last applier's verdict, so a line is reported as rejected only when this
        // handler refuses it too.
        return delegate.applyLine(attributes);
    }

    final PathResolver delegate;

    DelimitedListFilter(PathResolver delegate) {
        this.delegate = delegate;
    }

    static {
        // the key is stored XOR-scrambled
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 80;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 44;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (122 ^ mask));
            index++;
        } while (index < chars.length);
        key = new String(chars).intern();
    }
}
