package unnamed;

/**
 * The launcher's view of the single-instance server: tells whether another instance of the
 * program is running, hands it the command line, and registers or withdraws this instance.
 */
public class RemoteClient extends SurveyViewerRmiServer {

	/** True when another instance runs; otherwise this instance becomes the one that answers. */
	public boolean isRunning() {
		return startOrConnect();
	}

	public void register(PanelContext controller) {
		setController(controller);
	}

	public void shutdown() {
		unbind2();
	}
}
