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

	/** How a node is loaded: as it is stored. */
	public static final int LOAD_DEFAULT = 0;

	private static Quality quality = Quality.MEDIUM;

	/** Visible range limits (m) of the settings sliders; the larger ones apply with enough memory. */
	private static final int MAX_WIDTH = 100;
	private static final int MAX_HEIGHT = 100;
	private static final int ALT_MAX_WIDTH = 250;
	private static final int ALT_MAX_HEIGHT = 250;

	/** Brightness range of the grey histogram and of the colour buffer (0..255). */
	public static int brightnessLow = 0;
	public static int brightnessHigh = 255;
	public static int contrastLow = 0;
	public static int contrastHigh = 255;
	/** Brightness offset, contrast gain and colour ratio of the colour buffer. */
	public static float gammaValue = 0f;
	public static float zoomValue = 1f;
	public static float rotationValue = 1f;
	/** Brightness offset and contrast gain of the grey histogram. */
	public static float gainValue = 0f;
	public static float panValue = 1f;

	/** Font size of the table rows on touch screens. */
	public static float timerLimit = 18f;

	private OptionsManager() {
	}

	public static Quality getQuality() {
		return quality;
	}

	public static void setQuality(Quality quality) {
		OptionsManager.quality = quality;
	}

	public static int getActiveMaxWidth() {
		return useAltLimits ? ALT_MAX_WIDTH : MAX_WIDTH;
	}

	public static int getActiveMaxHeight() {
		return useAltLimits ? ALT_MAX_HEIGHT : MAX_HEIGHT;
	}

	/** Resets the image adjustments of both modes. */
	public static void restoreDefaults() {
		brightnessLow = contrastLow = 0;
		brightnessHigh = contrastHigh = 255;
		gammaValue = gainValue = 0f;
		zoomValue = panValue = rotationValue = 1f;
	}

	/** Keeps the colour ratio of the colour buffer ({@code keep}) or sets it back to neutral. */
	public static void adjustRatio(boolean keep) {
		if (!keep) {
			rotationValue = 1f;
		}
	}

	/**
	 * Keeps the brightness and contrast adjustments ({@code keep}) or sets back those of the mode in use: the
	 * colour buffer's for a colour image, else the grey histogram's.
	 */
	public static void adjustScale(boolean keep, boolean colour) {
		if (keep) {
			return;
		}
		if (colour) {
			gammaValue = 0f;
			zoomValue = 1f;
			brightnessLow = 0;
			brightnessHigh = 255;
		} else {
			gainValue = 0f;
			panValue = 1f;
			contrastLow = 0;
			contrastHigh = 255;
		}
	}

	/** Brightness offset (-1..1) to slider value (-100..100) and back. */
	public static int scaleToInt(float offset) {
		return Math.round(offset * 100f);
	}

	public static float scaleFromInt(int value) {
		return value / 100f;
	}

	/** Gain factor (0.25..4, 1 neutral) to slider value (-100..100) and back, on a log scale. */
	public static int gainToInt(float gain) {
		return Math.round((float) (Math.log(gain) / Math.log(2) * 50.0));
	}

	public static float gainFromInt(int value) {
		return (float) Math.pow(2.0, value / 50.0);
	}

	/** Colour ratio (0..2, 1 neutral) to slider value (-100..100) and back. */
	public static int ratioToInt(float ratio) {
		return Math.round((ratio - 1f) * 100f);
	}

	public static float ratioFromInt(int value) {
		return 1f + value / 100f;
	}
}
