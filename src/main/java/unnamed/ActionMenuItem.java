/*
 * A popup menu item that takes its font from the owning DataPopupMenu and listens to itself, so
 * choosing it runs the wrapped Runnable. It paints itself transparent, with the accent color as
 * foreground.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JMenuItem;

public class ActionMenuItem extends JMenuItem implements ActionListener, Runnable
{
	public ActionMenuItem(DataPopupMenu owner, String menuText, Icon menuIcon, Runnable runnable)
	{
		super(menuText, menuIcon);

		this.owner = owner;
		
		this.action = runnable;
		this.setFont(this.owner.font);
		this.addActionListener(this);
	}
	
	@Override
	public void paint(Graphics g)
	{
		String[] state = ComponentDefaults.getState();

		this.setOpaque(false);

		// When the action is null or MenuItem.NO_OP, the item is never drawn armed, and it only
		// gets the accent color if ComponentDefaults.getState() is non-null.
		if (!this.hasAction()) {
			this.setArmed(false);
			if (state != null) {
				this.setForeground(UiStyles.getAccentColor());
			}
		}
		else {
			this.setForeground(UiStyles.getAccentColor());
		}
		super.paint(g);
	}

	private boolean hasAction()
	{
		return (this.action != null) && (this.action != MenuItem.NO_OP);
	}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		this.run();
	}

	@Override
	public void run()
	{
		if (this.action != null) {
			this.action.run();
		}
	}
	
	private Runnable action;

	final DataPopupMenu owner;
}
