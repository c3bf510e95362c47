package unnamed;

import java.awt.RenderingHints;
import java.awt.Toolkit;

/** The state that the painting of shapes over a view shares. */
public final class RenderContext {
	private static boolean prepared;

	private RenderContext() {
	}

	/** Gets the painting ready once: the desktop's text hints are looked up before the first overlay is drawn. */
	public static void prepare() {
		if (prepared) {
			return;
		}
		prepared = true;
		if (!java.awt.GraphicsEnvironment.isHeadless()) {
			Object hints = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
			if (hints instanceof java.util.Map) {
				textHints.putAll((java.util.Map<?, ?>) hints);
			}
		}
	}

	/** The text hints of the desktop, once {@link #prepare} has run. */
	public static final RenderingHints textHints = new RenderingHints(null);
}
