/*
 * Background task that loads a document's content into a Group2 exposed through getResult, using
 * the document's data object as its progress panel.
 */
package unnamed;

import annotations.NotNull2;

import java.awt.Color;

public class PageLoadWorker extends ProgressWorker {
	private Document2 host;
	private Group2 result = null;

	public Group2 getResult() {
		return result;
	}

	public PageLoadWorker(@NotNull2 Document2 host) {
		super(host.getDocumentData());
		this.host = host;
		
		// The panel is optional; when present its bar turns orange and shows its percentage text.
		if (this.getListener() != null) {
		    this.getListener().setForeground(Color.ORANGE);
		    this.getListener().getProgressBar().setStringPainted(true);
		}
	}

	@Override
	public Integer doInBackground() {
		try {
			setProgress(0);
			result = host.loadDocument();
			setProgress(100);
		} catch (Exception e) {
			Log.logger.error(errorPrefix + host.getSelection().getName());
			Log.logger.error(Log.getStackTrace(e));
		}
		return null;
	}
	
	private static final String errorPrefix = "".intern();
}
