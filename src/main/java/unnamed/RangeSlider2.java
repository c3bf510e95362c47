/*
 * A JSlider whose integer positions stand for evenly spaced doubles. Position i means min +
 * i·step, and the integer maximum is (max − min)/step truncated. For example, min 0, max 1 and
 * step 0.1 give positions 0 to 10.
 */
package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

public class RangeSlider2 extends JSlider {

    private static final long serialVersionUID = 1L;
    protected double step;
    protected DoubleRange range;
    protected Function<Integer, Double> valueConverter;

    public RangeSlider2(double min, double max, double step) {
        super(0, (int) ((max - min) / step));
        setRangeAndStep(min, max, step);
    }

    public RangeSlider2(double min, double max) {
        this(min, max, 0.1);
    }

    /**
     * This changes only the mapping. The slider's integer bounds stay as the constructor set them.
     */
    public void setRangeAndStep(double min, double max, double step) {
        this.step = step;
        this.range = new DoubleRange(min, max);
        setSnapToTicks(true);
    }

    /**
     * Each call builds a new converter and stores it in the field. The converter reads step and
     * range when it runs, so it follows later setRangeAndStep calls.
     */
    public Function<Integer, Double> getValueConverter() {
        valueConverter = (i) -> i * step + range.getMin();
        return valueConverter;
    }

    /**
     * The value is rounded to the nearest step position: with min 0 and step 0.1, 0.42 becomes
     * position 4, which reads back as about 0.4.
     */
    public void setDoubleValue(double value) {
        super.setValue((int) Math.round((value - range.getMin()) / step));
    }

    public double getDoubleValue() {
        return super.getValue() * step + range.getMin();
    }

}
