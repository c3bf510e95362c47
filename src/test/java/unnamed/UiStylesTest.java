package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class UiStylesTest {

	@Test
	public void contrastIsBlackOnLightAndWhiteOnDark() {
		assertEquals(Color.BLACK, UiStyles.contrastingColor(Color.YELLOW));
		assertEquals(Color.WHITE, UiStyles.contrastingColor(Color.BLUE));
	}

	@Test
	public void disablingReachesNestedComponents() {
		JPanel outer = new JPanel();
		JPanel inner = new JPanel();
		JButton button = new JButton();
		inner.add(button);
		outer.add(inner);
		UiStyles.setEnabledRecursive(outer, false);
		assertFalse(button.isEnabled());
	}

	@Test
	public void everyTextEditIsReported() {
		JTextField field = new JTextField();
		AtomicInteger changes = new AtomicInteger();
		UiStyles.addTextChangeListener(field, e -> changes.incrementAndGet());
		field.setText("ab");
		field.setText("");
		assertEquals(2, changes.get());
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
