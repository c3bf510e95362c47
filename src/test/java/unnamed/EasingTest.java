package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EasingTest {

	@Test
	public void fadeInClearsTheCoverAndFadeOutDarkensIt() {
		assertEquals(1f, Easing.FADE_IN.ease(0f), 0f);
		assertEquals(0f, Easing.FADE_IN.ease(1f), 0f);
		assertEquals(0f, Easing.FADE_OUT.ease(0f), 0f);
		assertEquals(1f, Easing.FADE_OUT.ease(1f), 0f);
		assertEquals(0.25f, Easing.FADE_IN.ease(0.75f), 1e-6f);
	}
}
