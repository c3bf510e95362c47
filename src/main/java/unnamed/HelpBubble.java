package unnamed;

import java.awt.Component;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * A small window with a translated hint that is shown beside the control it is anchored to.
 */
public class HelpBubble extends JWindow {
	private static final long serialVersionUID = 1L;

	final AppContext4 context;
	private Component anchor;

	public HelpBubble(AppContext4 context, String key) {
		this.context = context;
		JLabel label = new JLabel(SwingMessage.translate(key));
		label.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		getContentPane().add(label);
		pack();
	}

	/** Places the bubble below the given control; it follows it each time it is shown. */
	public void anchorTo(Component component) {
		this.anchor = component;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && anchor != null && anchor.isShowing()) {
			Point at = anchor.getLocationOnScreen();
			setLocation(at.x, at.y + anchor.getHeight());
		}
		super.setVisible(visible && (anchor == null || anchor.isShowing()));
	}
}
