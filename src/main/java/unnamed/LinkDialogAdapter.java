/*
 * Turns a label in the about dialog into a link. A click passes the stored URL and two looked-up
 * messages to AboutDialog.openFeedbackLink, then closes the dialog. Hovering switches between hand
 * and default cursors. The two message keys are built once at class load from a chunked source
 * string.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URISyntaxException;

class LinkDialogAdapter extends MouseAdapter {

    // fields
    final AboutDialog dialog;
    private final String url;

    // constructors
    LinkDialogAdapter(AboutDialog dialog, String url) {
        super();
        this.dialog = dialog;
        this.url = url;
    } // end constructor

    // methods
    @Override
    public void mouseClicked(MouseEvent evt) {
        try {
            // links[0] and links[1] are keys resolved through SwingMessage before the call, not
            // text used directly.
            AboutDialog.openFeedbackLink(url,
                    SwingMessage.lookup(links[0]),
                    SwingMessage.lookup(links[1]));
            // Runs only if opening succeeded; on IOException or URISyntaxException the dialog
            // stays open and the error is logged at debug level.
            dialog.dispose();
        } catch (IOException | URISyntaxException ex) {
            Log.logger.debug(Log.stackTraceOf(ex));
        } // end try-catch
    } // end method [ mouseClicked ]

    @Override
    public void mouseEntered(MouseEvent evt) {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    } // end method [ mouseEntered ]

    @Override
    public void mouseExited(MouseEvent evt) {
        dialog.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    } // end method [ mouseExited ]

    private static final String[] links;
    static {
        // the source holds length-prefixed chunks; each chunk is decoded on its own,
        // with the mask index starting again at zero
        String source = "";
        int count = source.length();
        // Sized for two chunks, matching the two indices read in mouseClicked.
        String[] result = new String[2];
        int offset = 0;
        // The first chunk has a fixed length of 19 and no prefix; each later length is read from
        // the source itself.
        int length = 19;
        // Starts at -1 because the loop increments pos before each read, putting the first chunk
        // at index 0 and each later chunk just after its length character.
        int pos = -1;
        while (true) {
            pos++;
            char keyData[] = source.substring(pos, pos + length).toCharArray();
            // Each character's combined key is 66 ^ mask, so index 0 uses 66 ^ 67 = 1.
            int bkey = 66;
            int counter = 0;
            do {
                int mask = 0;
                switch (counter % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                keyData[counter] ^= (bkey ^ mask);
                counter++;
            } while (counter < keyData.length);
            result[offset++] = new String(keyData).intern();
            // With the first chunk at 0..18, pos becomes 19; if the source is longer, the
            // character at 19 gives the next length and the loop starts that chunk at 20.
            if ((pos += length) >= count) {
                break;
            }
            length = source.charAt(pos);
        }
        links = result;
    } // end static initializer [ links ]

} // end class [ LinkDialogAdapter ]
