/*
 * Holds one set of display choices (quality level, lighting level, vsync, screen size) and moves
 * it between the live state, a settings file and two static snapshots. The live state is spread
 * across OptionsManager, DebugFlags and ImageLayer. load captures the live state into
 * previousSettings and savedSettings, overlays lines parsed from the file onto savedSettings,
 * lowers the shared static bounds by JVM memory, then applies savedSettings unless locked. Getters
 * clamp stored levels against those shared bounds, so every instance reflects memory adjustments
 * made after it was built. writeSettings emits only values that differ from previousSettings.
 */
package unnamed;

import annotations.NotNull;

import app.opencl.BenchmarkUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

public class QualitySettings {
	private static final String keyPreset, keyRendering, keyBackend, keyDetail, keyScale, keyMode;
	public static final Quality defaultLevel;
	/**
	 * Bound applied by {@link #getQualityLevel()}; lowered when memory is short
	 */
	public static Quality qualityCeiling;
	/**
	 * Bound applied by {@link #getLightingLevel()}; lowered when memory is short
	 */
	public static Detail lightingCeiling;
	/**
	 * Initial shadow level and bound applied by {@link #getShadowLevel()}
	 */
	private static Detail lightingDefault;
	/**
	 * Cleared when system memory is too low
	 */
	private static boolean postProcessingEnabled;
	/**
	 * Cleared when system memory is too low
	 */
	private static boolean shadowsEnabled;
	/**
	 * Settings captured when loading, compared against when writing
	 */
	private static QualitySettings previousSettings;
	/**
	 * Settings read from the settings file
	 */
	private static QualitySettings savedSettings;

	/**
	 * While set, {@link #apply(boolean)} leaves the current options untouched
	 */
	private static final AtomicBoolean lockFlag;
	private static final String[] strings;

	@NotNull
	private Quality qualityLevel = defaultLevel;
	/**
	 * shadowLevel copies lightingDefault as it stands when the instance is created, so later
	 * memory adjustments change only the bound in getShadowLevel, not this stored value.
	 */
	private Detail lightingLevel = Detail.VERY_LOW, shadowLevel = lightingDefault;

	/**
	 * The result is never below qualityCeiling: a stored level below that bound is returned as the
	 * bound itself, and any other level is returned unchanged.
	 */
	public Quality getQualityLevel() {
		if (qualityLevel.isBelow(qualityCeiling))
			return qualityCeiling;
		return qualityLevel;
	}

	public Detail getLightingLevel() {
		if (lightingLevel.isBelow(lightingCeiling))
			return lightingCeiling;
		return lightingLevel;
	}

	/**
	 * Clamped against lightingDefault rather than lightingCeiling, so adjustForMemory affects it
	 * only by resetting lightingDefault.
	 */
	public Detail getShadowLevel() {
		if (shadowLevel.isBelow(lightingDefault))
			return lightingDefault;
		return shadowLevel;
	}

	public static boolean isPostProcessingEnabled() {
		return postProcessingEnabled;
	}

	public static boolean isShadowsEnabled() {
		return shadowsEnabled;
	}

	/**
	 * These initialisers read the live size, but every constructor overwrites both through setAll
	 * or copyFrom.
	 */
	public int screenWidth = ImageLayer.getSize(false);
	public int screenHeight = ImageLayer.getSize(true);
	public boolean vsync = false;

	/**
	 * Builds a snapshot of whatever the live options currently hold.
	 */
	public QualitySettings() {
		copyFrom(captureCurrentSettings());
	}

	public QualitySettings(Quality quality, Detail lightingLevel, boolean vsync, int screenWidth, int screenHeight) {
		setAll(quality, lightingLevel, vsync, screenWidth, screenHeight);
	}

	public QualitySettings(QualitySettings copy) {
		copyFrom(copy);
	}

