package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Cancels a dialog when its window is closed. */
class WindowCloser extends WindowAdapter {
	private final Runnable cancel;

	/** Closing the mode dialog cancels it; it keeps the mode it was opened with. */
	WindowCloser(ModeDialog owner, EdfMode mode) {
		this.cancel = owner::cancel;
	}

	/** Closing the path chooser closes it as its cancel button does: it asks first when there are changes. */
	WindowCloser(PathChooserDialog owner) {
		this.cancel = owner::closeWithPrompt;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		cancel.run();
	}
}
