package unnamed;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The text field of a value spinner: it shows the amount as a number, steps the digit at the caret with the arrow
 * keys and the mouse wheel, and hands typed text back to the spinner.
 */
class SpinnerEditor extends JTextField {
    private static final long serialVersionUID = 1L;

    /** The number of fraction digits shown. */
    private static final int PRECISION = 3;

    final ValueSpinner spinner;

    SpinnerEditor(ValueSpinner spinner, JSpinner parent) {
        this.spinner = spinner;
        setHorizontalAlignment(SwingConstants.RIGHT);
        setInheritsPopupMenu(parent.getInheritsPopupMenu());
        addKeyListener(new KeyNavigationListener(this));
        addMouseWheelListener(new WheelZoomListener(this));
    }

    static ValueSpinner getSpinner(SpinnerEditor editor) {
        return editor.spinner;
    }

    private static NumberFormat format() {
        NumberFormat format = NumberFormat.getNumberInstance(Settings.getFormatLocale());
        format.setGroupingUsed(false);
        format.setMinimumFractionDigits(PRECISION);
        format.setMaximumFractionDigits(PRECISION);
        return format;
    }

    /** Shows the spinner's amount. */
    void refresh() {
        Amount<Quantity> amount = spinner.getAmount();
        setText(amount == null ? "" : format().format(amount.doubleValue()));
    }

    /** Hands the typed number to the spinner, in the unit of its amount; text that is no number is shown over. */
    void commit() {
        Amount<Quantity> amount = spinner.getAmount();
        try {
            double value = format().parse(getText().trim()).doubleValue();
            if (amount != null) {
                spinner.setValue(new Amount<>(amount.getUnit(), value));
            }
        } catch (ParseException e) {
            refresh();
        }
    }

    /**
     * The power of ten of the digit left of the caret (the first digit when the caret is at the start, the first
     * fraction digit when it is right after the decimal separator).
     */
    int getDigitPosition() {
        String text = getText();
        int separator = ValueSpinner.indexOfDecimalSeparator(text);
        int digit = Math.max(getCaretPosition() - 1, 0);
        if (digit == separator) {
            digit++;
        }
        return digit < separator ? separator - 1 - digit : separator - digit;
    }

    /** Selects the digit of the given power of ten and the next length - 1 characters, where there are any. */
    void selectDigit(int position, int length) {
        String text = getText();
        int separator = ValueSpinner.indexOfDecimalSeparator(text);
        int index = position >= 0 ? separator - 1 - position : separator - position;
        if (index >= 0 && index + length <= text.length()) {
            select(index, index + length);
        }
    }
}
