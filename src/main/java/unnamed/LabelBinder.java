package unnamed;

import java.util.function.IntFunction;

import javax.swing.JSlider;

/** Shows a slider's value, as its formatter writes it, in the slider's tool tip while it moves. */
final class LabelBinder {

    private LabelBinder() {
    }

    static void bind(JSlider slider, IntFunction<String> formatter) {
        slider.setToolTipText(formatter.apply(slider.getValue()));
        slider.addChangeListener(e -> slider.setToolTipText(formatter.apply(slider.getValue())));
    }
}
