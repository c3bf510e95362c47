/*
 * Renders the file-chooser option list by taking the label from a standard list renderer and
 * restyling it. An entry given as an Object array supplies font, color, icon and text at indexes 0
 * to 3. Any other value shows empty text in the list's own font and foreground.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListItemRenderer2 implements ListCellRenderer
{
    protected DefaultListCellRenderer defaultRenderer;

    ListItemRenderer2(FileChooserOptions owner) {
        this.owner = owner;
        defaultRenderer = new DefaultListCellRenderer();
    }

    final FileChooserOptions owner;

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Font font = null;
        Color color = null;
        String name = "";
        Icon icon = null;
        JLabel label = (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Array entries must hold at least four elements of these types, or the casts and indexing
        // throw.
        if (value instanceof Object[] values) {
            font = (Font)values[0];
            color = (Color)values[1];
            icon = (Icon)values[2];
            name = (String)values[3];
        }
        else {
            font = list.getFont();
            color = list.getForeground();
        }

        // Selected rows keep the default renderer's selection colors.
        if (!isSelected) {
            label.setForeground(color);
        }

        if (icon != null) {
            label.setIcon(icon);
        }
        // Non-array values also get empty text here, replacing the text the default renderer set.
        label.setText(name);
        label.setFont(font);
        return label;
    }
}
