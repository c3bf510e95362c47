package unnamed;

import java.awt.BorderLayout;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The entries of one category in a file's information dialog: the number of entries, then each entry name with the
 * ids of the entries that carry it.
 */
class EntryGroupPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private final JLabel label = new JLabel();

    EntryGroupPanel(CheckStatus category) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(category.name()));
        add(label, BorderLayout.CENTER);
    }

    void setText(String text) {
        label.setText("<html>" + text + "</html>");
    }

    static String formatCount(int count) {
        return "<b>" + count + "</b><br>";
    }

    static String formatName(String name) {
        return name + ": ";
    }

    static String formatIds(List<Integer> ids) {
        return ids.stream().map(String::valueOf).collect(Collectors.joining(", ")) + "<br>";
    }
}
