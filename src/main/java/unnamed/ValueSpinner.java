/*
 * A spinner showing an Amount<Quantity>. It pulls its value from a supplier and pushes user
 * changes to a consumer. Values pass through setValueAndNotify, which calls the consumer only when
 * the new amount differs from the current one. It then updates the model and refreshes the custom
 * SpinnerEditor while keeping the caret's digit position. The observer and refreshDisplay reload
 * from the supplier, and applyDoubleValue sets updatingValue while it applies an offset, so
 * refreshDisplay does not reload from the supplier at that moment.
 */
package unnamed;

import annotations.NotNull2;

import java.text.DecimalFormatSymbols;
import java.util.Observable;
import java.util.Observer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;

public class ValueSpinner extends JSpinner {

    /**
     * While this is set, refreshDisplay does not reload from the supplier, and each value change
     * reselects the digit the caret was on unless suppressed is also set.
     */
    boolean autoAdjust;
    Handle handle;
    Supplier<Amount<Quantity>> valueSupplier;
    private Consumer<Amount<Quantity>> valueConsumer;
    boolean updatingValue;
    boolean suppressed = false;

    /**
     * A callback for Observable sources that just reloads the value from the supplier.
     */
    protected final Observer observer = this::onObservableChanged;
    private static final String logTag;

    // Decodes the log message constant.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 61;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 127;
                    break;
                default:
                    mask = 37;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (126 ^ mask));
            index++;
        } while (index < chars.length);
        logTag = new String(chars).intern();
    }

    public ValueSpinner(@NotNull2 Handle handle, Checks checks, Supplier<Amount<Quantity>> valueSupplier,
                        Consumer<Amount<Quantity>> valueConsumer) {
        this.valueSupplier = valueSupplier;
        this.valueConsumer = valueConsumer;
        this.handle = handle;
        // The model must exist before updateFromSupplier, because getAmount reads it.
        // JSpinner.setModel also replaces the editor through createEditor, which is why
        // checks.configure runs after it.
        setModel(new ValueSpinnerModel(this));
        setEnabled(checks.access != Access.READ_ONLY);
        checks.configure(getEditor());
        updateFromSupplier();
        addAncestorListener(new AncestorHandler(this));
    }

    /**
     * Loading from the supplier never calls the consumer, so the value cannot bounce back to its
     * source.
     */
    public void updateFromSupplier() {
        setValueAndNotify(valueSupplier.get(), false);
    }

    private void onObservableChanged(Observable observable, Object o) {
        updateFromSupplier();
    }

    @Override
    protected JComponent createEditor(SpinnerModel model) {
        return new SpinnerEditor(this, this);
    }

    public JTextField getTextField3() {
        SpinnerEditor editor = getEditor();
        if ((Object) editor instanceof JSpinner.DefaultEditor)
            return ((JSpinner.DefaultEditor) (Object) editor).getTextField();
        else if (editor instanceof SpinnerEditor)
            return ((SpinnerEditor) editor);
        else return null;
    }

    @Override
    public void setValue(Object o) {
        String data = LabelBuilder.getText();
        if (o instanceof Amount<?> amount) {
            setValueAndNotify((Amount<Quantity>) amount, true);
            if (data != null)
                return;
        }
        Log.logger.error(logTag, o);
    }

    /**
     * This returns null when the model has been replaced by something other than a
     * ValueSpinnerModel.
     */
    public Amount<Quantity> getAmount() {
        return getModel() instanceof ValueSpinnerModel s ? s.current : null;
    }

    public void setValueAndNotify(Amount<Quantity> current, boolean notify) {
        // Null values and values equal to the current amount are applied without calling the
        // consumer.
        if (notify && current != null && !current.equals(getAmount())) {
            valueConsumer.accept(current);
        }
        // super.setValue goes straight to the model and bypasses the override above, so there is
        // no recursion and no second notification.
        super.setValue(current);
        if (isVisible()) {
            // The caret's digit position is read before refresh, so the same digit can be
            // reselected after the text is redrawn.
            int position = getEditor().getDigitPosition();
            getEditor().refresh();
            if (autoAdjust && !suppressed) getEditor().selectDigit(position, 1);
        }
    }

    /**
     * The scale comes from the editor's digit position through MathUtil.powerOfTen, and a negative
     * position takes the reciprocal branch.
     */
    final double getScaleFactor() {
        String data = LabelBuilder.getText();
        int decimalSeparatorPosition = getEditor().getDigitPosition();
        if (decimalSeparatorPosition < 0) {
            double factor = 1.0 / MathUtil.powerOfTen(-decimalSeparatorPosition);
            if (data != null)
                return factor;
        }
        return MathUtil.powerOfTen(decimalSeparatorPosition);
    }

    void applyDoubleValue(double d) {
        try {
            // The finally block clears the flag even when the offset or setValue throws, so
            // refreshDisplay keeps working.
            updatingValue = true;
            ValueSpinnerModel model = getNumberModel();
            if (model != null)
                setValue(model.offsetBy(d));
        } finally {
            updatingValue = false;
        }
    }

    final ValueSpinnerModel getNumberModel() {
        SpinnerModel model = getModel();
        if (model instanceof ValueSpinnerModel)
            return (ValueSpinnerModel) model;
        return null;
    }

    @Override
    public SpinnerEditor getEditor() {
        return (SpinnerEditor) super.getEditor();
    }
    /**
     * This uses the decimal separator of the configured format locale. Without a separator it
     * returns the text length, so "125" gives 3 and, with a comma separator, "12,5" gives 2.
     */
    static int indexOfDecimalSeparator(String text) {
        int index = text.indexOf(DecimalFormatSymbols.getInstance(Settings.getFormatLocale())
                .getDecimalSeparator());
        return index == -1 ? text.length() : index;
    }

    public void refreshDisplay() {
        if (!updatingValue)
            if (!autoAdjust)
                updateFromSupplier();
        if (isVisible())
            getEditor().refresh();
    }

    public void commitEditorText() {
        getEditor().commit();
    }
}
