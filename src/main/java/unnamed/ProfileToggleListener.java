/*
 * Relays a change of the owner's colorAction check to setColorMode with the selection inverted, so
 * checking the action passes false.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class ProfileToggleListener implements SelectableDockActionListener {
    final PovDockable owner;

    ProfileToggleListener(PovDockable dockable) {
        this.owner = dockable;
    }

    @Override
	public void selectedChanged(SelectableDockAction selectableDockAction, Set<Dockable> set) {
        // Skipped while owner.updating is set, so changes made during that time are not relayed.
        if (!this.owner.updating)
            this.owner.setColorMode(!this.owner.colorAction.isSelected());
    }
}
