package unnamed;

/**
 * Switchable features of the program. A licence switches them on through its features (see
 * LicenseManager3.applyFeature), the start switches some for a run; all are off by default.
 */
public enum FeatureFlags {
	TOUCH_SCREEN("Touch screen operation", false),
	SMART_ONLY("Smart device mode only", false),
	MSCREATOR("Creator mode", true),
	MSCREATOR_SCAN("Creator scan import", true),
	MY4D_EXTENDED("Extended 4D functions", true),
	EVAL("Evaluation version", false),
	SafeMode("Safe mode without plugins", false),
	POCFeatures("Proof-of-concept features", true),
	DebugMode("Debug mode", false),
	ObjectConstruction("Object construction", true),
	AutoDetection("Automatic object detection", true),
	VolumeObjectCreation("Volume object creation", true),
	CloudSegmentation("Point cloud segmentation", true),
	COLLISION("Collision checks", true),
	DEMOL_VIEW("Demolition view", false),
	DEMOL_EDIT("Demolition editing", true),
	RFTAG("RF tags", false),
	PLATINE_DETECTION("Plate detection", true),
	ProtectedProjectReading("Reading protected projects", false),
	ImportAutoload("Automatic import loading", false),
	Sharing2All("Sharing with all users", false),
	TieToDomain("Licence tied to a domain", false),
	view3D("3D view", false),
	ExportFormat_STEP("Export to STEP", true);

	private final String description;
	private final boolean advanced;
	private boolean enabled;

	FeatureFlags(String description, boolean advanced) {
		this.description = description;
		this.advanced = advanced;
	}

	/** @return the name a licence feature has for this flag */
	public String getName() {
		return name();
	}

	public String getDescription() {
		return description;
	}

	/** @return whether only the advanced edition offers the feature */
	public boolean isAdvanced() {
		return advanced;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return whether the edition in force (see {@link DomainTie#getMode()}) offers the feature: a
	 *         licensed edition offers the standard features, the advanced editions all of them
	 */
	public boolean isAvailable() {
		EdfMode edition = DomainTie.getMode();
		if (!EdfMode.isDefined(edition)) {
			return false;
		}
		return !advanced || edition == EdfMode.EXPERT || edition == EdfMode.EDFAVANCEE;
	}

	public boolean isActive() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public static boolean isEnabled(FeatureFlags flag) {
		return flag.enabled;
	}

	public static boolean isAnyEnabled(FeatureFlags... flags) {
		for (FeatureFlags flag : flags) {
			if (flag.enabled) {
				return true;
			}
		}
		return false;
	}

	public static boolean anyEnabled(FeatureFlags... flags) {
		return isAnyEnabled(flags);
	}
}
