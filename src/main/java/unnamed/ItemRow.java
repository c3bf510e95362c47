package unnamed;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/** A row showing a licence feature's name and value; a feature the licence lacks shows as an empty row. */
class ItemRow extends JPanel {
    private static final long serialVersionUID = 1L;

    ItemRow(FeatureInfo feature) {
        setLayout(new MigLayout("", "[grow][]", "[]"));
        add(new JLabel(feature == null ? "" : feature.getName()), "growx");
        add(new JLabel(feature == null ? "" : feature.getValue()));
    }
}
