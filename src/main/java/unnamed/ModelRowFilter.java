/*
 * Row filter for a SubscriptionTableModel that keeps rows whose file entry has no error. Rows with
 * an error are kept only if the owner's matcher is set and matches the entry.
 */
package unnamed;

import javax.swing.RowFilter;

class ModelRowFilter extends RowFilter<SubscriptionTableModel, Object> {

    final LocaleStrings owner;

    ModelRowFilter(LocaleStrings dialog) {
        owner = dialog;
    }

    @Override
    public boolean include(Entry<? extends SubscriptionTableModel, ? extends Object> entry) {
        final SubscriptionTableModel model = entry.getModel();
        // Rows with a non-Integer identifier, or with no file entry at that index, are excluded.
        if (entry.getIdentifier() instanceof Integer) {
            int i = (Integer) entry.getIdentifier();
            final FileEntry3 t = model.getFileAt(i);
            if ((t != null) && (t.getError() == null)) {
                return true;
            }
            if ((t != null) && (owner.matcher != null) && owner.matcher.matches(t)) {
                return true;
            }
        }
        return false;
    }
}
