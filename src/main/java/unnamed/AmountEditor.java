package unnamed;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

/** Edits an amount in a table cell as a number in the amount's unit. */
public class AmountEditor extends DefaultCellEditor {
    private static final long serialVersionUID = 1L;
    private Amount<Quantity> edited;

    public AmountEditor() {
        super(new JTextField());
    }

    @Override
    @SuppressWarnings("unchecked")
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        edited = (Amount<Quantity>) value;
        return super.getTableCellEditorComponent(table, edited == null ? "" : edited.doubleValue(), isSelected, row,
                column);
    }

    @Override
    public Object getCellEditorValue() {
        String text = String.valueOf(super.getCellEditorValue()).trim();
        if (edited == null || text.isEmpty())
            return edited;
        return new Amount<>(edited.getUnit(), Double.parseDouble(text));
    }

    @Override
    public boolean stopCellEditing() {
        try {
            getCellEditorValue();
        } catch (NumberFormatException e) {
            return false;
        }
        return super.stopCellEditing();
    }
}
