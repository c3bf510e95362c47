/*
 * Turns a component in an AboutDialog into a feedback link. A click passes the stored URL and two
 * SwingMessage lookups of entries from a static string table to AboutDialog.openFeedbackLink, then
 * disposes the dialog. IO and URI syntax failures are logged at debug level and leave the dialog
 * open. Hovering switches the dialog cursor between hand and default. The table is built by the
 * static initializer before any instance can use it.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

class LinkMouseListener extends MouseAdapter {

    final AboutDialog dialog;

    private final String url;

    LinkMouseListener(AboutDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        try {
            AboutDialog.openFeedbackLink(url, SwingMessage.lookup(strings[0]),
                    SwingMessage.lookup(strings[1]));
            // Dispose is reached only when openFeedbackLink returns normally; either caught
            // exception skips it.
            dialog.dispose();
        } catch (IOException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        } catch (URISyntaxException ex) {
            Log.logger.debug(Log.stackTrace(ex));
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent e) {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Holds the two decoded entries, read at indices 0 and 1 in mouseClicked.
     */
    private static final String[] strings;

    // decodes the packed string table; each segment is prefixed by its length
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 19;
        int offset = -1;
        while (true) {
            // Starting offset at -1 lets this increment land the first segment at 0; on later
            // passes it steps past the length character.
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 23;
                        break;
                    case 1:
                        key = 74;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 13;
                        break;
                    case 4:
                        key = 86;
                        break;
                    case 5:
                        key = 61;
                        break;
                    default:
                        key = 52;
                        break;
                }
                // Each character is XORed with 105 combined with a key that cycles through seven
                // values by position, so the mask pattern repeats every seven characters.
                chars[index] = (char) (chars[index] ^ (105 ^ key));
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[count++] = new String(chars).intern();
            // Decoding stops once the offset reaches the end of the packed string; otherwise the
            // character at the offset gives the next segment's length.
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        strings = decoded;
    }
}
