package unnamed;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Closes a {@link CurveEditor} when the popup that shows it goes away.
 */
class PopupCloseListener implements PopupMenuListener {
	private final CurveEditor editor;

	PopupCloseListener(CurveEditor editor) {
		this.editor = editor;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		editor.setVisible(false);
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e) {
		editor.setVisible(false);
	}
}
