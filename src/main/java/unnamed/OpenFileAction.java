package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Opens a file the user picks with the desktop's program for it; it becomes the session's open file. */
class OpenFileAction extends AbstractAction {
	final AppContext frame;

	OpenFileAction(AppContext frame, String name) {
		super(name);
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION && frame.getSession() != null) {
			frame.getSession().openFile(chooser.getSelectedFile().getAbsolutePath(), true);
		}
	}
}
