/*
 * Forwards each console message from a WebView to Log.logger at info level. The log call uses
 * messages[1] as the pattern, with the source id, the line number and the message text as
 * arguments. The two-entry table is filled by the static initializer at class load.
 */
package unnamed;

import com.sun.javafx.webkit.WebConsoleListener;

import javafx.scene.web.WebView;

class ConsoleLogListener implements WebConsoleListener {

    final WebViewRegion owner;
    ConsoleLogListener(WebViewRegion owner) {
        this.owner = owner;
    }

    public void messageAdded(WebView webView, String message, int lineNumber, String sourceId) {
        // replaceFirst treats messages[0] as a regular expression and removes only its first match
        // from the source id.
        Log.logger.info( messages[1],
                sourceId.replaceFirst( messages[0], ""),
                lineNumber,
                message);
    }

    private static final String[] messages;

    // Decodes the encrypted message strings
    static {
        // A single block: each chunk is XORed with 31 ^ mask, the mask being picked by position
        // modulo 7. The first chunk is 13 characters long.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 13;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] ^= 31 ^ mask;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                // The character after each chunk gives the next chunk's length.
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
