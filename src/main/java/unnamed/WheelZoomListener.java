package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class WheelZoomListener implements MouseWheelListener {

	final SpinnerEditor owner;

	WheelZoomListener(final SpinnerEditor Owner) {
		super();
		owner = Owner;
	}

	/** Steps the spinner value with the mouse wheel.
	 *  <p>Scrolling up increases the value and scrolling down
	 *  decreases it. Holding control divides the step by ten,
	 *  holding shift multiplies it by ten.
	 *  @param e the mouse wheel event
	 *  @see SpinnerEditor */
	@Override
	public void mouseWheelMoved(final MouseWheelEvent e) {
		if (!((SpinnerEditor.getSpinner(owner)).isEnabled())) {
			return;
		}
		/* Control gives finer (/10), shift coarser (*10) steps */
		double z = (e.getWheelRotation());
		if (e.isControlDown()) {
			z = z / 10.0;
		}
		if (e.isShiftDown()) {
			z = z * 10.0;
		}
		(SpinnerEditor.getSpinner(owner)).applyDoubleValue(-z);
		e.consume();
	}
}
