/*
 * Reads column 0 of the model row. If that cell holds a ProgressWorker and the rendered column is
 * in the owner's multiColumns, it fetches the ProgressPanel stored in labelsByKey under the worker
 * title joined with the column number. It then returns that panel's progress bar set to the
 * worker's progress. Otherwise it renders plain text: zeroText when progress is 0, and the initial
 * text in all other cases. Exceptions are logged at debug level and fall back to that text.
 */
package unnamed;

import java.awt.Component;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

// Shows a progress bar in the item table's progress columns
public class ProgressCellRenderer2 extends DefaultTableCellRenderer {
    final ItemTablePanel owner;

    public ProgressCellRenderer2(ItemTablePanel paramObjectTablePanel) {
        this.owner = paramObjectTablePanel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2) {
        String str = "";
        try {
            // Column 0 is read whatever column is being painted, so the worker must sit in column
            // 0 of each row.
            if (paramJTable.getModel().getValueAt(paramInt1, 0) instanceof ProgressWorker localPropertyWorker) {
                // Only column numbers listed in multiColumns show progress; all other columns keep
                // the text path.
                Iterator localIterator = this.owner.multiColumns.iterator();
                while (localIterator.hasNext()) {
                    Integer localInteger = (Integer) localIterator.next();
                    if (localInteger.intValue() == paramInt2) {
                        String localObject = localPropertyWorker.getTitle() + "" + localInteger;
                        // If the lookup yields null and progress is between 1 and 99, setValue
                        // throws NullPointerException. The catch below handles it.
                        ProgressPanel localObject2 = (ProgressPanel) this.owner.labelsByKey.lookup(localObject);
                        // Progress 0 shows zeroText. Values below 100, including negative ones,
                        // return the bar. Values of 100 or more leave str unchanged.
                        int i = localPropertyWorker.currentProgress();
                        if (i == 0) {
                            str = zeroText;
                        } else if (i < 100) {
                            localObject2.getProgressBar().setValue(i);
                            // The bar belongs to the panel, so every paint of a cell with the same
                            // key reuses this one component and overwrites its value.
                            return localObject2.getProgressBar();
                        }

                    }

                }

            }

        } catch (Exception localException) {
            Log.Log.debug(Log.describe(localException));
        }

        // The superclass sets up this renderer with str as text and the row's selection and focus
        // colors.
        super.getTableCellRendererComponent(paramJTable, str, paramBoolean1, paramBoolean2, paramInt1, paramInt2);
        return this;
    }

    static {
        // XOR-decode the obfuscated literal
        char[] chars = "".toCharArray();
        // Each character is XORed with 50 XOR the switch entry for i mod 7, so the mask repeats
        // every seven characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 12;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 16;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (50 ^ key));
        }
        // intern returns the pooled instance; this is the text shown when progress is 0.
        zeroText = new String(chars).intern();
    }

    /**
     * Assigned once in the static block above, which Java allows because that block only assigns
     * the field.
     */
    private static final String zeroText;
}
