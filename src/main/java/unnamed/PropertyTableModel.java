/*
 * Model for the item editor's property table. Column positions are found by name in the owner's
 * columnIndex, using names held in keys. An edit updates the table cell and, for some columns, the
 * Account at the same index in the owner's sheet. Numeric edits must be Doubles; NaN is ignored,
 * and the values feed the item's position and angle. An option column accepts only the listed
 * strings and otherwise shows a message. The keys array is filled once at class load from two
 * packed literals.
 */
package unnamed;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

class PropertyTableModel extends DefaultTableModel {
    final ItemEditorFrame owner;

    PropertyTableModel(ItemEditorFrame paramObjectChange, Object[][] paramArrayOfObject, Object[] paramArrayOfObject1) {
        super(paramArrayOfObject, paramArrayOfObject1);
        this.owner = paramObjectChange;
    }

    @Override
    public boolean isCellEditable(int paramInt1, int paramInt2) {
        if ((paramInt2 != ((Integer) this.owner.columnIndex.get( keys[12])).intValue()) && (paramInt2 != ((Integer) this.owner.columnIndex.get( keys[7])).intValue())) {
            return true;
        }
        return false;
    }

    @Override
    public void setValueAt(Object paramObject, int paramInt1, int paramInt2){
    // Table rows are assumed to line up by index with sheet.items.
    Account localItem = this.owner.sheet.items.get(paramInt1);
        // These four columns are the numeric ones. The value is cast to Double without a check, so
        // any other type throws ClassCastException.
        if (paramInt2 == ((Integer) this.owner.columnIndex.get( keys[6])).intValue()
                || paramInt2 == ((Integer) this.owner.columnIndex.get( keys[13])).intValue()
                || paramInt2 == ((Integer) this.owner.columnIndex.get( keys[3])).intValue()
                || paramInt2 == ((Integer) this.owner.columnIndex.get( keys[9])).intValue()) {
        // A NaN value is dropped: neither the cell nor the item changes.
        if (!Double.isNaN(((Double) paramObject).doubleValue())) {
            super.setValueAt(paramObject, paramInt1, paramInt2);
            // The value is narrowed to float to match the item's position fields.
            float f = (float) ((Double) paramObject).doubleValue();
            if (paramInt2 == ((Integer) this.owner.columnIndex.get( keys[2])).intValue()) {
                // The X coordinate is stored negated, so entering 2.5 sets position.x to -2.5.
                localItem.getPosition().x = (-f);
            }

            if (paramInt2 == ((Integer) this.owner.columnIndex.get( keys[8])).intValue()) {
                localItem.getPosition().z = f;
            }
            if (paramInt2 == ((Integer) this.owner.columnIndex.get( keys[14])).intValue()) {
                localItem.getPosition().y = f;
            }
            // Worked example: an entry of 90 gives 90 × π / 180, about 1.5708, which is narrowed
            // to float and then widened back for setAngle.
            if (paramInt2 == ((Integer) this.owner.columnIndex.get( keys[0])).intValue()) {
                // degrees to radians
                float f1 = (float) (f * Math.PI / 180.0);
                localItem.setAngle((double) f1);
            }
        }
    } else if (paramInt2 == ((Integer) this.owner.columnIndex.get( keys[1])).intValue()) {
            // Only strings equal to one of the three literals are stored in the cell and set as
            // the item's option; the value must be a String.
            if ((((String) paramObject).equals("")) || (((String) paramObject).equals("")) || (((String) paramObject).equals(""))) {
                super.setValueAt(paramObject, paramInt1, paramInt2);
                localItem.setOption((String) paramObject);

            } else {
                JOptionPane localJOptionPane2 = new JOptionPane();
                // A rejected value leaves the cell and the item unchanged. An information message
                // (type 1) appears with keys[5] as its text and keys[10] as its title.
                localJOptionPane2.showMessageDialog(this.owner, keys[5], keys[10], 1);
            }

        } else if (paramInt2 == ((Integer) this.owner.columnIndex.get( keys[11])).intValue()) {
            // This column updates only the table cell, not the item.
            super.setValueAt(paramObject, paramInt1, paramInt2);

        } else if (paramInt2 == ((Integer) this.owner.columnIndex.get( keys[4])).intValue()) {
            super.setValueAt(paramObject, paramInt1, paramInt2);
            // The cell and the item's text take the same String.
            localItem.setText((String) paramObject);

        } else {
            // Any other column updates only the table cell.
            super.setValueAt(paramObject, paramInt1, paramInt2);
        }
    }

    /**
     * Fifteen names, filled by the two decodePacked calls below; the code uses indexes 0 to 14.
     */
    private static final String[] keys;
    static {
        String[] result = new String[15];
        // The first call starts writing at slot 0 and returns the next free slot. The second call
        // continues from that slot with its own first length and seed.
        int count = decodePacked("", '\f', 24, result, 0);
        decodePacked("", '\r', 35, result, count);
        keys = result;
    }

    // Splits a packed literal into length-prefixed parts and XOR-decodes each one
    private static int decodePacked(String packed, char firstLength, int seed, String[] out, int count) {
        int length = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            out[count++] = decode(packed.substring(pos, pos + length), seed);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
        }
    }

    /**
     * Each character is XORed with seed XOR the switch entry for i mod 7, so the mask repeats
     * every seven characters. The result is interned.
     */
    private static String decode(String part, int seed) {
        char[] chars = part.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 111;
                    break;
                case 4:
                    key = 9;
                    break;
                case 5:
                    key = 44;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }

}
