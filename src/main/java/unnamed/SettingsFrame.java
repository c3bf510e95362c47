package unnamed;

import javax.swing.JFrame;

/**
 * A settings window of a project: while it has the focus, the project's focus tracker registers it
 * with the application (so that its key filters work).
 */
public class SettingsFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	public SettingsFrame(Project2 project, String title) {
		super(title);
		addWindowFocusListener(new SettingsFrameFocusListener(this, project));
	}
}
