/*
 * Accepts directory entries by a fixed, case-insensitive file-name suffix, for any listing call
 * that takes a FilenameFilter; the suffix is built once when the class loads.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryListingFilter implements FilenameFilter {
    final FileItemComboBox comboBox;
    private static final String suffix;

    static {
        // Each character is XORed with 59 combined with a mask that cycles through seven values by
        // position modulo 7, so position 7 reuses the mask of position 0.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (59 ^ mask));
            index++;
        } while (index < chars.length);
        suffix = new String(chars).intern();
    }

    DirectoryListingFilter(FileItemComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public boolean accept(File file, String name) {
        // The name is lowercased before the comparison, so names of any case match a lowercase
        // suffix; the directory argument is not used.
        return name.toLowerCase().endsWith(suffix);
    }
}
