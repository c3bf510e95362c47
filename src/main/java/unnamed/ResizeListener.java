package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFileChooser;

/**
 * Keeps the size the user gives a file chooser, so that its next dialog opens at that size.
 */
class ResizeListener extends ComponentAdapter {
	final JFileChooser chooser;

	ResizeListener(JFileChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		chooser.setPreferredSize(chooser.getSize());
	}
}
