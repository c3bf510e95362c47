package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The descriptor file of a deployment folder: the values of the project installed there, the
 * projects it includes and their groups, its variables and environment values. A folder holds the
 * descriptor of a single installation or of a site ({@link InstallTarget}).
 */
public class FileResolver {
	private static final String VERSION_KEY = "descriptor.version";
	private static final String VERSION = "1";
	private static final String VARIABLE_PREFIX = "var.";
	private static final String ENVIRONMENT_PREFIX = "env.";
	private static final String ITEM_PREFIX = "item.";
	private static final String GROUP_PREFIX = "group.";

	/** The node pool that the checks of the project dialog look at; it is always there. */
	private static ObservableNode[] pool = new ObservableNode[0];

	private final File file;
	private final boolean site;
	private final Properties values = new Properties();
	private final PropertyMap variables = new PropertyMap();
	private final PropertyMap environment = new PropertyMap();

	/**
	 * @param file the descriptor file, or the folder that holds it
	 * @param read whether the values are read from the file at once
	 * @param site whether it is the descriptor of a site
	 */
	public FileResolver(File file, boolean read, boolean site) {
		this.site = site;
		this.file = file.isDirectory() ? new File(file, (site ? InstallTarget.SITE_MYP : InstallTarget.MYP).getFileName()) : file;
		if (read) {
			this.reload();
		}
	}

	public static ObservableNode[] currentPool() {
		return pool;
	}

	/** The descriptor file in the folder (of a site or of a single installation); a file stands for itself. */
	public static File resolveProjectFile(File folder, boolean site) {
		return folder.isDirectory() ? new File(folder, (site ? InstallTarget.SITE_MYP : InstallTarget.MYP).getFileName()) : folder;
	}

	/** The descriptor in the folder (or the file) when there is one that can be read, else null. */
	public static FileResolver load(File file, boolean site) {
		FileResolver resolver = new FileResolver(file, false, site);
		if (!resolver.file.isFile() || !resolver.read()) {
			return null;
		}
		resolver.applyDefaults();
		return resolver;
	}

	/** The file of the given name in the folder; a name that is an absolute path stands for itself. */
	public static File resolve(Path directory, String fileName) {
		File named = new File(fileName);
		return named.isAbsolute() || directory == null ? named : directory.resolve(fileName).toFile();
	}

	/** Whether the file is a descriptor of the version this program writes. */
	public static boolean accepts(File file) {
		if (file == null || !file.isFile()) {
			return false;
		}
		FileResolver resolver = new FileResolver(file, false, false);
		return resolver.read() && VERSION.equals(resolver.values.getProperty(VERSION_KEY));
	}

	public File getFile() {
		return this.file;
	}

	/** Reads the values anew from the file; a file that is missing or cannot be read leaves none. */
	public void reload() {
		this.read();
	}

	private boolean read() {
		this.values.clear();
		this.variables.clear();
		this.environment.clear();
		if (!this.file.isFile()) {
			return false;
		}
		try (InputStream in = new FileInputStream(this.file)) {
			this.values.load(in);
		} catch (IOException | IllegalArgumentException e) {
			Log.Log.warn("Cannot read the descriptor " + this.file + ": " + e);
			return false;
		}
		for (String key : this.values.stringPropertyNames()) {
			if (key.startsWith(VARIABLE_PREFIX)) {
				this.variables.put(key.substring(VARIABLE_PREFIX.length()), this.values.getProperty(key));
			} else if (key.startsWith(ENVIRONMENT_PREFIX)) {
				this.environment.put(key.substring(ENVIRONMENT_PREFIX.length()), this.values.getProperty(key));
			}
		}
		return true;
	}

	/** Gives the values the file leaves out their defaults: a survey name and the label from it. */
	public void applyDefaults() {
		if (CollectionUtils.isBlank(this.values.getProperty("surveyName"))) {
			File folder = this.file.getAbsoluteFile().getParentFile();
			this.values.setProperty("surveyName", folder == null ? "" : folder.getName());
		}
		if (CollectionUtils.isBlank(this.values.getProperty("label"))) {
			this.values.setProperty("label", this.values.getProperty("surveyName"));
		}
	}

	/** The variables that texts of the project may name; they are replaced by their values. */
	public PropertyMap getVariables() {
		return this.variables;
	}

	/** The environment values that texts of the project may name. */
	public PropertyMap getEnvironment() {
		return this.environment;
	}

	/** The projects the descriptor includes, each opened from its folder (relative to this one) when it is first used. */
	public List<LazyItemSpec> getItemSpecs() {
		List<LazyItemSpec> specs = new ArrayList<>();
		Path folder = this.file.getAbsoluteFile().toPath().getParent();
		for (int i = 0; this.values.containsKey(ITEM_PREFIX + i); i++) {
			Path path = folder.resolve(this.values.getProperty(ITEM_PREFIX + i));
			boolean enabled = Boolean.parseBoolean(this.values.getProperty(ITEM_PREFIX + i + ".enabled", "true"));
			boolean checked = Boolean.parseBoolean(this.values.getProperty(ITEM_PREFIX + i + ".checked", "true"));
			specs.add(new LazyItemSpec(() -> DeploymentSite.forPath(path, true), enabled, checked));
		}
		return specs;
	}

