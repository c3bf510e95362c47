/*
 * Component listener that keeps a panel owner; its shown callback does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownAdapter extends ComponentAdapter {
	final PanelOwner owner;

	ComponentShownAdapter(PanelOwner owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}
}
