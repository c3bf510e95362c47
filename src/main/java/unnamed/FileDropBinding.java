package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComponent;

/** Hands the files dropped on a component to a callback. */
class FileDropBinding extends DropTargetAdapter {
    private final Consumer<File[]> onDrop;

    FileDropBinding(JComponent component, Consumer<File[]> onDrop) {
        this.onDrop = onDrop;
        component.setDropTarget(new DropTarget(component, DnDConstants.ACTION_COPY, this, true));
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(DnDConstants.ACTION_COPY);
        try {
            List<?> files = (List<?>) event.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            onDrop.accept(files.toArray(new File[0]));
            event.dropComplete(true);
        } catch (UnsupportedFlavorException | IOException e) {
            Log.logger.warn(e);
            event.dropComplete(false);
        }
    }
}
