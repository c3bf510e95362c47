package unnamed;

import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared shape settings: the defaults the shapes, scans and exports read, the option switches
 * of the properties panel, and the lookups between shapes (partners, parents, groups), which
 * are cached until the scene structure changes ({@link #reset()}).
 */
public class Settings5 {

	private Settings5() { }

	// scan bounds and fitting
	public static double minU = 0;
	public static double maxU = 1;
	public static double minV = 0;
	public static double maxV = 1;
	public static boolean enableBounds = true;
	public static double searchRadius = 5;
	public static int maxIterations = 100;
	public static double threshold = 0.5;
	public static double imageThreshold = 0.5;
	public static double sampleSpacing = 1;

	// image scan defaults
	public static double defaultLimit = 10;
	public static double defaultStep = 1;
	public static int defaultCount = 10;
	public static boolean defaultEnabled = true;
	public static boolean defaultFlag = false;
	public static int defaultMode = 0;
	public static double defaultScale = 1;
	public static int defaultOrder = 1;
	public static boolean debugFlag = false;

	// view
	public static boolean cfEnabled = false;
	public static Color backgroundColor = Color.WHITE;
	public static ColorScale colorScale;
	public static boolean showHelper = true;
	public static boolean showFrameGuides = true;

	// cylinder elements
	public static double defaultWidth = 10;
	public static double defaultHeight = 10;
	public static double gapFactor = 0.1;
	public static double maxGap = 5;

	// export
	public static double exportSizeX = 1;
	public static double exportSizeY = 1;
	public static double exportSizeZ = 1;
	public static double exportStep = 1;
	public static boolean smoothExport = true;
	public static boolean fillHoles = true;
	public static boolean mergeVertices = true;
	public static boolean simplifyMesh = false;

	// facets: patches and plates
	public static double gridTolerance = 0.01;
	public static double frameTolerance = 0.01;
	public static double patchSidePitchX = 1;
	public static double patchSidePitchY = 1;
	public static double patchDiagonalPitchX = 1;
	public static double patchDiagonalPitchY = 1;
	public static boolean patchSmoothing = true;
	public static int patchFilterSize = 3;
	public static int patchFilterPasses = 1;
	public static double patchFilterThreshold = 0.5;
	public static double patchInset = 0;
	public static double patchMargin = 0;
	public static double plateSidePitchX = 1;
	public static double plateSidePitchY = 1;
	public static double plateDiagonalPitchX = 1;
	public static double plateDiagonalPitchY = 1;
	public static boolean plateSmoothing = true;
	public static int plateFilterSize = 3;
	public static int plateFilterPasses = 1;
	public static double plateFilterThreshold = 0.5;
	public static double plateInset = 0;

	/** Option switches per shape type: key "type/option"; an option not set is on. */
	private static final Map<String, Boolean> options = new HashMap<>();
	/** Cached lookups, cleared when the scene structure changes. */
	private static final Map<Node2, Node2> partners = new IdentityHashMap<>();
	private static final Map<BaseShape, BaseShape> parents = new IdentityHashMap<>();
	private static final Map<BaseShape, BaseShape> linked = new IdentityHashMap<>();
	private static final Map<String, List<BaseShape>> items = new HashMap<>();
	private static final Map<String, List<String>> groups = new HashMap<>();
	private static final Map<String, List<String>> jointTypes = new HashMap<>();
	private static final Map<String, ArrayList<String>> targets = new HashMap<>();

	/** Drops the cached lookups (the scene structure changed). */
	public static synchronized void reset() {
		partners.clear();
		parents.clear();
		linked.clear();
		items.clear();
		groups.clear();
		targets.clear();
	}

	public static synchronized boolean isEnabled(String option, BaseShape source) {
		String type = source != null ? source.getShapeType() : null;
		Boolean on = options.get(type + "/" + option);
		if (on == null) {
			on = options.get(option);
		}
		return on == null || on;
	}

	@SuppressWarnings("unchecked")
	public static synchronized <T extends Node2> T findPartner(Node2 shape) {
		return (T) partners.get(shape);
	}

	public static synchronized BaseShape findParent(BaseShape shape) {
		return parents.get(shape);
	}

	public static synchronized BaseShape getLinkedShape(BaseShape shape) {
		return linked.get(shape);
	}

	public static synchronized List<BaseShape> getItems(String className) {
		return items.get(className);
	}

	public static synchronized List<String> getGroup(String kind) {
		return groups.get(kind);
	}

	public static synchronized List<String> getJointTypes(String name) {
		return jointTypes.get(name);
	}

	public static synchronized ArrayList<String> getTargets(String id, Point3f nodal, Vector3 axis, ArrayList<String> levels, int level, Catalog catalog, SectionFile2 doc) {
		return collectTargets(id, levels, level);
	}

	public static synchronized ArrayList<String> buildCandidates(int mode, Point3 origin, Vector3 axis, ArrayList<String> levels, int level, Catalog catalog, Candidate2 additional) {
		return collectTargets(String.valueOf(mode), levels, level);
	}

	/** The cached target names of a key, limited to the given levels when there are any. */
	private static ArrayList<String> collectTargets(String key, ArrayList<String> levels, int level) {
		ArrayList<String> known = targets.get(key + "#" + level);
		ArrayList<String> result = new ArrayList<>();
		if (known != null) {
			for (String name : known) {
				if (levels == null || levels.contains(name)) {
					result.add(name);
				}
			}
		}
		return result;
	}

	/** Hints the properties panel shows beside an option; an empty hint shows nothing. */
	private static final Map<String, String> hints = new HashMap<>();

	private static synchronized String hint(String key) {
		return hints.getOrDefault(key, "");
	}

	public static String getOptionHint() {
		return hint("option");
	}

	public static String getPrimaryOptionHint() {
		return hint("primaryOption");
	}

	public static String getUnflaggedOptionHint() {
		return hint("unflaggedOption");
	}

	public static String getClosingOptionHint() {
		return hint("closingOption");
	}

	public static String getItemHint() {
		return hint("item");
	}

	public static String getSecondaryItemHint() {
		return hint("secondaryItem");
	}

	public static String getItemSuffix() {
		return hint("itemSuffix");
	}

	public static String describePrimarySetting(Object setting) {
		return describe(setting);
	}

	public static String describeSecondarySetting(Object setting) {
		return describe(setting);
	}

	public static String describeAttributeSetting(Object setting) {
		return describe(setting);
	}

	public static String describeShape(BaseShape shape) {
		return shape == null ? "" : describe(shape.getName());
	}

	private static String describe(Object setting) {
		return setting == null ? "" : String.valueOf(setting);
	}
}
