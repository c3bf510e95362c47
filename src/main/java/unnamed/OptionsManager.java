package unnamed;

/**
 * The current view options of the 3-D windows: the rendering quality and the display switches
 * that the quality presets, the settings dialog and the view toolbars read and set.
 */
public final class OptionsManager {

	/** Tooltips, auto save, save on exit and the advanced view follow the lighting detail of the presets. */
	public static boolean showTooltips;
	public static boolean autoSave;
	public static boolean saveOnExit;
	public static boolean showAdvanced;
	/** Whether the larger limits apply (enough memory). */
	public static boolean useAltLimits;
	public static boolean allowZoom = true;
	public static boolean showScale = true;
	public static boolean useMetric = true;
	public static boolean useCustomUnits;
	public static boolean lockAspect;

	private static Quality quality = Quality.MEDIUM;

	private OptionsManager() {
	}

	public static Quality getQuality() {
		return quality;
	}

	public static void setQuality(Quality quality) {
		OptionsManager.quality = quality;
	}
}
