/*
 * Holds numeric data for many rows under a schema whose names give the columns. Callers read
 * single cells by name or index, build a vector from three chosen columns, or push every column of
 * a row into simulation parameters. The row and column bounds come from the schema and the
 * constructor argument.
 */
package unnamed;

import geometry.Vector3;

public class ValueMatrix {
    public int count;
    /** The number of rows filled. */
    public int index;
    /**
     * Stored column-major: values[c][r] is column c of row r, so the schema position picks the
     * outer array and the row picks the inner one.
     */
    final double[][] values;
    final BaseSprite schema;
    public final int columns;

    public ValueMatrix(BaseSprite schema, int columns) {
        this.schema = schema;
        this.columns = columns;
        values = new double[schema.names.size()][columns];
    }

    /**
     * indexOf gives -1 for an unknown name, and the array access then throws
     * ArrayIndexOutOfBoundsException.
     */
    public Number get(int row, String name) {
        return values[schema.names.indexOf(name)][row];
    }

    public Number get(int row, int column) {
        return values[column][row];
    }

    public void fillVector(int row, int[] column_indices, boolean perturb, Vector3 output) {
        int flag = ByteCounter.getStateFlag();
        // With perturb set and a non-zero flag, the three columns are copied straight into output
        // and the method stops here.
        if (perturb) {
            output.set(get(row, column_indices[0]).doubleValue(), get(row, column_indices[1]).doubleValue(), get(row, column_indices[2]).doubleValue());
            if (flag != 0) {
                return;
            }
        }
        // Otherwise the first column is a factor: the other two columns go through
        // TransformUtil.assignFrom, and the result is multiplied by that factor.
        double y = get(row, column_indices[0]).doubleValue();
        TransformUtil.assignFrom(get(row, column_indices[1]).doubleValue(), get(row, column_indices[2]).doubleValue(), output);
        output.scale(y);
    }

    public void forEachColumn(int row, SimParams simParams) {
        int flag = ByteCounter.getStateFlag();
        int i = 0;
        // the bound is checked before the first column only when the flag is non-zero
        boolean checkBound = flag != 0;
        // With a zero flag, column 0 is sent before any check, so the schema must have at least
        // one name.
        while (true) {
            if (checkBound) {
                if (i >= schema.names.size()) {
                    return;
                }
            }
            simParams.setValue(schema.names.get(i), get(row, i));
            i++;
            checkBound = true;
        }
    }
}
