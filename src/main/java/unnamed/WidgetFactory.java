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
     * Reads the "key=value" lines of the entry texts: those of the first text into the primary map,
     * those of the others into the secondary map; a line without a value names an extra entry.
     */
    public static void parseEntries(String[] texts, PropertyMap primary, PropertyMap secondary, java.util.List<String> extra) {
        for (int i = 0; texts != null && i < texts.length; i++) {
            PropertyMap target = i == 0 ? primary : secondary;
            for (String line : String.valueOf(texts[i]).split("\\R")) {
                String entry = line.trim();
                if (entry.isEmpty()) {
                    continue;
                }
                if (entry.contains("=")) {
                    target.load(entry);
                } else if (!extra.contains(entry)) {
                    extra.add(entry);
                }
            }
        }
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
