package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class OptionsManagerTest {

	@After
	public void restore() {
		OptionsManager.restoreDefaults();
	}

	@Test
	public void sliderValuesMapToTheImageAdjustmentsAndBack() {
		assertEquals(0f, OptionsManager.scaleFromInt(0), 0f);
		assertEquals(-100, OptionsManager.scaleToInt(OptionsManager.scaleFromInt(-100)));
		assertEquals(1f, OptionsManager.gainFromInt(0), 1e-6f);
		assertEquals(4f, OptionsManager.gainFromInt(100), 1e-5f);
		assertEquals(-50, OptionsManager.gainToInt(OptionsManager.gainFromInt(-50)));
		assertEquals(2f, OptionsManager.ratioFromInt(100), 1e-6f);
		assertEquals(0, OptionsManager.ratioToInt(1f));
	}

	@Test
	public void restoringTheDefaultsResetsBothModes() {
		OptionsManager.brightnessLow = 12;
		OptionsManager.contrastHigh = 99;
		OptionsManager.gammaValue = 0.5f;
		OptionsManager.panValue = 3f;
		OptionsManager.restoreDefaults();
		assertEquals(0, OptionsManager.brightnessLow);
		assertEquals(255, OptionsManager.contrastHigh);
		assertEquals(0, OptionsManager.scaleToInt(OptionsManager.gammaValue));
		assertEquals(0, OptionsManager.gainToInt(OptionsManager.panValue));
	}
}
