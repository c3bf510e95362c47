package unnamed;

import java.awt.BorderLayout;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import annotations.Nullable;

/**
 * A form entry that shows and edits the value of a target under one key: points, angles and
 * directions in a point editor, flags in a check box and other values in a text field.
 */
public class ActionItem extends BindingContext implements ComponentNode {

    public ActionItem(@Nullable Messages label, Property key, Alignment2 target) {
        this(label, key, target, null);
    }

    public ActionItem(@Nullable Messages label, Property key, Alignment2 target, @Nullable LabelBuilder layout) {
        super(label, key, target, layout);
    }

    @Override
    public JComponent createComponent() {
        if (getFormContext() == FormContext.DIRECTION3 || getFormContext() == FormContext.DIRECTION3_INVARIANT) {
            return new PanelSpatialEditor(this, null, null).getComponent();
        }
        if (Types.isEditableType(getFormContext())) {
            return new Types(this).getComponent();
        }
        AccessMode access = getAccessMode();
        Object value = target.getValue(key);
        String text = label == null || label.needsLookup() ? "" : label.toString();
        JComponent editor;
        if (value instanceof Boolean) {
            JCheckBox box = new JCheckBox(text, (Boolean) value);
            box.addActionListener(e -> target.setValue(key, box.isSelected(), true));
            Observer observer = (o, arg) -> box.setSelected(Boolean.TRUE.equals(target.getValue(key)));
            target.addObserver(key, observer);
            editor = box;
        } else {
            JTextField field = new JTextField(value == null ? "" : String.valueOf(value));
            field.setEditable(access == AccessMode.ENABLED);
            field.addActionListener(e -> target.setValue(key, field.getText(), true));
            Observer observer = (o, arg) -> {
                Object now = target.getValue(key);
                field.setText(now == null ? "" : String.valueOf(now));
            };
            target.addObserver(key, observer);
            JPanel panel = new JPanel(new BorderLayout(4, 0));
            panel.add(new JLabel(text), BorderLayout.WEST);
            panel.add(field, BorderLayout.CENTER);
            editor = panel;
        }
        editor.setEnabled(access == AccessMode.ENABLED);
        editor.setVisible(access != AccessMode.HIDDEN);
        Message tip = getDescription();
        if (tip != null) {
            editor.setToolTipText(tip.toString());
        }
        return editor;
    }

    @Override
    public LabelBuilder getLayout() {
        return layout;
    }

    @Override
    public Property getType() {
        return key;
    }

    @Override
    public Alignment2 getAlignment() {
        return target;
    }
}
