package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.Collections;

import org.junit.Test;

/** How the import dialog offers and finds the format of a chosen file, which picks the importer that reads it. */
public class ExportFormatTest {

	@Test
	public void aFileIsKnownByItsExtensionInAnyCaseElseHasNoFormat() {
		assertEquals(Collections.singletonList(ExportFormat.PDMSRF), FileCategory2.detect(Paths.get("plant", "Area.RF")));
		assertEquals(Collections.singletonList(ExportFormat.ATT), FileCategory2.detect(Paths.get("area.att")));
		assertTrue(FileCategory2.detect(Paths.get("notes.txt")).isEmpty());
	}

	@Test
	public void theChooserOffersTheProgramsOwnFormats() {
		assertSame(ExportFormat.RVM, DataType.GROUP.resolve(new FileExtension("site.RVM")));
		assertTrue(DataType.GROUP.getFilters(false, false).stream()
				.anyMatch(filter -> filter.getExtensions().contains("*.obj")));
	}
}
