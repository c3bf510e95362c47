package unnamed;

import java.awt.BorderLayout;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import annotations.Nullable;

/**
 * A form entry that shows the text value of an element in a field, with an optional button beside it
 * that runs a command of the element.
 */
public class ChoiceProperty extends ActionItem {

    protected final ComponentDefaults field;
    protected final @Nullable ActionKind command;
    protected final @Nullable ButtonFactory button;

    public ChoiceProperty(@Nullable Messages label, Property key, @Nullable ActionKind command, Alignment2 element,
            @Nullable LabelBuilder layout, ComponentDefaults field, @Nullable ButtonFactory button) {
        super(label, key, element, layout);
        this.field = field;
        this.command = command;
        this.button = button;
    }

    public ChoiceProperty(@Nullable Messages label, Property key, Alignment2 element, ComponentDefaults field,
            @Nullable LabelBuilder layout) {
        this(label, key, null, element, layout, field, null);
    }

    @Override
    public JComponent createComponent() {
        Object value = target.getValue(key);
        JTextField text = field.createField(value == null ? null : String.valueOf(value));
        text.addActionListener(e -> target.setValue(key, text.getText(), true));
        target.addObserver(key, (o, arg) -> {
            Object now = target.getValue(key);
            text.setText(now == null ? "" : String.valueOf(now));
        });
        if (button == null) {
            return text;
        }
        JPanel panel = new JPanel(new BorderLayout(2, 0));
        panel.add(text, BorderLayout.CENTER);
        AbstractButton commandButton = button.build();
        if (command != null) {
            commandButton.addActionListener(e -> target.setValue(command, text.getText(), true));
        }
        panel.add(commandButton, BorderLayout.EAST);
        return panel;
    }
}
