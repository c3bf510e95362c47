package unnamed;

/**
 * The presenter of the program's frame: it hands the frame's commands to the application and
 * gives the views the application and the controller of the open project.
 */
public class AppContext6 {
	private static int[] switchMap;

	private final AppContext3 context;
	private final Project2 controller;

	public AppContext6(AppContext3 context, Project2 controller) {
		this.context = context;
		this.controller = controller;
	}

	public static int[] getSwitchMap() {
		return switchMap;
	}

	public AppContext3 getContext() {
		return context;
	}

	public Project2 getController() {
		return controller;
	}

	/** Takes a command of the frame's menus and buttons; the frame itself has none of its own. */
	public void handleCommand(String command) {
		Log.logger.debug("Frame command: " + command);
	}
}
