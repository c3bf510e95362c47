package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import annotations.Nullable;

/**
 * A form entry that switches the live histogram of a graph settings panel on and off, with the
 * histogram shown below the switch.
 */
public class ToggleProperty extends ActionItem {

    private final GraphSettingsPanel panel;

    public ToggleProperty(GraphSettingsPanel panel, @Nullable Messages label, Property key, Alignment2 target) {
        super(label, key, target);
        this.panel = panel;
    }

    @Override
    public JComponent createComponent() {
        JToggleButton toggle = new JToggleButton(label == null || label.needsLookup() ? "" : label.toString());
        toggle.addActionListener(e -> panel.setEnabled(toggle.isSelected()));
        toggle.setEnabled(getAccessMode() == AccessMode.ENABLED);
        JPanel box = new JPanel(new BorderLayout());
        box.add(toggle, BorderLayout.NORTH);
        box.add(panel.iconLabel, BorderLayout.CENTER);
        return box;
    }
}
