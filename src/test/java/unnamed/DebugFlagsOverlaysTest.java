package unnamed;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DebugFlagsOverlaysTest {

	private static final class View extends DebugFlags {
	}

	private static Painter painter(List<String> log, String name, boolean include) {
		return new Painter() {
			@Override
			public boolean paint(Graphics2D g2, ViewMode scene, DebugFlags mode) {
				log.add(name);
				return false;
			}

			@Override
			public boolean include(DebugFlags mode) {
				return include;
			}
		};
	}

	@Test
	public void paintingTheViewDrawsTheOverlaysThatTakeIt() {
		View view = new View();
		view.setSize(20, 10);
		List<String> log = new ArrayList<>();
		Painter fade = painter(log, "fade", true);
		view.overlays().addOverlay(painter(log, "other view", false));
		view.overlays().addOverlay(fade);
		view.overlays().addOverlay(painter(log, "marker", true));
		Graphics2D g = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB).createGraphics();

		view.paint(g);
		assertEquals(List.of("fade", "marker"), log);

		log.clear();
		view.overlays().removeOverlay(fade);
		view.paint(g);
		assertEquals(List.of("marker"), log);
	}
}
