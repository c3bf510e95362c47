/*
 * Renders each Quantity in a Swing list as a new plain JLabel holding its label text, so selection
 * and focus don't change how a row looks.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class LabelListCellRenderer implements ListCellRenderer<Quantity> {
    @Override
    public Component getListCellRendererComponent(
            JList<? extends Quantity> list,
            Quantity value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {

        String label = value.getLabel();
        return new JLabel(label);
    }
}
