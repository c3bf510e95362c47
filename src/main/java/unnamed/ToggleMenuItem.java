package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * Shows a {@link ConditionalMenuEntry} as a check box item that switches its state when clicked.
 */
final class ToggleMenuItem extends JCheckBoxMenuItem
{
	final ConditionalMenuEntry item;

	ToggleMenuItem(ConditionalMenuEntry item_)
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
		if ((event.getID() == MouseEvent.MOUSE_PRESSED) && (event.getClickCount() == 1)
				&& (event.getButton() == MouseEvent.BUTTON1)) {
			boolean enabled = !this.item.evaluateEnabled();
			if (this.item.onChange != null) {
				this.item.onChange.accept(enabled);
			}
			this.refresh();
			return;
		}
		if (event.getID() != MouseEvent.MOUSE_RELEASED) {
			super.processMouseEvent(event);
		}
	}
}
