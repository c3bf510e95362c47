/*
 * Renders each list entry as the FontSamplePanel value itself and recolors it from the JList's
 * normal or selection colors; separator entries never take the selection colors.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class SelectionCellRenderer implements ListCellRenderer<Object> {

    final FontFamilyComboBox owner;
    SelectionCellRenderer(FontFamilyComboBox owner) {
        this.owner = owner;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Every value must be a FontSamplePanel, or the cast throws. A selected separator gives
        // rowSelected false and keeps the plain colors.
        boolean rowSelected = isSelected && !((FontSamplePanel) value).separator;

        ((FontSamplePanel) value).setBackground(rowSelected
                ? list.getSelectionBackground()
                : list.getBackground());
        ((FontSamplePanel) value).setForeground(rowSelected
                ? list.getSelectionForeground()
                : list.getForeground());


        // The panel itself is the cell component, so colors left from an earlier call stay on it;
        // that is why both colors are set on every call.
        return (FontSamplePanel) value;
    }
}
