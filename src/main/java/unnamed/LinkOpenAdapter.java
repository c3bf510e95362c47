/*
 * Opens a web page in the system browser on click. UrlBuilder assembles the address from a base
 * string and a looked-up message, then the address goes to Desktop.browse. Both strings come from
 * a static initializer that builds two length-prefixed chunks at class load.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

class LinkOpenAdapter extends MouseAdapter {

    @Override
    public void mouseClicked(MouseEvent evt) {
        try {
            // links[0] is passed as is while links[1] is resolved through SwingMessage; the third
            // argument is null.
            String link = UrlBuilder.build(links[0], SwingMessage.lookup(links[1]), null);
            Desktop.getDesktop().browse(new URI(link));
        } catch (IOException | URISyntaxException ex) {
            // A bad URI or a failed browser launch is logged at error level and the click does
            // nothing more.
            Log.logger.error(Log.stackTraceOf(ex));
        } // end try-catch
    } // end method [ mouseClicked ]

    private static final String[] links;
    static {
        // the source holds length-prefixed chunks; each chunk is decoded on its own,
        // with the mask index starting again at zero
        String source = "";
        int count = source.length();
        String[] result = new String[2];
        int offset = 0;
        // The first chunk has a fixed length of 20; each later length is read from the character
        // just before its chunk.
        int length = 20;
        int pos = -1;
        while (true) {
            pos++;
            char keyData[] = source.substring(pos, pos + length).toCharArray();
            // The combined key is 96 ^ mask, so index 0 uses 96 ^ 9 = 105.
            int bkey = 96;
            int counter = 0;
            do {
                int mask = 0;
                switch (counter % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 39;
                        break;
                    case 5:
                        mask = 26;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                keyData[counter] ^= (bkey ^ mask);
                counter++;
            } while (counter < keyData.length);
            result[offset++] = new String(keyData).intern();
            if ((pos += length) >= count) {
                break;
            }
            length = source.charAt(pos);
        }
        links = result;
    } // end static initializer [ links ]

} // end class [ LinkOpenAdapter ]
