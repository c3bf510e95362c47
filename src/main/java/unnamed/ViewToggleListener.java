/*
 * Relays changes of the owner's optionAction check to setOptionState with the selection inverted,
 * so selecting the action passes false.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class ViewToggleListener implements SelectableDockActionListener {
	final PovDockable owner;

	ViewToggleListener(PovDockable dockable) {
		this.owner = dockable;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// Does nothing while owner.updating is true, so no state is pushed during that window.
		if (!this.owner.updating)
			this.owner.setOptionState(!this.owner.optionAction.isSelected());
	}

}
