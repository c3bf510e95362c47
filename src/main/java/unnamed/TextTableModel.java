/*
 * Read-only table model in which every column reports String and has the same header, columnTitle,
 * whatever names were passed to the constructor. The title is built once at class load.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class TextTableModel extends DefaultTableModel {
    /**
     * Assigned only in the static block at the end of the class.
     */
    private static final String columnTitle;
    private static final long serialVersionUID = 1L;
    final TableEditor owner;

    TextTableModel(TableEditor paramEditor, Object[][] paramArrayOfObject, Object[] paramArrayOfObject1) {
        super(paramArrayOfObject, paramArrayOfObject1);
        this.owner = paramEditor;
    }

    @Override
    public Class<?> getColumnClass(int paramInt) {
       return String.class;
    }

    @Override
    public boolean isCellEditable(int paramInt1, int paramInt2) {
        return false;
    }

    @Override
    public String getColumnName(int paramInt) {
        // Every column gets the same header, so the column names given to the constructor never
        // show in the header.
        return columnTitle;
    }
    static
    {
        // XOR-decode the obfuscated literal
        char[] chars = "".toCharArray();
        // Each character is XORed with 104 XOR the switch entry for i mod 7, so the mask repeats
        // every seven characters.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 73;
                    break;
                case 4:
                    key = 37;
                    break;
                case 5:
                    key = 38;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (104 ^ key));
        }
        // intern returns the pooled instance that getColumnName hands back for every column.
        columnTitle = new String(chars).intern();
    }
}
