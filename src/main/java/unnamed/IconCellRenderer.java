/*
 * Renders a table cell as an image. The cell value's text is the key into a PropertyMap, and the
 * ImageIcon found there is set on a new label. A selected row gets the table's selection
 * background. A null value or any exception falls back to the normal text rendering of this
 * renderer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class IconCellRenderer extends DefaultTableCellRenderer {
    /**
     * Supplies the icons: lookup maps a cell's text to the ImageIcon shown for it.
     */
    private PropertyMap iconCache;

    public IconCellRenderer(PropertyMap paramFrmTreeButtons) {
        this.iconCache = paramFrmTreeButtons;
    }

    @Override
    public Component getTableCellRendererComponent(JTable paramJTable, Object paramObject, boolean paramBoolean1, boolean paramBoolean2, int paramInt1, int paramInt2) {
        String str;
        try {
            str = null;
            if (paramObject != null) {
                str = paramObject.toString();
            }
            Object localObject;
            if (str != null) {
                // A new label is built on every call, so the label returned for one cell is never
                // reused for another.
                localObject = new JLabel(new ImageIcon());
                ((JLabel) localObject).setOpaque(true);
                ((JLabel) localObject).setBackground(null);
                // The cast requires lookup to return an ImageIcon or null. Any other type throws
                // ClassCastException, which is logged below before the fallback runs.
                ImageIcon localImageIcon = (ImageIcon) this.iconCache.lookup(str);
                ((JLabel) localObject).setIcon(localImageIcon);
                if (paramBoolean1) {
                    ((JLabel) localObject).setBackground(paramJTable.getSelectionBackground());
                }
                return (Component) localObject;
            }
        } catch (Exception localException) {
            // The logged message is errorPrefix, set in the static block, followed by the
            // exception's text.
            Log.Log.error(errorPrefix + localException.toString());
        }
        // Reached for a null value or after an exception. The superclass sets up this renderer
        // with the value's text and the selection and focus colors.
        super.getTableCellRendererComponent(paramJTable, paramObject, paramBoolean1, paramBoolean2, paramInt1, paramInt2);
        return this;
    }

    static {
        // XOR-decode the obfuscated literal
        char[] chars = "".toCharArray();
        // Each character is XORed with 101 XOR the switch entry for i mod 7, so the mask repeats
        // every seven characters. Running the same step a second time restores the input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 32;
                    break;
                case 4:
                    key = 77;
                    break;
                case 5:
                    key = 59;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (101 ^ key));
        }
        // intern returns the pooled instance of the resulting string.
        errorPrefix = new String(chars).intern();
    }

    /**
     * Assigned once in the static block above. Java allows that block to come before this
     * declaration because it only assigns the field and does not read it.
     */
    private static final String errorPrefix;
}
