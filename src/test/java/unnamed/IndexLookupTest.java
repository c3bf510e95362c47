package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Lookups by position in the import table and the theme menu. */
public class IndexLookupTest {

	@Test
	public void tableColumnsOutsideTheTableAreNoColumn() {
		assertEquals(TableColumn2.idColumn, TableColumn2.fromIndex(0));
		assertEquals(TableColumn2.ignoredColumn, TableColumn2.fromIndex(TableColumn2.values().length - 2));
		assertEquals(TableColumn2.noColumn, TableColumn2.fromIndex(TableColumn2.values().length - 1));
		assertEquals(TableColumn2.noColumn, TableColumn2.fromIndex(-1));
	}

	@Test
	public void themesOutsideTheMenuFallBackToTheFirst() {
		assertEquals(LookAndFeelType.NIMBUS, LookAndFeelType.fromIndex(LookAndFeelType.NIMBUS.getIndex()));
		assertEquals(LookAndFeelType.AERO, LookAndFeelType.fromIndex(99));
	}
}
