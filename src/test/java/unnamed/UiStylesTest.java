package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import javax.swing.JButton;

import org.junit.Test;

public class UiStylesTest {

	@Test
	public void contrastIsBlackOnLightAndWhiteOnDark() {
		assertEquals(Color.BLACK, UiStyles.contrastingColor(Color.YELLOW));
		assertEquals(Color.WHITE, UiStyles.contrastingColor(Color.BLUE));
	}

	@Test
	public void stateLevelsPickTheirColours() {
		JButton button = new JButton();
		UiStyles.setForegroundFor(button, 1);
		assertEquals(ColorPalette.ORANGE, button.getForeground());
		UiStyles.setForegroundFor(button, 2);
		assertEquals(ColorPalette.RED, button.getForeground());
	}
}
