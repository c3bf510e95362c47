package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cadex.FBX_Writer;
import cadex.STEP_Writer;

public class CadWriterFactoryTest {

	/** The console launcher checks the CAD libraries by creating a STEP writer factory. */
	@Test
	public void factoriesMakeTheirFormatsWriter() {
		assertTrue(new StepWriterFactory().writer instanceof STEP_Writer);
		assertTrue(new FbxExporter().writer instanceof FBX_Writer);
	}
}
