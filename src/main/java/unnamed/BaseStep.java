package unnamed;

import java.io.File;
import java.util.function.BiConsumer;

/**
 * One import step of a document: it reads the document's file and builds the model group from it, counting the
 * nodes it read and the ones it skipped.
 */
public abstract class BaseStep {
	/** The document imported. */
	protected final Document2 context;
	/** Whether the built blocks are flagged strict; taken from the document. */
	protected boolean strict;
	protected int totalCount;
	protected int skippedCount;
	protected BiConsumer<Long, Long> progressListener = AbstractModelLoader.NO_OP_PROGRESS;

	protected BaseStep(final Document2 document) {
		this.context = document;
		this.strict = document.isStrict();
	}

	public Document2 getContext() {
		return context;
	}

	/** The file this step reads: the document's. */
	public File getOutputFile() {
		return context.getFile();
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getSkippedCount() {
		return skippedCount;
	}

	/** Builds the model group from the document's file; null when nothing could be read. */
	public abstract Group2 createRoot();

	/** Whether the built group may be exported again. */
	public boolean isExportable() {
		return false;
	}

	/** Reports the step's progress to the document's session. */
	protected void bindProgress(final Document2 document) {
		final ProgressWorker session = document.getSession();
		progressListener = session == null ? AbstractModelLoader.NO_OP_PROGRESS
				: (current, total) -> session.setStatus(current + " / " + total);
	}

	protected void logCounts() {
		Log.logger.info(getOutputFile() + ": " + totalCount + " / " + skippedCount);
	}
}
