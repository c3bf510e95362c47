/*
 * A spinner model holding an Amount<Quantity>. Each up or down step adds or subtracts
 * owner.getScaleFactor() while keeping the unit.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

class ValueSpinnerModel extends SpinnerNumberModel {

    Amount<Quantity> current;
    final ValueSpinner owner;
    private Amount<Quantity> fallback;

    ValueSpinnerModel(ValueSpinner owner) {
        this.owner = owner;
    }

    @Override
    public Amount<Quantity> getValue() {
        if (current != null) {
            return current;
        } else {
            // With no value set, it returns a zero amount in the unit of the owner's valueSupplier
            // result.
            return new Amount<>(owner.valueSupplier.get().getUnit(), 0.0);
        }
    }

    @Override
    public void setValue(Object o) {
        Amount<Quantity> val = null;
        // Input that is not an Amount, including null, clears the value, and listeners are still
        // notified.
        if (o instanceof Amount<?>) {
            val = (Amount<Quantity>) o;
        }
        // fallback records set values only while autoAdjust is off, so it keeps the last value set
        // outside that mode.
        if (!owner.autoAdjust) {
            fallback = val;
        }
        current = val;
        fireStateChanged();
    }

    public Amount<Quantity> getFallback() {
        return fallback;
    }

    @Override
    public Amount<Quantity> getNextValue() {
        return offsetBy(1.0d);
    }

    @Override
    public Amount<Quantity> getPreviousValue() {
        return offsetBy(-1.0d);
    }

    final Amount<Quantity> offsetBy(double offset) {
        Amount<Quantity> v = getValue();
        // For example, a value of 5.0 with a scale factor of 0.5 steps to 5.5 up and 4.5 down.
        return new Amount<>(v.getUnit(),
            v.doubleValue() + (owner.getScaleFactor() * offset));
    }
}
