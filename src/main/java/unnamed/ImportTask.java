package unnamed;

import java.io.File;

/** A file that the import dialog queues for import: a document that the controller's import worker loads. */
public class ImportTask extends Document2 {

	public ImportTask(AppContext2 controller, File file) {
		super(controller, file);
		// the open project, which the loaded nodes belong to
		setRenderer(AppContext3.getConfig());
	}
}
