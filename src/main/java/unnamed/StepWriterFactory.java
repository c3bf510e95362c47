/*
 * Supplies the Cpu base class with a fresh STEP writer set to metres, which writes
 * boundary-representation geometry and leaves out the polygonal representation. It sets no
 * organization or author.
 */
package unnamed;

import cadex.Base_LengthUnit;
import cadex.Base_Writer;
import cadex.STEP_Writer;
import cadex.STEP_WriterParameters;

/**
 * A factory creating configured step file writers.
 */
public class StepWriterFactory extends Cpu {

	@Override
	protected Base_Writer createWriter() throws InstantiationException, IllegalAccessException {
		final STEP_Writer writer = new STEP_Writer();
		final STEP_WriterParameters params = writer.Parameters();
		params.SetLengthUnit(Base_LengthUnit.Base_LU_Meters);
		params.SetWriteBRepRepresentation(true);
		params.SetWritePolyRepresentation(false);
		return writer;
	}
}
