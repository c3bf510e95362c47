package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ui.Button;
import ui.Widget;

public class DebugFlagsToolBarTest {

	private static final class View extends DebugFlags {
	}

	private static MouseEvent mouse(View view, int id, int x, int y) {
		return new MouseEvent(view, id, 0L, 0, x, y, 1, false, MouseEvent.BUTTON1);
	}

	@Test
	public void aClickOnABarButtonRunsItsActionAndOneBesideItDoesNot() {
		View view = new View();
		view.setSize(200, 100);
		Widget bar = new Widget(view) {
			@Override
			protected int getEventMask() {
				return EventType3.EVT_TYPE_MOUSE_PRESSED.maskOf(EventType3.EVT_TYPE_MOUSE_RELEASED);
			}
		};
		List<String> clicks = new ArrayList<>();
		Button screenshot = new Button(30, null);
		screenshot.setOnClick(event -> clicks.add("screenshot"));
		bar.addButton(screenshot);
		view.setOverlay(bar);
		view.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).createGraphics());

		MouseEvent press = mouse(view, MouseEvent.MOUSE_PRESSED, 10, 10);
		view.mousePressed(press);
		view.mouseReleased(mouse(view, MouseEvent.MOUSE_RELEASED, 10, 10));
		assertEquals(List.of("screenshot"), clicks);
		assertTrue(press.isConsumed());

		MouseEvent beside = mouse(view, MouseEvent.MOUSE_PRESSED, 150, 80);
		view.mousePressed(beside);
		view.mouseReleased(mouse(view, MouseEvent.MOUSE_RELEASED, 150, 80));
		assertEquals(1, clicks.size());
		assertFalse(beside.isConsumed());
	}

	@Test
	public void theThumbnailShowsTheViewAtTheAskedSizeAndReportsItsProgress() {
		View view = new View();
		view.setSize(40, 20);
		view.setBackground(Color.RED);
		List<Double> progress = new ArrayList<>();

		BufferedImage thumbnail = view.renderThumbnail(200, 150);
		assertEquals(200, thumbnail.getWidth());
		assertEquals(150, thumbnail.getHeight());
		assertEquals(Color.RED.getRGB(), thumbnail.getRGB(100, 75));

		view.renderWithProgress(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), progress::add);
		assertEquals(List.of(0.5, 1.0), progress);
	}
}
