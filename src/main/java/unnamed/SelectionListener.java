/*
 * Keeps a viewer in step with a dock toggle: on each selection change it reads the owner's
 * toggleAction, not the passed action, activates the viewer to match, then refreshes the toggle
 * text.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class SelectionListener implements SelectableDockActionListener {
	final ViewerPanel owner;

	SelectionListener(ViewerPanel owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		final boolean selected = owner.toggleAction.isSelected();
		owner.viewer.setActive(selected);
		owner.updateToggleText();
	}
}
