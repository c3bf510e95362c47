package unnamed;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

/**
 * Lets files or text be dropped on a component: the path of the first file dropped (or the text)
 * goes to the callback.
 */
public class DropHandler extends DropTargetAdapter {
	private final DropCallback callback;

	public DropHandler(Component component, DropCallback callback) {
		this.callback = callback;
		new DropTarget(component, DnDConstants.ACTION_COPY, this, true);
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		try {
			event.acceptDrop(DnDConstants.ACTION_COPY);
			String text = readText(event.getTransferable());
			event.dropComplete(text != null);
			if (text != null) {
				callback.onDrop(text);
			}
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
			event.dropComplete(false);
		}
	}

	private static String readText(Transferable transferable) throws Exception {
		if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			List<?> files = (List<?>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
			return files.isEmpty() ? null : ((File) files.get(0)).getPath();
		}
		if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			return ((String) transferable.getTransferData(DataFlavor.stringFlavor)).trim();
		}
		return null;
	}
}
