/*
 * A menu item for a ConditionalMenuEntry that shows the entry's own icon, name and enabled state.
 * A single left press inverts the entry's enabled value through onChange and then re-reads the
 * entry, and releases never reach JMenuItem.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

final class PlainMenuItem extends JMenuItem
{
	final ConditionalMenuEntry item;
	
	PlainMenuItem(ConditionalMenuEntry item_)
	{
		super();

		this.item = item_;

		this.refresh();
	}

	private void refresh()
	{
		this.setIcon(this.item.getIcon());
		this.setText(this.item.getName());
		this.setSelected(this.item.evaluateEnabled());
	}

	@Override
	protected void processMouseEvent(MouseEvent event)
	{
		ObservableNode[] nodes = PopupMenuBuilder.getResources();

		if ((event.getID() == MouseEvent.MOUSE_PRESSED) && (event.getClickCount() == 1)) {
			if (event.getButton() == MouseEvent.BUTTON1) {
				boolean enabled = !this.item.evaluateEnabled();
				if (this.item.onChange != null) {
					this.item.onChange.accept(enabled);
				}
				this.refresh();
				// The press is kept from JMenuItem only when PopupMenuBuilder.getResources() is
				// non-null.
				if (nodes != null) {
					return;
				}
			}
		}
		if (event.getID() != MouseEvent.MOUSE_RELEASED) {
			super.processMouseEvent(event);
		}
	}
}
