package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Writes the report of the project's active records to a file the user picks. */
class DeployAction extends AbstractAction {
	final AppContext frame;
	private final AppContext parent;

	DeployAction(AppContext frame, String name, AppContext parent) {
		super(name);
		this.frame = frame;
		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try (DataWriter out = new DataWriter(new FileOutputStream(chooser.getSelectedFile()))) {
			frame.controller.writeProject(out, frame.getTitle(), null, null, true, null, null);
		} catch (Exception ex) {
			Log.logger.error(Log.describe(ex));
		}
	}
}
