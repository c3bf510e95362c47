/*
 * Callback interface for selection, layout, file-open and document-close events; implementers must
 * supply all six methods, since none has a default.
 */
package unnamed;

import java.util.EventListener;

public interface ReportListener extends EventListener {

	public void onSelectionAdded(Event2 event);
	public void onSelectionRemoved(Event2 event);
	public void onLayoutChanged(ModelChangeEvent event);
	public void onFileOpened(RefreshEvent event);
	public void onDocumentClosed(Event2 event);
	public void onLayoutRestored(ModelChangeEvent event);
}
