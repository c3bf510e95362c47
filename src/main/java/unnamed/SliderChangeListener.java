package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Moves or turns the element of a position editor as one of its sliders is dragged: the distance of
 * the slider from its middle is the move along, or the turn in degrees about, the slider's axis.
 */
class SliderChangeListener implements ChangeListener {
	final PositionEditorFrame frame;
	private final int middle;
	private final SliderSpec spec;

	SliderChangeListener(PositionEditorFrame frame, int middle, SliderSpec spec) {
		this.frame = frame;
		this.middle = middle;
		this.spec = spec;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		double value = ((JSlider) e.getSource()).getValue() - middle;
		SliderSpecs specs = frame.scene.getSliderSpecs();
		if (spec == specs.x) {
			frame.offset.x = value;
		} else if (spec == specs.y) {
			frame.offset.y = value;
		} else if (spec == specs.z) {
			frame.offset.z = value;
		} else if (spec == specs.rotX) {
			frame.rotX = value;
		} else if (spec == specs.rotY) {
			frame.rotY = value;
			frame.angle = Math.toRadians(value);
		} else if (spec == specs.rotZ) {
			frame.rotZ = value;
		}
		frame.updateView(true, true);
	}
}
