/*
 * Keeps its Helpers owner in step with visibility. Showing refreshes the owner's toolbar,
 * registers the owner with AppContext4 and brings the owner's frame to the front. Hiding saves the
 * size in Helpers.windowSize, clears owner.frame and unregisters the owner.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;

import javax.swing.JFrame;

class TrackedFrame extends JFrame {
	private static final long serialVersionUID = 1L;
	final Helpers owner;
	
	TrackedFrame(final Helpers owner)
			throws HeadlessException {
		this.owner = owner;
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			owner.refreshToolBar();
			AppContext4.getInstance().register(owner);
			owner.frame.toFront();
		} else {
			final Dimension d = getSize();
			Helpers.windowSize = d;
			owner.frame = null;
			AppContext4.getInstance().unregister(owner);

		}
	}
}
