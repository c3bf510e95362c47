package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observer;

import org.junit.Test;

public class UnitsQualityAndPropertiesTest {

	@Test
	public void lengthsParseInMetresWithOrWithoutTheirUnit() {
		assertEquals(2.5, LengthUnit.parse("2.5"), 1e-12);
		assertEquals(0.25, LengthUnit.parse("25 cm"), 1e-12);
		assertEquals(0.004, LengthUnit.parse("4mm"), 1e-12);
		assertEquals(1.5, LengthUnit.parse("1,5 m"), 1e-12);
		assertNull(LengthUnit.parse("abc"));
		assertNull(LengthUnit.parse(null));
		assertEquals(1000.0, LengthUnit.convert(1, LengthUnit.METRE, LengthUnit.MILLIMETER), 1e-9);
		assertEquals("12.5 cm", LengthUnit.CENTIMETER.format(0.125, 1));
	}

	@Test
	public void aHandSetQualityStandsForThePresetWithItsValues() {
		CustomQuality custom = new CustomQuality(2, 50, true);
		assertSame(QualityPreset.MEDIUM, custom.resolve());
		custom.setIntensity(51);
		assertSame(custom, custom.resolve());
		custom.setIntensity(50);
		custom.setEnabled(false);
		assertSame(custom, custom.resolve());
	}

	@Test
	public void observersHearOnlyTheKeyTheyRegisteredFor() {
		ObserverRegistry registry = new ObserverRegistry();
		List<Object> heard = new ArrayList<>();
		Observer observer = (source, value) -> heard.add(value);
		registry.add(NodeInfo.NAME, observer);
		registry.notifyChange(NodeInfo.NAME, "a");
		registry.notifyChange(NodeInfo.COMMENT, "b");
		registry.remove(NodeInfo.NAME, observer);
		registry.notifyChange(NodeInfo.NAME, "c");
		assertEquals(List.of("a"), heard);
		assertSame(NodeInfo.NAME, NodeInfo.NAME.unwrap(NodeInfo.class));
		assertNull(new PropertyName("x").unwrap(NodeInfo.class));
	}

	@Test
	public void propertyValuesTurnIntoDates() {
		Date date = new Date(86_400_000L);
		assertSame(date, DateFormatter.toDate(date));
		assertEquals(date, DateFormatter.toDate(86_400_000L));
		assertEquals(date, DateFormatter.toDate("86400000"));
		assertNull(DateFormatter.toDate("no date"));
		assertNull(DateFormatter.toDate(null));
		assertEquals("", DateFormatter.format(null, "yyyy"));
		assertEquals(Boolean.TRUE, RowFormatter.toBoolean("TRUE"));
		assertNull(RowFormatter.toBoolean("yes"));
	}
}
