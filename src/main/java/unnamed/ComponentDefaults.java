package unnamed;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

import annotations.Nullable;

/**
 * Describes the field of a form entry: its label and tooltip, access, kind of component, width in columns
 * and whether a value is required.
 */
public class ComponentDefaults {

    /** A button action that does nothing. */
    public static final ActionListener NO_ACTION = e -> { };

    private static String[] state;
    private static String[] options;

    public final Message label;
    public final Message toolTip;
    public final AccessMode mode;
    public final Class<? extends JComponent> type;
    public final int columns;
    public final boolean required;

    public ComponentDefaults(Message label, Message toolTip, AccessMode mode, Class<? extends JComponent> type) {
        this(label, toolTip, mode, type, Integer.valueOf(0), false);
    }

    public ComponentDefaults(Message label, Message toolTip, AccessMode mode, Class<? extends JComponent> type,
            Integer columns, boolean required) {
        this.label = label;
        this.toolTip = toolTip;
        this.mode = mode == null ? AccessMode.ENABLED : mode;
        this.type = type == null ? JTextField.class : type;
        this.columns = columns == null ? 0 : columns;
        this.required = required;
    }

    /**
     * @return a text field as described, showing the given text
     */
    public JTextField createField(@Nullable String text) {
        JTextField field = new JTextField(text == null ? "" : text, columns);
        field.setEditable(mode == AccessMode.ENABLED);
        field.setEnabled(mode != AccessMode.DISABLED);
        field.setVisible(mode != AccessMode.HIDDEN);
        if (toolTip != null && !toolTip.needsLookup()) {
            field.setToolTipText(toolTip.toString());
        }
        return field;
    }

    /** @return the state names set for the entries drawn, or null */
    public static String[] getState() {
        return state;
    }

    /** @return the copy options set for the form fields, or null */
    public static String[] getOptions() {
        return options;
    }
}
