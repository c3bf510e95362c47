package unnamed;

/**
 * A value that a visitor keeps while it walks a tree, such as the lowest height found so far.
 */
public class Accumulator {

    private double value;

    public Accumulator(double initial) {
        value = initial;
    }

    public double value() {
        return value;
    }

    public void update(double value) {
        this.value = value;
    }
}
