/*
 * Spinner model for minutes 0 to 59 in steps of 1 that wraps around: stepping up from 59 gives 0
 * and stepping down from 0 gives 59.
 */
package unnamed;

import javax.swing.SpinnerNumberModel;

class MinuteSpinnerModel extends SpinnerNumberModel {

    final DateTimeDialog owner;

    public MinuteSpinnerModel(DateTimeDialog owner, int value) {
        super(value, 0, 59, 1);
        this.owner = owner;
    }

    @Override
    public Object getNextValue() {
        Object result = super.getNextValue();
        // SpinnerNumberModel returns null when a step would leave the bounds, so the opposite
        // bound is returned instead.
        if (result == null) {
            result = super.getMinimum();
        }
        return result;
    }

    @Override
    public Object getPreviousValue() {
        Object result = super.getPreviousValue();
        if (result == null) {
            result = super.getMaximum();
        }
        return result;
    }
}
