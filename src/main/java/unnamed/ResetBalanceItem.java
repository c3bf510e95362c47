package unnamed;

import javax.swing.JButton;
import javax.swing.JComponent;

import annotations.Nullable;

/** A form button that resets the balance of a histogram. */
public class ResetBalanceItem extends ActionItem {

    private final HistogramView view;

    public ResetBalanceItem(HistogramView view, @Nullable Messages label, Property key, Alignment2 target) {
        super(label, key, target);
        this.view = view;
    }

    @Override
    public JComponent createComponent() {
        JButton button = new JButton(label == null || label.needsLookup() ? "" : label.toString());
        button.addActionListener(e -> view.resetBalanceIf(true));
        button.setEnabled(getAccessMode() == AccessMode.ENABLED);
        return button;
    }
}
