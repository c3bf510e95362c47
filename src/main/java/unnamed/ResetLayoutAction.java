/*
 * When fired, builds a DateTimeDialog with argument 2 and sets the cursor date of both the main
 * and summary views to the dialog's date. It then repaints the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("unused")
class ResetLayoutAction extends AbstractAction {
	final AppContext frame;
	
	ResetLayoutAction(AppContext frame, String name) {
		super(name);
		this.frame = frame;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	@SuppressWarnings("static-method")
	public void actionPerformed(ActionEvent e) {
		DateTimeDialog dialog = new DateTimeDialog(2);
		frame.mainView.setCursorDate(dialog.getDate());
		frame.summaryView.setCursorDate(dialog.getDate());
		frame.repaint();
	}
	
}
