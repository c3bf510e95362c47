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
	/** The controller of the main window's hotkeys and background builds; null until the window is open. */
	private MainWindowController windowController;
	private static StorageType fileWatcher;
	private String revision = "";
	private String entryId;
	private Access access = Access.ENABLED;
	private ProjectSecurity security = new ProjectSecurity(List.of());
	/** The folder configuration the project's own files are kept in; null without a folder. */
	protected final Config2 workspace;
	/** The headers of the synchronised entries, as they were last collected. */
	protected List<Header> headers;
	/** Whether the project stays in the list of open projects when it is closed. */
	protected boolean retained;
	protected String surveyName;
	private final Group2 rootGroup = new Group2(this);
	private final javax.swing.ButtonModel editor = new javax.swing.JToggleButton.ToggleButtonModel();
	private HeaderStore headerStore;
	private Date timestamp;
	private String arguments = "";
	private String type = "";
	private String reference = "";
	private String description = "";
	private String comment = "";
	private Object revisionData;
	private String language = "";
	private String country = "";
	private String code = "";
	private String origin = "";
	private String icon = "";
	private Object extra;
	private String style = "";
	private String startDate = "";
	private String endDate = "";
	private String theme = "";
	private String layout = "";
	private String headerText = "";
	private String footerText = "";
	private Object settings;
	private String welcomeText = "";
	private String closingText = "";
	private Date expiry;
	private String label = "";
	private boolean changed;

	public AppContext2() {
		this("", null, false);
	}

	public AppContext2(String profileName, Path basePath, boolean site) {
		this.profileName = profileName;
		this.basePath = basePath;
		this.site = site;
		this.workspace = basePath == null ? null : new Config2(basePath);
	}

	private final List<StateListener> stateListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Adds a window that follows the state of this context (its project, its settings). */
	public void addListener(StateListener listener) {
		if (!this.stateListeners.contains(listener)) {
			this.stateListeners.add(listener);
		}
	}

	public void removeListener(StateListener listener) {
		this.stateListeners.remove(listener);
	}

	/** The view panel registered last that is showing, or null. */
	public DebugFlags getActiveViewer() {
		List<DebugFlags> viewers = getAllViewers();
		for (int i = viewers.size() - 1; i >= 0; i--) {
			DebugFlags viewer = viewers.get(i);
			if (viewer.isShowing()) {
				return viewer;
			}
		}
		return null;
	}

	/** Tells the windows that follow this context that its state changed. */
	public void fireStateChanged(StateEvent event) {
		for (StateListener listener : this.stateListeners) {
			listener.onStateChanged(event);
		}
	}

	private DataStore dataStore;

	/** The store of the models of this context, made on first use. */
	public synchronized DataStore getDataStore() {
		if (dataStore == null) {
			dataStore = new DataStore(this instanceof Project ? (Project) this : null, profileName);
		}
		return dataStore;
	}

	/** Brings the main window up to date with the state of the context. */
	public void update() {
		updateWindowState();
	}

	private final DocumentManager documentManager = new DocumentManager();

	/** The features open in the application's document. */
	public DocumentManager getDocumentManager() {
		return documentManager;
	}

	/** The current context when it is an application context, else null. */
	public static AppContext2 getInstance() {
		AppContext4 context = AppContext4.getInstance();
		return context instanceof AppContext2 ? (AppContext2) context : null;
	}

	// ---- the coordinate systems that data can be given in

	private static final java.util.List<Channel> channels = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** The world's system, made when first asked for (a data element's strings are read when its class loads). */
	private static final class World {
		static final DataElement CHANNEL = new DataElement(null, null, Address.BUILT_IN, "World", null);
	}
	private static DataElement currentChannel;

	/** The coordinate system data is given in now: the world's until another one is applied. */
	public static DataElement getCurrentChannel() {
		return currentChannel != null ? currentChannel : World.CHANNEL;
	}

	/** Makes the system (every system is a {@link DataElement}) the one data is given in. */
	public static void applyChannel(Channel channel) {
		if (channel instanceof DataElement) {
			currentChannel = (DataElement) channel;
		}
	}

	/** The coordinate systems defined by the user, after the world's system when {@code withWorld}. */
	public static Channel[] listChannels(boolean withWorld) {
		java.util.List<Channel> list = new java.util.ArrayList<>();
		if (withWorld) {
			list.add(World.CHANNEL);
		}
		list.addAll(channels);
		return list.toArray(new Channel[0]);
	}

	/** Adds a coordinate system defined by the user. */
	public static void addChannel(Channel channel) {
		if (channel != null && !channels.contains(channel)) {
			channels.add(channel);
		}
	}

	public static void removeChannel(Channel channel) {
		channels.remove(channel);
	}

	/** The system data is given in unless another is chosen: the world's. */
	public Channel getDefaultChannel() {
		return World.CHANNEL;
	}

	/** The watcher of the application's stored files, started with the first request on the cache folder (the preferences move it). */
	public static synchronized StorageType getFileWatcher() {
		if (fileWatcher == null) {
			fileWatcher = new StorageType(getInstance());
			fileWatcher.watch(StorageType.CACHE, AppSettings.getInstance().getCachePath().toFile());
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

	/** When the project was last changed: the time its descriptor gives, else that of its folder; null when it does not exist. */
	public Date getTimestampValue() {
		if (this.timestamp != null) {
			return this.timestamp;
		}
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

	public MainWindowController getWindowController() {
		return this.windowController;
	}

	/** What the panels of the main window share; null until the window is open. */
	public PanelContext getHandle() {
		return this.handle;
	}

	/** The main window; null until it is open, and in a context without a display. */
	public javax.swing.JFrame getFrame() {
		return this.handle == null ? null : this.handle.getFrame();
	}

	/** Shows a hint about the running tool in the session's status display (and the log), until another message comes. */
	@Override
	public void showHint(Message text, int level, Message detail, java.awt.Color background, java.awt.Color border) {
		AppContext5.getInstance().getProgressView().add(detail == null ? text : new RawMessage(text + ": " + detail), 0, null);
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
	 * without a display opens no window. The settings read at the start are the window's UI properties
	 * (icons and table columns, see {@link Settings6#load}). The panel of {@link #createPanel} shows the progress meanwhile.
	 */
	public LaunchResult execute(AppSettings settings, Config2 config, Map<String, String> params) {
		addShutdownAction(context -> stopWorkers(), new RawMessage(getClass().getSimpleName()));
		StatusListener progress = createPanel(null, config.getName(), DeploymentSite.forPath(config.getPath(), true));
		AppContext3.setConfig(config);
		AppContext5.getInstance().open(config);
		QualitySettings.load(getDataDirectory());
		if (!FeatureFlags.SafeMode.isEnabled()) {
			startPlugins();
		}
		progress.setProgress(0.5);
		AppContext window = null;
		if (!isHeadless()) {
			this.uiProperties.putAll(settings.getAttributes());
			Settings6.load(this.uiProperties);
			window = new AppContext(this, this.uiProperties);
			// closing the main window (its X or its close action disposes it) ends the program through its shutdown actions
			window.addWindowListener(new java.awt.event.WindowAdapter() {
				@Override
				public void windowClosed(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			this.handle = new PanelContext(this, window);
			this.handle.createPanels(config);
			this.windowController = new MainWindowController(this);
			window.setVisible(true);
		}
		progress.setProgress(1);
		progress.hideWindow();
		onEvent(ActionType2.APP_READY, window);
		return LaunchResult.SUCCESS;
	}

	/** Shows the progress of loading a project. */
	protected StatusListener createPanel(AppContext appContext, String title, DeploymentSite request) {
		SplashFrame splash = new SplashFrame(AppSettings.getInstance(), title, request);
		splash.setVisible(true);
		return splash;
	}

	/**
	 * Handles an application event; once the application is ready the launcher is told, and a scan station asked
	 * to be seen opens in a new point-of-view window of the main window.
	 */
	public void onEvent(ActionType2 event, Object obj) {
		if (event == ActionType2.APP_READY) {
			AppLauncher.runWithApplication(this);
		} else if (event == ActionType2.CREATE_POV_WINDOW && this.handle != null && obj instanceof Candidate2) {
			this.handle.createPovDockable((Candidate2) obj);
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

	/** Sets the time of the last change from its text form; a text that is no date leaves the folder's time. */
	public void setTimestampValue(String value) {
		this.timestamp = DateFormatter.convert(value);
	}

	/** The name of the survey; with {@code create}, a project without one gets a generated one (not yet kept). */
	public String getSurveyName(boolean create) {
		if (create && CollectionUtils.isBlank(this.surveyName)) {
			return createSurveyName(SurveyNameKind.MY_SURVEY);
		}
		return this.surveyName;
	}

	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}

	/** A new survey name of the kind: its prefix and the time of the last change. */
	public String createSurveyName(SurveyNameKind kind) {
		return kind.getPrefix() + "-" + getTimestamp();
	}

	/** Whether the project may be edited in the main window; loading a project switches it off. */
	public javax.swing.ButtonModel getEditor() {
		return this.editor;
	}

	/**
	 * Loads the project: when connected, the headers of its synchronised entries are read anew and
	 * brought into its groups, and the views are told that the open project was opened anew.
	 */
	public void load(boolean connect, boolean stop, boolean import1, CellValue browserSelection, int filterMode) {
		if (connect) {
			refreshHeaders(browserSelection, filterMode);
			Config2 project = AppContext3.getConfig();
			for (PovWindow window : PovWindow.getInstances()) {
				window.getInstance().fireRefresh(new RefreshEvent(this, project, project));
			}
			fireStateChanged(new StateEvent(this));
		}
	}

	/**
	 * Loads the node into this context: it joins the open items, or, when it belongs to a group, the
	 * group is opened with it. With {@code refresh} the windows are repainted at once.
	 */
	public void loadNode(Node2 node, Group2 group, boolean refresh, int mode) {
		if (node != null) {
			open(node, group, refresh, false);
		}
	}

	/** The stream the project's files are read through; a plain project reads them as they are. */
	public java.io.InputStream wrapInputStream(java.io.InputStream inputStream) throws CipherException {
		return inputStream;
	}

	/** Replaces each ${key} in the text by the value {@link #resolveKey(String)} gives for it, where there is one. */
	public String substitute(String s) {
		StringBuilder sb = new StringBuilder();
		int from = 0;
		int start;
		while ((start = s.indexOf("${", from)) >= 0) {
			int end = s.indexOf('}', start + 2);
			if (end < 0) {
				break;
			}
			String value = resolveKey(s.substring(start + 2, end));
			sb.append(s, from, start).append(value != null ? value : s.substring(start, end + 1));
			from = end + 1;
		}
		return sb.append(s.substring(from)).toString();
	}

	/** The value of a property of the project by its key, as text; null when there is none. */
	public String resolveKey(String key) {
		Object value = getProperties().get(key);
		return value == null ? null : value.toString();
	}

	/** Sets a property of the project by its key. */
	public void setProperty(String key, String val) {
		getProperties().put(key, val);
	}

	/** The value of the property of this context, or null. */
	public Object getProperty(String key) {
		return getProperties().get(key);
	}

	/** Whether the context offers only the plain tools: it is a restricted one. */
	public boolean isLimitedMode() {
		return isRestricted();
	}

	/** Whether the context offers the expert tools too. */
	public boolean isExtendedMode() {
		return isExpert();
	}

	/** The scene node selected in the current context, or null. */
	public Node2 getSelectedNode() {
		AppContext3 current = AppContext3.getInstance();
		Object selected = current == null ? null : current.getSelected();
		return selected instanceof Node2 ? (Node2) selected : null;
	}

	/** The type code of the items that the views create from now on, and its variant; -1 for none. */
	private int createMode = -1;
	private String createVariant;

	/**
	 * Makes the views create items of the type code (in the variant {@code extra}, when given) from now on; false
	 * while the context is locked.
	 */
	public boolean selectCreateMode(int code, String extra) {
		if (isLocked()) {
			return false;
		}
		this.createMode = code;
		this.createVariant = extra;
		fireEvent(EventType.SET_ITEM_CREATE_MODE_CLASS, Integer.valueOf(code));
		return true;
	}

	public int getCreateMode() {
		return this.createMode;
	}

	public String getCreateVariant() {
		return this.createVariant;
	}

	/** How the project may be used: its access. */
	public Access getAccessMode() {
		return this.access;
	}

	/** Ends an update of the project; only a project open for editing can be updated. */
	public boolean finishUpdate(CellValue browserSelection) {
		return this.access == Access.ENABLED;
	}

	/** Writes the project's descriptor after an update; a context without a folder has none to write. */
	public boolean startMypUpdate() {
		return false;
	}

	/** Installs the project in its secured form; a context without a folder installs nothing. */
	public boolean install(PathResolver systemInfo) throws InstallException {
		return false;
	}

	/** Writes the launch file of the secured project; a context without a folder has none to write. */
	public boolean writeSecuredLaunchFile() {
		return false;
	}

	/** The store that creates the headers of the synchronised entries, in the project's folder. */
	public HeaderStore getHeaderStore() {
		if (this.headerStore == null) {
			this.headerStore = new HeaderStore(this.basePath);
		}
		return this.headerStore;
	}

	private int manualLimit;
	private int rampLimit;
	private boolean flagEnabled;
	private boolean lockEnabled;

	/** Sets the limit of the manual colour scale; 0 for the default. */
	public void setManualLimit(int limit) {
		this.manualLimit = limit;
	}

	/** Sets the limit of the colour ramp; 0 for the default. */
	public void setRampLimit(int limit) {
		this.rampLimit = limit;
	}

	public void setFlagEnabled(boolean enabled) {
		this.flagEnabled = enabled;
	}

	public void setLockEnabled(boolean enabled) {
		this.lockEnabled = enabled;
	}

	/** The group the synchronised entries of the project stand below. */
	public Group2 getRootGroup() {
		return this.rootGroup;
	}

	/** Brings each header into the group of its name below the root group, which is added when it is missing. */
	void refreshHeaders(CellValue browserSelection, int filterMode) {
		if (this.headers == null) {
			return;
		}
		for (Header header : this.headers) {
			String name = String.valueOf(header.getPath().getFileName());
			Group2 group = Group2.findChild(this.rootGroup, name);
			if (group == null) {
				group = new Group2(this);
				group.setName(name, false);
				this.rootGroup.addGroup(group, false);
			}
			beforeSync(header, group);
			afterSync(header, group);
		}
	}

	/** Called before the header is brought into its group. */
	protected void beforeSync(Header header, Group2 node) {
	}

	/** Called after the header was brought into its group. */
	protected void afterSync(Header header, Group2 node) {
	}

	/** Drops the headers, so that they are collected anew. */
	public void resetHeaders() {
		this.headers = null;
	}

	/** Keeps the state of the project when it is closed; a context without a folder keeps none. */
	public void saveState() {
	}

	private final List<ItemUpdateListener> itemUpdateListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final Map<String, Double> viewValues = new java.util.concurrent.ConcurrentHashMap<>();
	private int modalDepth;
	private boolean focused;

	/** Adds a view panel that shows this context's scene: it is registered with the context. */
	public void addViewer(DebugFlags viewer) {
		register(viewer);
	}

	public void removeViewer(DebugFlags viewer) {
		unregister(viewer);
	}

	/** The view panels that show this context's scene. */
	public List<DebugFlags> getAllViewers() {
		return getAllViews();
	}

	/** The view panels of this context, as the settings walk them to refresh their views. */
	public List<DebugFlags> getDebugFlags() {
		return getAllViewers();
	}

	/** The view panels of the given kind; all of them for {@link ViewMode#ALL}. */
	public List<DebugFlags> getViewers(ViewMode mode) {
		return mode == ViewMode.ALL ? getAllViews() : getViews(mode);
	}

	public void addItemUpdateListener(ItemUpdateListener listener) {
		if (listener != null && !this.itemUpdateListeners.contains(listener)) {
			this.itemUpdateListeners.add(listener);
		}
	}

	public void removeItemUpdateListener(ItemUpdateListener listener) {
		this.itemUpdateListeners.remove(listener);
	}

	/** Hands a change of the items to the listeners, as the views follow it. */
	public void fireItemUpdate(ChangeKind2 change) {
		for (ItemUpdateListener listener : this.itemUpdateListeners) {
			listener.handle(change);
		}
	}

	/** The lighting detail of the 3-D views, as the current view options stand. */
	public Detail getDetail() {
		if (OptionsManager.saveOnExit && OptionsManager.showAdvanced) {
			return Detail.MEDIUM;
		}
		if (OptionsManager.showTooltips && OptionsManager.autoSave) {
			return Detail.LOW;
		}
		return Detail.VERY_LOW;
	}

	/** Whether the project is saved by itself. */
	public boolean isAutoSave() {
		return OptionsManager.autoSave;
	}

	/** Turns the saving of the project on each change on or off. */
	public void toggleAutoSave() {
		OptionsManager.autoSave = !OptionsManager.autoSave;
	}

	/** Whether the copy is registered: the licence in force is activated. */
	public boolean isRegistered() {
		LicenseManager2 license = AppSettings.getInstance().getCurrent();
		return license != null && license.isActivated();
	}

	/** The layout preferences of the windows (dockables) of this context. */
	public PropertyMap getPreferences() {
		return this.uiProperties;
	}

	/** The view values (scale, distance, offset, aspect ratio) the settings dialog sets; NaN when unset. */
	public double getViewValue(String name) {
		Double value = this.viewValues.get(name);
		return value == null ? Double.NaN : value;
	}

	/** Sets a view value; {@code store} keeps it in the properties as well. The views are drawn anew. */
	private void applyViewValue(String name, double value, boolean store) {
		this.viewValues.put(name, value);
		if (store) {
			getProperties().setValue(name, value);
		}
		for (DebugFlags viewer : getAllViews()) {
			viewer.requestRefresh();
		}
	}

	public void applyScale(double scale, boolean store) {
		applyViewValue("view.scale", scale, store);
	}

	public void applyDistance(double distance, boolean store) {
		applyViewValue("view.distance", distance, store);
	}

	public void applyOffset(double offset, boolean store) {
		applyViewValue("view.offset", offset, store);
	}

	public void applyAspectRatio(double aspectRatio, boolean store) {
		applyViewValue("view.aspectRatio", aspectRatio, store);
	}

	/** Passes a scale change on to the views; {@code applyAll} once the change is final, which keeps it. */
	public void updateScale(double scale, boolean applyAll) {
		applyViewValue("view.scale", scale, applyAll);
	}

	/** The folder the application keeps its data in: its own folder, or the program's data folder for a context without one. */
	public Path getDataDirectory() {
		return getDataPath() != null ? getDataPath() : AppSettings.getInstance().getDataFolder();
	}

	/** The context of the project's panels: the main window's, or one without a window before that is open. */
	public PanelContext getProjectContext() {
		PanelContext context = getHandle();
		return context != null ? context : new PanelContext(this, null);
	}

	/** The session the dialogs of the project take their settings from. */
	public PanelContext getSession() {
		return getProjectContext();
	}

	/** The node editor the main window shows, or null. */
	public NodeHtmlEditor getActiveEditor() {
		PanelContext context = getHandle();
		EditorPanel panel = context == null ? null : context.getEditorPanel();
		return panel == null ? null : panel.getNodeEditor();
	}

	/**
	 * Whether the 3D viewer can be shown: the licence in force grants an edition, and there is a display to draw on.
	 */
	public boolean isViewerAvailable() {
		LicenseManager2 license = AppSettings.getInstance().getCurrent();
		return license != null && license.isValid() && EdfMode.isValid(license.getEdition())
				&& !java.awt.GraphicsEnvironment.isHeadless();
	}

	/** Whether a 3D view stands docked in this main window (rather than in a window of its own). */
	public boolean getViewState() {
		for (DebugFlags viewer : getViewers(ViewMode.VIEW3D)) {
			if (!viewer.isDetached()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the station in the active panorama window (with {@code show}) and makes it the selection (with
	 * {@code select}).
	 */
	public void open(Candidate2 candidate, boolean show, boolean select) {
		if (candidate == null) {
			return;
		}
		PovWindow window = show ? PovWindow.findActive() : null;
		if (window != null) {
			window.setLocator(candidate);
		}
		AppContext3 current = AppContext3.getInstance();
		if (select && current != null) {
			current.select(candidate);
		}
	}

	/** Brings the primary 3D view of this main window (its first) to the front. */
	public void openPrimaryView() {
		for (DebugFlags viewer : getViewers(ViewMode.VIEW3D)) {
			java.awt.Window window = javax.swing.SwingUtilities.getWindowAncestor(viewer);
			if (window != null) {
				window.setVisible(true);
				window.toFront();
			}
			viewer.requestFocusInWindow();
			return;
		}
	}

	// ---- the workspace of pages that the path chooser shows

	private PageTree pageTree;
	private FilteredTreeTableModel rowModel;
	private NavigationTree pageTable;

	/** The column specs of the page table: the shared table options of the settings. */
	public String[] getModel() {
		String[] options = Settings3.getOptions();
		return options != null ? options : new String[0];
	}

	/** The tree of the workspace's pages; empty until a folder is loaded. */
	public PageTree getPageTree() {
		if (this.pageTree == null) {
			this.pageTree = new PageTree(this);
		}
		return this.pageTree;
	}

	/** The model of the page table's rows: the tree of the workspace's pages. */
	public FilteredTreeTableModel getRowModel() {
		if (this.rowModel == null) {
			this.rowModel = new FilteredTreeTableModel(getPageTree().getTree(), getModel());
		}
		return this.rowModel;
	}

	/** The table of the workspace's pages; made on first use. */
	public NavigationTree getPageTable() {
		if (this.pageTable == null) {
			this.pageTable = new NavigationTree(this, getRowModel(), null, 20);
		}
		return this.pageTable;
	}

	/** Loads the page files of the folder into the workspace; the page table shows them. */
	public void load(Path folder) {
		getPageTree().loadDirectory(folder);
		this.rowModel = new FilteredTreeTableModel(getPageTree().getTree(), getModel());
		if (this.pageTable != null) {
			this.pageTable.setTreeTableModel(this.rowModel);
		}
	}

	/** The main window context this one belongs to: a main window is its own root. */
	public AppContext2 getRoot() {
		return this;
	}

	/** The window holding the dock of this main window. */
	public DockWindow getDock() {
		return new DockWindow(getFrame());
	}

	/** Tells the user of a finished job, over the component: the message under the title, the details below it. */
	public void post(java.awt.Component owner, Messages title, Messages message, String details) {
		String text = details == null || details.isEmpty() ? message.toString() : message + "\n" + details;
		javax.swing.JOptionPane.showMessageDialog(owner, text, title.toString(), javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	/** The frame of the main window, as dialogs take it for their owner. */
	public javax.swing.JFrame getMainFrame() {
		return getFrame();
	}

	/** The main window of this context, as dialogs take it for their owner. */
	public java.awt.Window getMainWindow() {
		return getFrame();
	}

	/** Readies the main window before a file dialog opens over it: open menus and popups close. */
	public void prepareFileDialog() {
		closePopups();
	}

	/** Readies the main window before a dialog opens over it: open menus close. */
	public void prepareWindow() {
		javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	/** Brings the main window up to date with its dialogs: it takes input while no modal dialog is open. */
	public void updateWindowState() {
		javax.swing.JFrame frame = getFrame();
		if (frame != null) {
			frame.setEnabled(this.modalDepth == 0);
			frame.repaint();
		}
	}

	/** A modal dialog opens over the main window. */
	public void beginModal() {
		this.modalDepth++;
		updateWindowState();
	}

	public void endModal() {
		if (this.modalDepth > 0) {
			this.modalDepth--;
		}
		updateWindowState();
	}

	public boolean isModal() {
		return this.modalDepth > 0;
	}

	public void dialogOpened(java.awt.Window dialog) {
		registerDialog(dialog);
	}

	public void dialogClosed(java.awt.Window dialog) {
		unregisterDialog(dialog);
	}

	/** Whether a dialog of this context has the focus. */
	public boolean isFocused() {
		return this.focused;
	}

	public void onFocusGained() {
		this.focused = true;
	}

	public void onFocusLost() {
		this.focused = false;
	}

	public String getArguments() { return this.arguments; }
	public void setArguments(String arguments) { this.arguments = arguments; }
	public String getType() { return this.type; }
	public void setType(String type) { this.type = type; }
	public String getReference() { return this.reference; }
	public void setReference(String reference) { this.reference = reference; }
	public String getDescription() { return this.description; }
	public void setDescription(String description) { this.description = description; }
	public String getComment() { return this.comment; }
	public void setComment(String comment) { this.comment = comment; }
	public Object getRevisionData() { return this.revisionData; }
	public void setRevisionData(Object revisionData) { this.revisionData = revisionData; }
	public String getLanguage() { return this.language; }
	public void setLanguage(String language) { this.language = language; }
	public String getCountry() { return this.country; }
	public void setCountry(String country) { this.country = country; }
	public String getCode() { return this.code; }
	public void setCode(String code) { this.code = code; }
	public String getOrigin() { return this.origin; }
	/** The factory that shows the reports of running jobs: the application window's. */
	public ItemFactory getReports() { return ItemFactory.getDefault(); }
	public void setOrigin(String origin) { this.origin = origin; }
	public String getIcon() { return this.icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public Object getExtra() { return this.extra; }
	public void setExtra(Object extra) { this.extra = extra; }
	public String getStyle() { return this.style; }
	public void setStyle(String style) { this.style = style; }
	public String getStartDate() { return this.startDate; }
	public void setStartDate(String startDate) { this.startDate = startDate; }
	public String getEndDate() { return this.endDate; }
	public void setEndDate(String endDate) { this.endDate = endDate; }
	public String getTheme() { return this.theme; }
	public void setTheme(String theme) { this.theme = theme; }
	public String getLayout() { return this.layout; }
	public void setLayout(String layout) { this.layout = layout; }
	public String getHeaderText() { return this.headerText; }
	public void setHeaderText(String headerText) { this.headerText = headerText; }
	public String getFooterText() { return this.footerText; }
	public void setFooterText(String footerText) { this.footerText = footerText; }
	public Object getSettings() { return this.settings; }
	public void setSettings(Object settings) { this.settings = settings; }
	public String getWelcomeText() { return this.welcomeText; }
	public void setWelcomeText(String welcomeText) { this.welcomeText = welcomeText; }
	public String getClosingText() { return this.closingText; }
	public void setClosingText(String closingText) { this.closingText = closingText; }
	public Date getExpiry() { return this.expiry; }
	public void setExpiry(Date expiry) { this.expiry = expiry; }
	public String getLabel() { return this.label; }
	public void setLabel(String label) { this.label = label; }
	public boolean isChanged() { return this.changed; }
	public void setChanged(boolean changed) { this.changed = changed; }

	/** The panel of the session the mouse is over, if any. */
	private java.awt.Component hoveredPanel;

	/** The mouse entered the panel. */
	public void enter(java.awt.Component panel) {
		this.hoveredPanel = panel;
	}

	/** The mouse left the panel. */
	public void leave(java.awt.Component panel) {
		if (this.hoveredPanel == panel) {
			this.hoveredPanel = null;
		}
	}
}
