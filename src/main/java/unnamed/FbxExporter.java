/*
 * Gives Cpu an FBX writer set to meters, so that B-rep geometry is written and the polygonal
 * representation is left out.
 */
package unnamed;

import cadex.Base_LengthUnit;
import cadex.Base_Writer;
import cadex.FBX_Writer;
import cadex.FBX_WriterParameters;

public class FbxExporter extends Cpu {
    @Override
    protected Base_Writer createWriter() throws InstantiationException, IllegalAccessException {
        Base_Writer writer = null;
        writer = new FBX_Writer();
        final FBX_WriterParameters parameters = ((FBX_Writer)writer).Parameters();
        parameters.SetLengthUnit(Base_LengthUnit.Base_LU_Meters);
        parameters.SetWriteBRepRepresentation(true);
        parameters.SetWritePolyRepresentation(false);
        ((FBX_Writer)writer).SetParameters(parameters);
        return writer;
    }
}
