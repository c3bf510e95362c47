package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Observer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field that shows and edits one number of its target under its key, such as a coordinate of
 * a point editor: the typed number is written when the field is left or Enter is pressed, and the field
 * follows the changes of the value.
 */
public class BoundField {
    private final BindingContext property;
    private final JTextField field = new JTextField(8);
    private final JPanel component = new JPanel(new BorderLayout(4, 0));
    private final JLabel caption;

    public BoundField(BindingContext property) {
        this.property = property;
        this.caption = new JLabel(property.label == null || property.label.needsLookup() ? "" : property.label.toString());
        component.setOpaque(false);
        component.add(caption, BorderLayout.WEST);
        component.add(field, BorderLayout.CENTER);
        field.addActionListener(e -> commit());
        field.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commit();
            }
        });
        Observer observer = (o, arg) -> refresh();
        property.target.addObserver(property.key, observer);
        refresh();
    }

    /** Shows the current value of the target. */
    public void refresh() {
        Object value = property.target.getValue(property.key);
        field.setText(value instanceof Number ? String.valueOf(((Number) value).doubleValue())
                : value == null ? "" : value.toString());
    }

    /** Writes the typed number to the target; text that is no number brings the current value back. */
    private void commit() {
        if (!field.isEditable()) {
            return;
        }
        try {
            double value = Double.parseDouble(field.getText().trim());
            property.target.setValue(property.key, value, true);
        } catch (NumberFormatException e) {
            refresh();
        }
    }

    public void setActive(boolean active) {
        field.setEditable(active);
    }

    public void setFont(Font font) {
        field.setFont(font);
        caption.setFont(font);
    }

    public JComponent getComponent() {
        return component;
    }
}
