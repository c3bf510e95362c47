package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import annotations.Nullable;

/**
 * A form entry that chooses the value of a target under one key from a list of choices, each shown
 * by its label.
 */
public class EnumProperty<T> extends ActionItem {

    private final Supplier<T[]> choices;
    private final Function<T, String> labels;

    public EnumProperty(@Nullable Messages label, Property key, Alignment2 target, Supplier<T[]> choices,
            Function<T, String> labels, @Nullable LabelBuilder layout) {
        super(label, key, target, layout);
        this.choices = choices;
        this.labels = labels;
    }

    @Override
    public JComponent createComponent() {
        JComboBox<T> box = new JComboBox<>(choices.get());
        box.setSelectedItem(target.getValue(key));
        box.setRenderer(new DefaultListCellRenderer() {
            @Override
            @SuppressWarnings("unchecked")
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected,
                    boolean focus) {
                String text = value == null ? "" : labels.apply((T) value);
                return super.getListCellRendererComponent(list, text, index, selected, focus);
            }
        });
        box.addActionListener(e -> target.setValue(key, box.getSelectedItem(), true));
        box.setEnabled(getAccessMode() == AccessMode.ENABLED);
        String text = label == null || label.needsLookup() ? "" : label.toString();
        JPanel panel = new JPanel(new BorderLayout(4, 0));
        panel.add(new JLabel(text), BorderLayout.WEST);
        panel.add(box, BorderLayout.CENTER);
        return panel;
    }
}
