package unnamed;

import java.io.File;

/**
 * A coordinate system the user keeps as a file in a folder: a template whose parameters, the values it was
 * saved with, are applied to the session when it is chosen.
 */
public class FolderItem extends DataElement {

	private final File file;
	private final Object parameters;

	public FolderItem(String name, File file, Object parameters) {
		super(null, null, Address.USER_DEFINED, name, parameters);
		this.file = file;
		this.parameters = parameters;
	}

	/** The file the template is kept in, or null. */
	public File getFile() {
		return file;
	}

	public Object getParameters() {
		return parameters;
	}

	/**
	 * Opens the system in the session: it becomes the selected system that data is given in, and the
	 * observers of the session's store are told.
	 */
	public static void open(DataElement system, Session session) {
		AppContext3 app = AppContext3.current();
		if (app != null) {
			app.select(system);
		}
		ObserverRegistry events = session != null ? session.getNotifier() : null;
		if (events != null) {
			events.notifyObservers(EventType2.SELECTION, system);
		}
	}
}
