package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.stream.Stream;

import org.junit.Test;

/** The text copy of a panel that the record row's export button saves: the title, then a line per key. */
public class PanelFactoryTest {

	@Test
	public void theTextCopyHoldsTheTitleThenEachKeyWithItsValue() {
		Alignment2 target = new Alignment2() {
			@Override
			public String getTitle() {
				return "Pipe 3";
			}

			@Override
			public Stream<Property> getKeys() {
				return Stream.of(Alignment2.CENTER, Alignment2.GROUP);
			}

			@Override
			public Object getValue(Property key) {
				return key == Alignment2.CENTER ? 1.5 : null;
			}
		};
		String n = System.lineSeparator();
		assertEquals("Pipe 3" + n + "CENTER: 1.5" + n + "GROUP: null" + n, PanelFactory.createFor(target));
	}
}
