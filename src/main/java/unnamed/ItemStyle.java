package unnamed;

/**
 * How the items of one configuration are weighed by an item selection: the intensity range set by the user and the
 * distance tolerance, from the smallest width up to the length of the configuration's edge loop.
 */
public class ItemStyle {

    private final DoubleRange range;

    private final ToleranceRange tolerance;

    /** The style of a configuration without edge loop: the default tolerance. */
    public ItemStyle() {
        this.range = new DoubleRange();
        this.tolerance = new ToleranceRange(false, 0.0, 0.0);
    }

    public ItemStyle(DoubleRange range, float width) {
        this.range = range;
        this.tolerance = new ToleranceRange(true, range.getMax(), width);
    }

    /** Takes the given intensity and smallest width, where given. */
    public void update(Float intensity, Float minWidth) {
        double min = intensity != null ? intensity : range.getMin();
        double max = minWidth != null ? minWidth : range.getMax();
        range.setRange(min, max);
        if (tolerance.isEnabled()) {
            tolerance.configure(true, max, tolerance.getUpper());
        }
    }

    public DoubleRange getRange() {
        return range;
    }

    public ToleranceRange getLimits() {
        return tolerance;
    }

    public ToleranceRange getStyle() {
        return tolerance;
    }
}
