package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MutableRenderStateTest {

	@Test
	public void colorCallbackSetsAlphaLikeThePackedSetter() {
		MutableRenderState state = new MutableRenderState();
		state.setColor(0xff102030);
		state.color(0x10, 0x20, 0x30, 0x80);
		assertEquals(0x80 / 255f, state.getAlpha(), 1e-6f);
	}
}
