package unnamed;

/**
 * The window that hosts an item properties panel: its tool box, the document the panel edits and
 * the session that holds the document's project.
 */
public interface ViewContext2 {
	AppFrame getToolbox();

	Config3 getDocument();

	AppContext5 getProjectHolder();
}
