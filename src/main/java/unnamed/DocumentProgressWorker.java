package unnamed;

import annotations.Nullable;

/**
 * The session of a {@link Document2}: the worker that shows the progress of the document in its panel
 * and collects what is reported while the document is read.
 */
public class DocumentProgressWorker extends ProgressWorker {
	private final Document2 document;

	public DocumentProgressWorker(Document2 document, @Nullable ProgressPanel listener) {
		super(listener);
		this.document = document;
	}

	public Document2 getDocument() {
		return document;
	}
}
