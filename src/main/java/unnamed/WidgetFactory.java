package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Builds the Swing components of form entries.
 */
public final class WidgetFactory {

    private WidgetFactory() {
    }

    /**
     * @return the component of the entry, or an empty label for a missing entry
     */
    public static JComponent createComponent(ComponentNode node) {
        if (node == null) {
            return new JLabel();
        }
        JComponent component = node.createComponent();
        return component == null ? new JLabel() : component;
    }

    /**
     * @return a panel showing the entries one below the other, each in the cell its layout asks for
     */
    public static JComponent createPanel(ComponentNode[] nodes) {
        JPanel panel = new JPanel(new MigLayout("fillx, insets 0", "[grow, fill]", ""));
        if (nodes == null) {
            return panel;
        }
        for (ComponentNode node : nodes) {
            LabelBuilder layout = node == null ? null : node.getLayout();
            String constraint = layout == null || layout.getConstraint().isEmpty() ? "wrap" : layout.getConstraint() + ", wrap";
            panel.add(createComponent(node), constraint);
        }
        return panel;
    }
}
