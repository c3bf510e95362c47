package unnamed;

import java.awt.Color;

/**
 * The named colours of the user interface.
 */
public final class ColorPalette {
	public static final Color AMBER = new Color(255, 191, 0);
	public static final Color ORANGE = new Color(255, 140, 0);
	public static final Color RED = new Color(204, 32, 32);
	public static final Color GREEN = new Color(46, 160, 67);
	public static final Color SAGE_GREEN = new Color(178, 190, 160);
	public static final Color ROSE_GREY = new Color(190, 160, 165);
	public static final Color LAVENDER = new Color(200, 190, 230);
	public static final Color LIGHT_YELLOW = new Color(255, 250, 205);
	public static final Color PURPLE = new Color(128, 64, 160);
	/** The colour of entries a palette does not name. */
	public static final Color DEFAULT = Color.LIGHT_GRAY;

	private ColorPalette() {
	}
}