	public final void setAll(Quality quality, Detail lightingLevel, boolean vsync, int screenWidth, int screenHeight) {
		qualityLevel = quality;
		this.lightingLevel = lightingLevel;
		this.vsync = vsync;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	public final void copyFrom(QualitySettings settings) {
		this.setAll(settings.qualityLevel, settings.lightingLevel, settings.vsync, settings.screenWidth, settings.screenHeight);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof QualitySettings settings) {
			if (lightingLevel != settings.lightingLevel)
				return false;
			if (qualityLevel != settings.qualityLevel)
				return false;
			if (vsync != settings.vsync)
				return false;
			if (screenWidth != settings.screenWidth)
				return false;
			return (screenHeight == settings.screenHeight);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Returns a fresh capture rather than savedSettings, so the caller sees what apply actually
	 * changed, including its clamping or a locked skip.
	 */
	public static QualitySettings applySavedSettings() {
		if (savedSettings != null) {
			savedSettings.apply(false);
		}
		return captureCurrentSettings();
	}

	public static QualitySettings applyPreviousSettings() {
		if (previousSettings != null) {
			previousSettings.apply(false);
		}
		return captureCurrentSettings();
	}

	public static void loadDefaults() {
		load(null);
	}

	/**
	 * Both snapshots start from the live state, so file entries only override values present in
	 * the file. Memory adjustment runs before apply so the getters apply the lowered bounds.
	 */
	public static void load(Path dir) {
		previousSettings = captureCurrentSettings();
		savedSettings = captureCurrentSettings();
		readSettingsFile(dir);
		adjustForMemory();
		if (!isLocked())
			savedSettings.apply(false);
	}

	/**
	 * Returns false if no directory is given or the settings file could not be read
	 */
	protected static boolean readSettingsFile(Path dir) {
		// Returns true when the file simply does not exist; savedSettings then keeps its captured
		// values. When options is null the first line is read before the loop, so every line is
		// parsed either way.
		ObservableNode[] options = SettingsDialog.getOptions();

		if (dir == null)
			return false;
		File file = dir.resolve(strings[13]).toFile();
		if (file.exists()) {
			try (Scanner sc = new Scanner(file)) {
				if (options == null)
					savedSettings.parseSetting(sc.nextLine());
				while (sc.hasNextLine())
					savedSettings.parseSetting(sc.nextLine());
			} catch (FileNotFoundException | NumberFormatException e) {
				Log.logger.debug(Log.describe(e));
				return false;
			}
		}
		return true;
	}

	protected static void adjustForMemory() {
		float availableMemGb = getMaxMemoryGb();
		// The HIGH threshold is kept because it also decides useAltLimits at the end.
		float useSafeOptionsMemTh = MemoryThreshold.HIGH.getValue();
		// The second figure converts GiB to bytes, e.g. 2.0 GiB gives 2147483648.
		Log.logger.info(strings[6] + new DecimalFormat(strings[8]).format(availableMemGb) + strings[23] + strings[21]
			+ (long) (availableMemGb * 1024.0F * 1024.0F * 1024.0F) + strings[25]);
		// Each check runs on its own, so when several hold the later assignment wins; with memory
		// below both HIGH and MEDIUM thresholds qualityCeiling ends as MEDIUM.
		if (availableMemGb < useSafeOptionsMemTh) {
			Log.logger.info(strings[32] + String.format(strings[3], MemoryThreshold.HIGH.getValue()) + strings[26]);
			qualityCeiling = Quality.HIGH;
			Log.logger.info(strings[29]);
			lightingDefault = Detail.VERY_LOW;
		}
		if (availableMemGb < MemoryThreshold.MEDIUM.getValue()) {
			Log.logger.info(strings[0]);
			qualityCeiling = Quality.MEDIUM;
			Log.logger.info(strings[9]);
			postProcessingEnabled = false;
			Log.logger.info(strings[30]);
			shadowsEnabled = false;
		}
		if (availableMemGb < MemoryThreshold.LOW.getValue()) {
			Log.logger.info(strings[19]);
			lightingCeiling = Detail.LOW;
		}
		if (availableMemGb < MemoryThreshold.VERYLOW.getValue()) {
			Log.logger.info(strings[15]);
			lightingCeiling = Detail.VERY_LOW;
		}
		OptionsManager.useAltLimits = availableMemGb >= useSafeOptionsMemTh;
	}

	/**
	 * Gets the maximum amount of memory the JVM will attempt to use
	 * @return the JVM memory limit in GiB
	 */
	public static float getMaxMemoryGb() {
		// maxMemory is in bytes, so dividing by 1024 cubed gives GiB, e.g. 536870912 bytes gives
		// 0.5.
		return Runtime.getRuntime().maxMemory() / (float) (1024 * 1024 * 1024);
	}

	/**
	 * Returns the number of processors
	 *
	 * @return the number of processors available to the Java virtual machine
	 */
	public static int getProcessorCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static float getRendererFps() {
		return BenchmarkUtil.getRenderer().getFps();
	}

	public static long getFrameTime() {
		return BenchmarkUtil.getRenderer().getFrameTime();
	}

	public static long getDrawCalls() {
		return BenchmarkUtil.getRenderer().getDrawCallCount();
	}

	public static QualitySettings captureCurrentSettings() {
		// Lighting is inferred from OptionsManager flags: all of saveOnExit, autoSave and
		// showTooltips must be set for LOW, and showAdvanced plus an open options list raises it
		// to MEDIUM. Otherwise it stays VERY_LOW.
		ObservableNode[] options = SettingsDialog.getOptions();
		Quality quality = OptionsManager.getQuality();
		Detail lighting = Detail.VERY_LOW;
		if (OptionsManager.saveOnExit && OptionsManager.autoSave && OptionsManager.showTooltips) {
			if (OptionsManager.showAdvanced && options != null)
				lighting = Detail.MEDIUM;
			else
				lighting = Detail.LOW;
		}
		int width = ImageLayer.getSize(false);
		int height = ImageLayer.getSize(true);
		boolean vsync = DebugFlags.vsync;
		return new QualitySettings(quality, lighting, vsync, width, height);
	}

	/**
	 * Inverse of captureCurrentSettings: LOW or above turns on tooltips and autosave, and MEDIUM
	 * or above also turns on save-on-exit and advanced. Passing true requires savedSettings to
	 * exist.
	 */
	public void apply(boolean saveToSettingsObj) {
		ObservableNode[] options = SettingsDialog.getOptions();
		boolean skip = false;
		// When locked, the write is skipped only if options exist; with options null it still
		// applies.
		if (isLocked()) {
			Log.logger.warn(strings[27]);
			skip = options != null;
		}
		if (!skip) {
			// Uses the clamped level, so a stored value below lightingCeiling is applied as the
			// ceiling.
			Detail det = getLightingLevel();
			OptionsManager.showTooltips = OptionsManager.autoSave = det
				.isAtLeast(Detail.LOW);
			OptionsManager.saveOnExit = OptionsManager.showAdvanced = det
				.isAtLeast(Detail.MEDIUM);
			OptionsManager.setQuality(getQualityLevel());
			ImageLayer.setSize(false, screenWidth);
			ImageLayer.setSize(true, screenHeight);
		}
		if (saveToSettingsObj)
			savedSettings.copyFrom(captureCurrentSettings());
	}

	void parseSetting(String line) {
		ObservableNode[] options = SettingsDialog.getOptions();
		// Lines that do not split into exactly two parts, or whose trimmed upper-cased key matches
		// none of the five keys, are ignored. The value part is not trimmed.
		String[] tokens = line.split(strings[1]);
		if (tokens.length != 2)
			return;
		String value = tokens[1];
		String key = tokens[0].trim().toUpperCase();
		int field;
		if (key.equals(strings[24]))
			field = 0;
		else if (key.equals(strings[4]))
			field = 1;
		else if (key.equals(strings[12]))
			field = 2;
		else if (key.equals(strings[33]))
			field = 3;
		else if (key.equals(strings[10]))
			field = 4;
		else
			return;
		// Without options, each entry also sets the fields that follow it
		switch (field) {
			// With options present each case returns after its own field. Without them a width
			// entry also parses height, quality, lighting and vsync from the same text, and a
			// non-numeric value throws NumberFormatException.
			case 0:
				screenWidth = Integer.parseInt(value);
				if (options != null)
					return;
			case 1:
				screenHeight = Integer.parseInt(value);
				if (options != null)
					return;
			case 2:
				qualityLevel = CollectionUtils.parseEnum(
					Quality.class, value, defaultLevel);
				if (options != null)
					return;
			case 3:
				lightingLevel = CollectionUtils.parseEnum(
					Detail.class, value, Detail.VERY_LOW);
				if (options != null)
					return;
			default:
				vsync = Boolean.parseBoolean(value);
		}
	}

	void writeSettings(@NotNull PrintWriter writer) {
		// The header line uses the default date format of the current locale.
		writer.println(new StringBuilder(strings[14]).append((new SimpleDateFormat()).format(new Date())).toString());
		// With no previous snapshot every field is written. Otherwise a field is written only when
		// its raw stored value changed, e.g. only the quality line if quality alone differs.
		boolean firstSave = previousSettings == null;
		if (firstSave || previousSettings.qualityLevel != qualityLevel)
			writer.println(new StringBuilder(strings[5]).append(qualityLevel.name()).toString());
		if (firstSave || previousSettings.lightingLevel != lightingLevel)
			writer.println(new StringBuilder(strings[20]).append(lightingLevel).toString());
		if (firstSave || previousSettings.vsync != vsync)
			writer.println(new StringBuilder(strings[11]).append(vsync).toString());
		// The blank line separates the level entries from the size entries.
		writer.println("");
		if (firstSave || previousSettings.screenWidth != screenWidth)
			writer.println(new StringBuilder(strings[18]).append(screenWidth).toString());
		if (firstSave || previousSettings.screenHeight != screenHeight)
			writer.println(new StringBuilder(strings[31]).append(screenHeight).toString());
	}

	/**
	 * @see #lockFlag
	 */
	public static boolean isLocked() {
		// Backed by an AtomicBoolean, so a lock set on one thread is seen by others.
		return lockFlag.get();
	}

	/**
	 * @see #lockFlag
	 */
	public static void unlock() {
		lockFlag.set(false);
	}

	/**
	 * @see #lockFlag
	 */
	public static void lock() {
		lockFlag.set(true);
	}


	static {
		// Decodes the packed string table; every segment after the first of a block is preceded by its length
		String[] decoded = new String[34];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char segmentLength = '?';
		int pos = -1;
		int keyByte = 126;
		boolean lastBlock = false;

		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 68;
						break;
					case 1:
						mask = 123;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 98;
						break;
					case 4:
						mask = 126;
						break;
					case 5:
						mask = 68;
						break;
					default:
						mask = 17;
						break;
				}
				chars[k] ^= keyByte ^ mask;
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();

			pos += segmentLength;
			if (pos < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			packed = "";
			packedLength = packed.length();
			segmentLength = '\u0015';
			pos = -1;
			keyByte = 36;
			lastBlock = true;
		}
		strings = decoded;

		keyMode = strings[22];
		keyDetail = strings[16];
		keyBackend = strings[28];
		keyPreset = strings[2];
		keyScale = strings[7];
		keyRendering = strings[17];

		// Set here, before any instance exists, because instance field initialisers read
		// defaultLevel and lightingDefault.
		defaultLevel = Quality.MEDIUM;
		qualityCeiling = Quality.HIGH;
		lightingCeiling = Detail.MEDIUM;
		lightingDefault = Detail.MEDIUM;
		postProcessingEnabled = true;
		shadowsEnabled = true;
		lockFlag = new AtomicBoolean(false);
	}
}
