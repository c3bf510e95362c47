package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormContextTest {

	/** The editor a key gets: a point for the center, angles for the rotation, a direction for an axis. */
	@Test
	public void keysTakeTheFormOfTheirValues() {
		assertEquals(FormContext.POSITION3, FormContext.forKey(Alignment.CENTER));
		assertEquals(FormContext.ANGLE3, FormContext.forKey(Alignment.EULER_ANGLES));
		assertEquals(FormContext.DIRECTION3, FormContext.forKey(Alignment.AXISY));
		assertEquals(FormContext.VALUE, FormContext.forKey(Alignment.MATRIX));
		assertEquals(FormContext.VALUE, FormContext.forKey(null));
	}
}
