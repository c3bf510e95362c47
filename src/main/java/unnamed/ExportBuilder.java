package unnamed;

import java.io.File;

/** An import step that builds the model of a project document, with the colours new groups get by default. */
public abstract class ExportBuilder extends BaseStep {
	protected NamedColors defaultStyle;

	protected ExportBuilder(Document2 document) {
		super(document);
	}

	public Document2 getDocument() {
		return getContext();
	}

	/** The file the project is read from: the document's. */
	public File getInputFile() {
		return getOutputFile();
	}

	public void setDefaultStyle(NamedColors defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	/** Writes a line of the import's log. */
	protected void log(LogCategory category, String message) {
		if (category == LogCategory.WARNING)
			Log.logger.warn(message);
		else
			Log.logger.info(message);
	}
}
