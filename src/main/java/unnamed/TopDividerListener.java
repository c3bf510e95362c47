package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Draws the scene view dialog's viewer anew when the divider between the view and its units panel moves. */
class TopDividerListener implements PropertyChangeListener {
	final SceneViewDialog owner;

	TopDividerListener(SceneViewDialog owner) {
		this.owner = owner;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		owner.refreshViewer();
	}
}
