/*
 * Wraps one ClickData for the system clipboard, offering it under Clipboards.itemFlavor as the
 * object itself and under the plain string flavor as text from ClipboardPopups.formatRow, built
 * only when a reader asks for it. Clipboards.setClipboardItem places it on the clipboard.
 */
package unnamed;

import geometry.ClickData;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;

class ClipboardTransferable implements Transferable {

    private final ClickData item;

    ClipboardTransferable(ClickData clickData) {
        this.item = clickData;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // The item flavor comes first because a Transferable lists its flavors from most to least
        // preferred.
        return new DataFlavor[] { Clipboards.itemFlavor, DataFlavor.stringFlavor };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flavors = getTransferDataFlavors();
        return Arrays.stream(flavors).anyMatch(flavor::equals);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Any other flavor returns null instead of throwing UnsupportedFlavorException.
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return ClipboardPopups.formatRow(item);
        } else if (Clipboards.itemFlavor.equals(flavor)) {
            return item;
        } else {
            return null;
        }
    }
}
