package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The application context that the launcher creates and runs: an {@link AppContext4} (the console
 * application and the window application extend it). A deployment site is one too: it stands for
 * the application installed in a folder, under a profile.
 */
public class AppContext2 extends AppContext4 implements ColorScale {

	private final String profileName;
	private final Path basePath;
	private final boolean site;
	private final PropertyMap uiProperties = new PropertyMap();
	private Project2 controller;
	private PanelContext handle;
	private static StorageType fileWatcher;
	private String revision = "";
	private String entryId;
	private Access access = Access.ENABLED;
	private ProjectSecurity security = new ProjectSecurity(List.of());

	public AppContext2() {
		this("", null, false);
	}

	public AppContext2(String profileName, Path basePath, boolean site) {
		this.profileName = profileName;
		this.basePath = basePath;
		this.site = site;
	}

	/** The current context when it is an application context, else null. */
	public static AppContext2 getInstance() {
		AppContext4 context = AppContext4.getInstance();
		return context instanceof AppContext2 ? (AppContext2) context : null;
	}

	/** The watcher of the application's stored files, started with the first request. */
	public static synchronized StorageType getFileWatcher() {
		if (fileWatcher == null) {
			fileWatcher = new StorageType(getInstance());
		}
		return fileWatcher;
	}

	public String getProfileName() {
		return this.profileName;
	}

	/** The folder the application runs from. */
	public Path getBasePath() {
		return this.basePath;
	}

	/** What tells entries of this profile apart from those of others: the profile name, or "". */
	public String getSuffix(boolean withSeparator) {
		if (CollectionUtils.isBlank(this.profileName)) {
			return "";
		}
		return withSeparator ? "@" + this.profileName : this.profileName;
	}

	/** The folder the project keeps its data in: its own folder. */
	public Path getDataPath() {
		return this.basePath;
	}

	public String getRevision() {
		return this.revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	/** The id of the entry that the list of recent projects keeps for this project. */
	public String getEntryId() {
		return this.entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	/** When the project folder was last changed; null when it does not exist. */
	public Date getTimestampValue() {
		File folder = this.basePath == null ? null : this.basePath.toFile();
		return folder != null && folder.exists() ? new Date(folder.lastModified()) : null;
	}

	/** The time of the last change as it stands in file names. */
	public String getTimestamp() {
		Date date = getTimestampValue();
		return new SimpleDateFormat("yyyyMMdd-HHmmss").format(date != null ? date : new Date());
	}

	public ProjectSecurity getSecurity() {
		return this.security;
	}

	public void setSecurity(ProjectSecurity security) {
		this.security = security;
	}

	public Access getAccess() {
		return this.access;
	}

	public void setAccess(Access access) {
		this.access = access;
	}

	/** @return whether the project is installed in its secured (encrypted) form */
	public boolean isInstalled() {
		return false;
	}

	/** @return whether the project can only be read with the licence feature for protected projects */
	public boolean isReadProtected() {
		return isInstalled();
	}

	public boolean isEditProtected() {
		return this.access == Access.READ_ONLY;
	}

	public boolean isSite() {
		return this.site;
	}

	/** The settings of the main window: its icons and the look of its tables. */
	public PropertyMap getUiProperties() {
		return this.uiProperties;
	}

	public Project2 getController() {
		return this.controller;
	}

	public void setController(Project2 controller) {
		this.controller = controller;
	}

	/** What the panels of the main window share; null until the window is open. */
	public PanelContext getHandle() {
		return this.handle;
	}

	/** The main window; null until it is open, and in a context without a display. */
	public javax.swing.JFrame getFrame() {
		return this.handle == null ? null : this.handle.getFrame();
	}

	/** @return whether the application runs as the content creator (not only as a viewer) */
	public boolean isCreatorMode() {
		return Boolean.parseBoolean(getOptions().get(AppLauncher.modeKey));
	}

	/** Chooses the configuration to open: the one named on the command line, else the one the user picks. */
	public Config2 selectConfiguration(Map<String, String> params, AppSettings settings, ExecutionContext store) {
		getOptions().putAll(params);
		String file = params.get(AppLauncher.fileArgKey);
		if (file != null) {
			return new Config2(java.nio.file.Paths.get(file));
		}
		DeploymentSite site = chooseFile(null, store, null);
		return site == null ? null : new Config2(site.getBasePath());
	}

	/** Asks for the project to open; a context without a user interface has none to ask for. */
	protected DeploymentSite chooseFile(AppContext appContext, ExecutionContext context, DeploymentSite defState) {
		return defState;
	}

	/**
	 * Opens the main window on the configuration and tells the application it is ready; a context
	 * without a display opens no window.
	 */
	public LaunchResult execute(AppSettings settings, Config2 config, Map<String, String> params) {
		addShutdownAction(context -> stopWorkers(), new RawMessage(getClass().getSimpleName()));
		AppContext window = null;
		if (!isHeadless()) {
			window = new AppContext(this, this.uiProperties);
			this.handle = new PanelContext(this, window);
			window.setVisible(true);
		}
		onEvent(ActionType2.APP_READY, window);
		return LaunchResult.SUCCESS;
	}

	/** Shows the progress of loading a project. */
	protected StatusListener createPanel(AppContext appContext, String title, DeploymentSite request) {
		return new SplashFrame(AppSettings.getInstance(), title, request);
	}

	/** Handles an application event; once the application is ready the launcher is told. */
	public void onEvent(ActionType2 event, Object obj) {
		if (event == ActionType2.APP_READY) {
			AppLauncher.runWithApplication(this);
		}
	}

	/** @return whether the application is used without being asked for */
	public boolean isEnabledByDefault() {
		return true;
	}

	/** Stops the background work of the application when it shuts down. */
	public void stopWorkers() {
		AppLauncher.shutdown();
	}
}
