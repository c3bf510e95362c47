/*
 * Passes the owner's tabAction selection unchanged to setTabMode whenever the check changes,
 * unlike the colour and option listeners, which invert it.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class SelectionSyncListener implements SelectableDockActionListener {
	final PovDockable owner;

	SelectionSyncListener(PovDockable dockable) {
		this.owner = dockable;
	}

	@Override
	public void selectedChanged(SelectableDockAction selectableDockAction, Set<Dockable> set) {
		// Changes that arrive while owner.updating is true are ignored.
		if (!this.owner.updating)
			this.owner.setTabMode(this.owner.tabAction.isSelected());
	}
}
