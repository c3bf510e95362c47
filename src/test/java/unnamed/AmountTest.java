package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class AmountTest {

	@Test
	public void conversionPassesThroughTheBaseUnit() {
		Amount<Quantity> angle = new Amount<>(AngleUnit.DEGREE, 180.0);
		assertEquals(Math.PI, angle.to(AngleUnit.RADIAN).doubleValue(), 1e-12);
		Amount<Quantity> time = new Amount<>(Denomination.MINUTES, 1.5);
		assertEquals(90.0, time.to(Denomination.SECONDS).doubleValue(), 1e-12);
		assertEquals("90.00 s", time.to(Denomination.SECONDS).format(2, Locale.US));
	}

	@Test(expected = IllegalArgumentException.class)
	public void conversionToAnotherDimensionFails() {
		new Amount<Quantity>(AreaUnit.METRE2, 2.0).to(AngleUnit.RADIAN);
	}

	@Test
	public void factoriesCheckTheDimension() {
		Amount<AreaUnit> area = Amount.ofArea(3.0, AreaUnit.METRE2);
		assertTrue(area.hasDimension(PrimaryValue.SURFACE));
		assertFalse(area.isKind(PrimaryValue.LENGTH));
		try {
			Amount.ofLength(1.0, AreaUnit.METRE2);
		} catch (IllegalArgumentException expected) {
			return;
		}
		throw new AssertionError("an area unit made a length");
	}
}
