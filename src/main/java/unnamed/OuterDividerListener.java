package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Draws the scene view dialog's viewer anew when the divider between the tree and the view moves. */
class OuterDividerListener implements PropertyChangeListener {
	final SceneViewDialog owner;

	OuterDividerListener(SceneViewDialog owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		owner.refreshViewer();
	}
}
