/*
 * Moves text and ClickData values to and from the system clipboard through static methods only.
 * Three custom DataFlavors are built once at class load from names unpacked by decodeFlavorNames
 * and decode. getClipboardItem reads with itemFlavor, the flavor ClipboardTransferable offers
 * beside plain text. All reads go through getClipboardData, which returns null rather than
 * throwing when the wanted flavor is absent or cannot be read.
 */
package unnamed;

import annotations.Nullable;
import geometry.ClickData;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.logging.log4j.Logger;

public class Clipboards {


    public static final DataFlavor itemFlavor;
    public static final DataFlavor listFlavor;
    public static final DataFlavor intArrayFlavor;

    static {
        // Each DataFlavor takes its MIME type from the Java class given. The decoded string is
        // only its human-presentable name, which DataFlavor.equals does not compare.
        String[] flavorNames = decodeFlavorNames();
        listFlavor = new DataFlavor(ArrayList.class, flavorNames[2]);
        intArrayFlavor = new DataFlavor(int[].class, flavorNames[0]);
        itemFlavor = new DataFlavor(ClickData.class, flavorNames[1]);
    }

    // The flavor names are stored XOR-encoded in length-prefixed segments.
    private static String[] decodeFlavorNames() {
        String[] decoded = new String[3];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        // The first segment's length is fixed here. Each later length is read from the character
        // that follows the previous segment, and the loop stops once the position reaches the end
        // of the blob.
        int segmentLength = '\r';
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(blob.substring(position, position + segmentLength));
            position += segmentLength;
            if (position >= blobLength) {
                return decoded;
            }
            segmentLength = blob.charAt(position);
        }
    }

    private static String decode(String segment) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 111;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 80;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 18;
                    break;
            }
            // Each character is XORed with 11 combined with a mask chosen by its index modulo 7,
            // so the masks repeat every seven characters.
            chars[index] = (char) (chars[index] ^ (11 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private Clipboards() { }

    public static boolean hasFlavor(DataFlavor flavor) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        return clipboard.getContents(null).isDataFlavorSupported(flavor);
    }

    @Nullable
    public static String getClipboardText() {
        return (String) getClipboardData(DataFlavor.stringFlavor);
    }

    @Nullable
    public static ClickData getClipboardItem() {
        return (ClickData) getClipboardData(itemFlavor);
    }

    public static void setClipboardText(String string) {
        StringSelection data = new StringSelection(string);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // A null owner means no lostOwnership callback when another program replaces the contents.
        clipboard.setContents(data, null);
    }

    public static void setClipboardItem(ClickData clickData) {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // ClipboardTransferable lets other programs paste the row text, while this program can
        // read the ClickData back through itemFlavor.
        clipboard.setContents(toTransferable(clickData), null);
    }

    @Nullable
    public static Object getClipboardData(DataFlavor flavor) {
        Object result = null;
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = clipboard.getContents(null);
        try {
            // Null contents or a missing flavor both leave result null. getTransferData can still
            // throw, and those failures are logged through Log and also leave result null.
            if (contents != null && contents.isDataFlavorSupported(flavor)) {
                result = contents.getTransferData(flavor);
            }
        } catch (UnsupportedFlavorException | IOException e) {
            Logger logger = Log.logger;
            logger.error(Log.describe(e));
        }

        return result;
    }

    public static Transferable toTransferable(ClickData clickData) {
        return new ClipboardTransferable(clickData);
    }

}