	/** The groups of the included projects: a name and the indices of its projects (comma-separated). */
	public List<GroupNode> getGroupNodes() {
		List<GroupNode> groups = new ArrayList<>();
		for (int i = 0; this.values.containsKey(GROUP_PREFIX + i); i++) {
			List<Integer> indices = new ArrayList<>();
			for (String index : this.values.getProperty(GROUP_PREFIX + i + ".items", "").split(",")) {
				if (!index.isBlank()) {
					indices.add(Integer.valueOf(index.trim()));
				}
			}
			groups.add(new GroupNode(this.values.getProperty(GROUP_PREFIX + i), indices));
		}
		return groups;
	}

	public void setLaunchFile(String launchFile) {
		this.values.setProperty("launchFile", launchFile);
	}

	/**
	 * Writes the values of the site to the file, together with the variables, environment values,
	 * included projects and groups read before.
	 *
	 * @return whether the file was written
	 */
	public boolean write(DeploymentSite deploymentSite, File target, InstallTarget step) {
		Properties out = new Properties();
		for (String key : this.values.stringPropertyNames()) {
			if (key.startsWith(ITEM_PREFIX) || key.startsWith(GROUP_PREFIX) || key.equals("launchFile")) {
				out.setProperty(key, this.values.getProperty(key));
			}
		}
		this.variables.toMap().forEach((k, v) -> out.setProperty(VARIABLE_PREFIX + k, v == null ? "" : v));
		this.environment.toMap().forEach((k, v) -> out.setProperty(ENVIRONMENT_PREFIX + k, v == null ? "" : v));
		out.setProperty(VERSION_KEY, VERSION);
		out.setProperty("target", step.name());
		put(out, "surveyName", deploymentSite.getSurveyName(false));
		put(out, "reference", deploymentSite.getReference());
		put(out, "revision", deploymentSite.getRevision());
		put(out, "description", deploymentSite.getDescription());
		put(out, "comment", deploymentSite.getComment());
		put(out, "revisionData", deploymentSite.getRevisionData());
		put(out, "language", deploymentSite.getLanguage());
		put(out, "country", deploymentSite.getCountry());
		put(out, "tag", deploymentSite.getTag());
		put(out, "category", deploymentSite.getCategory());
		put(out, "code", deploymentSite.getCode());
		put(out, "origin", deploymentSite.getOrigin());
		put(out, "icon", deploymentSite.getIcon());
		put(out, "extra", deploymentSite.getExtra());
		put(out, "style", deploymentSite.getStyle());
		put(out, "startDate", deploymentSite.getStartDate());
		put(out, "endDate", deploymentSite.getEndDate());
		put(out, "theme", deploymentSite.getTheme());
		put(out, "layout", deploymentSite.getLayout());
		put(out, "headerText", deploymentSite.getHeaderText());
		put(out, "footerText", deploymentSite.getFooterText());
		put(out, "settings", deploymentSite.getSettings());
		put(out, "welcomeText", deploymentSite.getWelcomeText());
		put(out, "closingText", deploymentSite.getClosingText());
		put(out, "expiry", deploymentSite.getExpiry() == null ? null : DateFormatter.format(deploymentSite.getExpiry(), "yyyy-MM-dd"));
		put(out, "label", deploymentSite.getLabel());
		out.setProperty("ready", String.valueOf(deploymentSite.ready));
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			Log.Log.warn("Cannot create the folder of " + target);
			return false;
		}
		try (OutputStream stream = new FileOutputStream(target)) {
			out.store(stream, this.site ? "site" : "project");
		} catch (IOException e) {
			Log.Log.warn("Cannot write the descriptor " + target + ": " + e);
			return false;
		}
		this.values.clear();
		this.values.putAll(out);
		return true;
	}

	private static void put(Properties properties, String key, Object value) {
		if (value != null) {
			properties.setProperty(key, value.toString());
		}
	}

	private String get(String key) {
		return this.values.getProperty(key, "");
	}

	public String getSurveyName() { return get("surveyName"); }
	public String getReference() { return get("reference"); }
	public String getRevision() { return get("revision"); }
	public String getDescription() { return get("description"); }
	public String getComment() { return get("comment"); }
	public String getRevisionData() { return get("revisionData"); }
	public String getLanguage() { return get("language"); }
	public String getCountry() { return get("country"); }
	public String getTag() { return this.values.getProperty("tag"); }
	public String getCategory() { return get("category"); }
	public String getCode() { return get("code"); }
	public String getOrigin() { return get("origin"); }
	public String getIcon() { return get("icon"); }
	public String getExtra() { return get("extra"); }
	public String getStyle() { return get("style"); }
	public String getStartDate() { return get("startDate"); }
	public String getEndDate() { return get("endDate"); }
	public String getTheme() { return get("theme"); }
	public String getLayout() { return get("layout"); }
	public String getHeaderText() { return get("headerText"); }
	public String getFooterText() { return get("footerText"); }
	public String getSettings() { return get("settings"); }
	public String getWelcomeText() { return get("welcomeText"); }
	public String getClosingText() { return get("closingText"); }
	public String getExpiry() { return this.values.getProperty("expiry"); }
	public String getLabel() { return get("label"); }

	public boolean isReady() {
		return Boolean.parseBoolean(this.values.getProperty("ready"));
	}

	/** Whether the descriptor was written by an older version and is to be written anew. */
	public boolean isChanged() {
		return !VERSION.equals(this.values.getProperty(VERSION_KEY));
	}
}
