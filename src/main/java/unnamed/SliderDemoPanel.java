/*
 * Lays out a JSlider over 1 to 100, painted by ValueSliderUI, beside an empty JTextField; the code
 * connects neither to the other.
 */
package unnamed;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

public class SliderDemoPanel extends JPanel {

    private JSlider slider = new JSlider(1, 100);
    private JTextField valueField;

    public SliderDemoPanel() {

        slider.setUI(new ValueSliderUI(slider));
        add(slider);

        valueField = new JTextField();
        add(valueField);


    }
}
