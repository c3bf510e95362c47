/*
 * Builds a tooltip bound to a component, plus two static text builders that draw every fixed
 * fragment from a 64-entry string table. The static initializer fills that table once when the
 * class loads, so every method reads it only after it is complete. The row builder wraps one key
 * and value between fixed fragments. The info builder calls it for six fixed rows and then for
 * each settings entry, between fixed head and tail fragments.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JToolTip;

public class InfoToolTip extends JToolTip {
    private static final long serialVersionUID = 1L;

    /**
     * Indexed directly by the methods below, so its order must match the order of the decoded
     * chunks.
     */
    static private final String[] strings;

    static {
        final int N = 64;
        final String[] table = new String[N];
        int idx = 0;
        String encoded = "";

        char n = 18;
        int i = -1;
        int p = encoded.length();
        int e = 84;
        boolean last = false;
        // populates the strings table: each chunk is xor-decoded, the char after it holds the next chunk's length
        while (true) {
            String x = encoded.substring(++i, i + n);
            char[] ca = x.toCharArray();
            int k = 0;
            do {
                // The mask depends on k % 7, which picks one of seven constants and XORs it with
                // e, so the key pattern repeats every seven chars and differs between blocks.
                ca[k] = (char) (ca[k] ^ (e ^ (0 == (k % 7) ? 35
                                 : 1 == (k % 7) ? 3
                                 : 2 == (k % 7) ? 124
                                 : 3 == (k % 7) ? 27
                                 : 4 == (k % 7) ? 112
                                 : 5 == (k % 7) ? 53 : 87)));

                ++k;
            } while (k < ca.length);
            table[idx++] = new String(ca).intern();

            // Running past the block's end ends this block instead of reading a length char.
            if ((i += n) < p) {
                n = encoded.charAt(i);
                continue;
            }
            if (last) {
                break;
            }
            // switch to the second encoded block
            last = true;
            encoded = "";
            p = encoded.length();
            // The second block restarts with its own first length and key seed, and keeps filling
            // the table from the current idx.
            n = 135;
            i = -1;
            e = 63;
        }

        strings=table;
    }

    /**
     * Ties the tooltip to the given component and gives it a yellow background.
     */
    public InfoToolTip(JComponent g) {
        this.setComponent(g);
        this.setBackground(Color.yellow);
    }
    private static String formatRow(String k, String v, String prefix) {
        StringBuilder builder = new StringBuilder(strings[28]);
        // The prefix comes first, then the key and the value, each followed by a fixed fragment.
        builder.append(prefix).append(strings[0]).append(k).append(strings[24]).append(v).append(strings[3]);
        builder.append(strings[44]);
        return builder.toString();
    }
    public static String buildTooltipHtml(DeploymentSite info) {
        StringBuilder builder=new StringBuilder();
        builder.append(strings[55]);
        builder.append(strings[53]);
        builder.append(strings[16]);
        builder.append(strings[60]);
        builder.append(strings[2]);
        builder.append(strings[39]);
        builder.append(strings[54]);
        builder.append(strings[49]);
        builder.append(strings[36]);
        builder.append(strings[18]);
        builder.append(strings[37]);
        builder.append(strings[25]);
        builder.append(strings[59]);
        builder.append(strings[30]);
        // Each of the six fixed rows takes a label (four looked up through Localizer), a value
        // joined from info getters, and a prefix.
        builder.append(formatRow(Localizer.lookup(strings[12]), info.getName() + strings[14] + info.getCategory(), strings[7]));
        builder.append(formatRow(Localizer.lookup(strings[33]), info.getDescription(),strings[34]));
        builder.append(formatRow(Localizer.lookup(strings[43]), info.getSize() + strings[38] + info.getPath(),strings[7]));
        builder.append(formatRow(Localizer.lookup(strings[41]), String.valueOf(info.getStatus()), strings[22]));
        builder.append(formatRow(strings[26], "" + info.getVersion() + strings[31] + info.getTag() + strings[46], strings[7]));
        builder.append(formatRow(strings[40], info.describe(true), strings[22]));
        // Each settings entry gives one row, with the key after a fixed fragment, followed by a
        // separator; an empty map adds nothing.
        info.getSettingsMap().forEach((k, v) -> {
            builder.append(formatRow(strings[17] + k, v,strings[61]));
            builder.append(strings[57]);
        });
        builder.append(strings[11]);
        builder.append(strings[58]);
        builder.append(strings[23]);
        builder.append(strings[51]);
        builder.append(strings[15]);
        return builder.toString();
    }

    public static String buildStylesheet(String fontName) {
        String stylesheet = "";
        stylesheet += strings[21];
        stylesheet += strings[13];
        stylesheet += strings[29];
        // The state is read partway through the concatenation, but it only affects the step after
        // the text is built.
        int state = FileUtil.getState();
        stylesheet += strings[62];
        stylesheet += strings[4];
        stylesheet += strings[1];
        stylesheet += strings[47];
        stylesheet += strings[63];
        stylesheet += strings[20];
        stylesheet += strings[10];
        stylesheet += strings[5];
        stylesheet += strings[9];
        stylesheet += strings[45];
        stylesheet += strings[50];
        stylesheet += strings[6];
        stylesheet += strings[52];
        stylesheet += strings[42];
        stylesheet += strings[19];
        stylesheet += strings[48];
        stylesheet += strings[35];
        stylesheet += strings[32];
        stylesheet += strings[8];
        stylesheet += strings[27];
        stylesheet += strings[56];
        // A nonzero state sets the nodes to a new two-element array whose slots are null.
        if (state != 0) {
            ObservableNode.setNodes(new ObservableNode[2]);
        }
        return stylesheet;
    }
}
