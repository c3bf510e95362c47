package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves a position editor to another moment of its record as its time slider is dragged: the slider
 * counts the seconds from the record's start.
 */
class SliderTimeListener implements ChangeListener {
	final PositionEditorFrame frame;
	private final long startMillis;

	SliderTimeListener(PositionEditorFrame frame, long startMillis) {
		this.frame = frame;
		this.startMillis = startMillis;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		long time = startMillis + ((JSlider) e.getSource()).getValue() * 1000L;
		frame.scene.setTime(time);
		frame.updateView(true, true);
	}
}
