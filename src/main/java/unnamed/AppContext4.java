package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The context of one open application window: its properties, its sequences
 * and the windows and filters registered with it. The contexts that are open
 * stand in a static list; the one created or activated last is the current one.
 */
public class AppContext4 {
	private static final List<AppContext4> contexts = new CopyOnWriteArrayList<>();
	private static volatile AppContext4 current;

	public static boolean debugEnabled;
	public static boolean scanEnabled;
	public static boolean uhdEnabled;
	public static boolean orbitEnabled;
	public static boolean warningsEnabled = true;
	/** The type codes of the model nodes that loaders take in; null takes all. */
	public static java.util.Set<Integer> allowedTypes;

	/** The properties; a window position (an int[]) that none was kept for is the top left corner (its keys are hidden). */
	private final PropertyMap properties = new PropertyMap() {
		@Override
		public <T> T get(Object key, Class<T> type) {
			T value = super.get(key, type);
			return value == null && type == int[].class ? type.cast(new int[2]) : value;
		}
	};
	private final List<GroupNode2> sequences = new ArrayList<>();
	private final List<Object> registered = new CopyOnWriteArrayList<>();
	private final Timer2 view = new Timer2();

	protected AppContext4() {
		// a project site is a context too, but no application window: it does not become the current one
		if (this instanceof DeploymentSite) {
			return;
		}
		contexts.add(this);
		current = this;
	}

	/** @return the marker factory and focus of this context's view */
	public Timer2 getView() {
		return view;
	}

	public Timer2 getMarkerFactory() {
		return view;
	}

	public static AppContext4 getInstance() {
		return current;
	}

	/** Whether the licence lets the context work with UHD images. */
	public boolean hasFeature() {
		return uhdEnabled;
	}

	/** Keeps the view a scan was made from among the registered owners of this context. */
	public void trackSource(Viewer viewer) {
		register(viewer);
	}

	/** The context the tree tables register with: the current one. */
	public static AppContext4 getDefault() {
		return current;
	}

	public static AppContext4 getTableRegistry() {
		return current;
	}

	/** Registers a tree table, which is repainted with the other registered components. */
	public void registerTable(Object table) {
		register(table);
	}

	/** The widths of the columns of the tree tables of this context, by column name. */
	private final PropertyMap tableState = new PropertyMap();

	public PropertyMap getTableState() {
		return tableState;
	}

	private PluginManager pluginManager;

	/** The plugins of this context: those started with it, else the manager without plugins. */
	public PluginManager getPluginManager() {
		return pluginManager != null ? pluginManager : PluginManager.INSTANCE;
	}

	/** Installs the plugins of the plugin folder and watches it for new ones. */
	public void startPlugins() {
		pluginManager = PluginManager.create(this);
	}

	public static AppContext4 current() {
		return current;
	}

	public static AppContext4 getCurrent() {
		return current;
	}

	public static AppContext4 instance() {
		return current;
	}

	public static AppContext4 getActive() {
		return current;
	}

	public static Optional<AppContext4> currentEditor() {
		return Optional.ofNullable(current);
	}

	public static void forEach(Consumer<AppContext4> action) {
		for (AppContext4 context : contexts) {
			action.accept(context);
		}
	}

	public static void forEachContext(Consumer<AppContext4> action) {
		forEach(action);
	}

	public static void withCurrent(Consumer<AppContext4> action) {
		AppContext4 context = current;
		if (context != null) {
			action.accept(context);
		}
	}

	/** Asks the current context, or answers the default when there is none. */
	public static <T> T queryCurrent(Function<AppContext4, T> query, T dflt) {
		AppContext4 context = current;
		return context != null ? query.apply(context) : dflt;
	}

	public static <T> T getValue(Function<AppContext4, T> query, T dflt) {
		return queryCurrent(query, dflt);
	}

	public static <T> T lookup(Function<AppContext4, T> query, T dflt) {
		return queryCurrent(query, dflt);
	}

	private ProgressPanel progressPanel;

	/** The progress panel of the tasks the user waits for in this context, made when first asked for. */
	public ProgressPanel getProgressPanel() {
		if (progressPanel == null) {
			progressPanel = createProgress();
		}
		return progressPanel;
	}

	/** A new progress panel for a task the user waits for. */
	public ProgressPanel createProgress() {
		return new ProgressPanel();
	}

	public PropertyMap getProperties() {
		return this.properties;
	}

	/** The resources (icon names and texts) of this context: its properties, which may replace the defaults. */
	public PropertyMap getResources() {
		return this.properties;
	}

	private ActionMenuFactory iconProvider;

	/** The menu action factory of this context, which also loads the icons of its nodes. */
	public ActionMenuFactory getIconProvider() {
		if (iconProvider == null) {
			iconProvider = new ActionMenuFactory(this);
		}
		return iconProvider;
	}

	public boolean isDevelopment() {
		return debugEnabled;
	}

	/** Drops the changes of a database connection that are not committed. */
	public static void release(java.sql.Connection connection) {
		try {
			if (!connection.getAutoCommit()) {
				connection.rollback();
			}
		} catch (java.sql.SQLException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	/** Registers a window, dialog or filter that is active in this context. */
	public void register(Object owner) {
		if (owner != null && !this.registered.contains(owner)) {
			this.registered.add(owner);
		}
	}

	public void unregister(Object owner) {
		this.registered.remove(owner);
	}

	private final List<java.awt.Component> datasetViews = new CopyOnWriteArrayList<>();
	private String openFile;

	/** Registers an owner that listens to the events of this context. */
	public void registerListener(Object listener) {
		register(listener);
	}

	/** Adds a view that shows a table of this context's data, drawn anew with the others. */
	public void addDataset(java.awt.Component view) {
		if (view != null && !this.datasetViews.contains(view)) {
			this.datasetViews.add(view);
		}
	}

	public List<java.awt.Component> getDatasetViews() {
		return new ArrayList<>(this.datasetViews);
	}

	/** The file opened in this context last, or null. */
	public String getOpenFile() {
		return openFile;
	}

	/** Opens the file in this context: it becomes the open file, shown with the desktop's program for it when asked. */
	public void openFile(String path, boolean show) {
		this.openFile = path;
		if (show && path != null && !path.isEmpty()) {
			Annotation.open(java.nio.file.Paths.get(path));
		}
	}

	/** The title of this context's window; "" without a window. */
	public String getTitle() {
		javax.swing.JFrame frame = getFrame();
		return frame == null || frame.getTitle() == null ? "" : frame.getTitle();
	}

	/** Registers a window that is open over this context's window. */
	public void addWindow(java.awt.Window window) {
		registerDialog(window);
	}

	public void removeWindow(java.awt.Window window) {
		unregisterDialog(window);
	}

	public void deregister(Object owner) {
		unregister(owner);
	}

	/** The context that keeps the open windows: the current one. */
	public static AppContext4 getWindowManager() {
		return getInstance();
	}

	/** Registers a listener of the context, like the other owners it tells of its events. */
	public void addListener(java.util.EventListener listener) {
		register(listener);
	}

	/** Where the listeners of the application's events register: the current context. */
	public static AppContext4 getEventBus() {
		return getInstance();
	}

	/** Runs the task on the event thread, after the events waiting there. */
	public void submit(Runnable task) {
		javax.swing.SwingUtilities.invokeLater(task);
	}

	/** Where the context's reports are shown to the user. */
	public ItemFactory getReporter() {
		return ItemFactory.getDefault();
	}

	/** The views registered with this context, in the order they were registered. */
	public List<DebugFlags> getAllViews() {
		List<DebugFlags> views = new ArrayList<>();
		for (Object owner : this.registered) {
			if (owner instanceof DebugFlags) {
				views.add((DebugFlags) owner);
			}
		}
		return views;
	}

	public List<DebugFlags> getViewers() {
		return getAllViews();
	}

	/** The panel the context shows its reports in: the first registered owner that shows reports; one that shows nothing while none is registered. */
	public ItemReport getReportPanel() {
		for (Object owner : this.registered) {
			if (owner instanceof ItemReport) {
				return (ItemReport) owner;
			}
		}
		return new ItemReport() {
		};
	}

	/** Whether a view is registered with this context. */
	public boolean hasView() {
		return !getAllViews().isEmpty();
	}

	/** The first registered walk view, or null when none is registered. */
	public WalkViewPanel getWalkView() {
		for (DebugFlags view : getAllViews()) {
			if (view instanceof WalkViewPanel) {
				return (WalkViewPanel) view;
			}
		}
		return null;
	}

	/** Whether the views of this context can be walked in: a view is registered. */
	public boolean isWalkEnabled() {
		return hasView();
	}

	/**
	 * Opens the node in this context: when it belongs to a group, the group is opened with it, and the
	 * node joins the open items. With {@code refresh} the windows are repainted at once.
	 */
	public void open(Node2 node, Group2 group, boolean refresh, boolean customUnits) {
		if (group != null) {
			open(group);
		}
		addItem(node);
		if (refresh) {
			refresh();
		}
	}

	/** Shows the node's project in the walk view and makes that view the active one; then runs {@code done}. */
	public void openInView(Node2 node, WalkViewPanel view, Runnable done) {
		if (node != null && node.getConfig() != null) {
			view.setConfig(node.getConfig());
		}
		view.setActive(true);
		if (done != null) {
			done.run();
		}
	}

	/** Shows the project of the group in the walk view and makes that view the active one. */
	public void loadWalkView(Group2 group, WalkViewPanel view) {
		if (group != null && group.getConfig() != null) {
			view.setConfig(group.getConfig());
		}
		view.setActive(true);
	}

	private double pointBudget = 1;

	/** How many million points the views draw at most. */
	public double getPointBudget() {
		return pointBudget;
	}

	public void setPointBudget(double millions, boolean refresh) {
		this.pointBudget = millions;
		if (refresh) {
			refresh();
		}
	}

	/** Runs the action on each registered view; on those not shown too when {@code all}. */
	public void forEachView(Consumer<DebugFlags> action, boolean all) {
		for (DebugFlags view : getAllViews()) {
			if (all || view.isShowing()) {
				action.accept(view);
			}
		}
	}

	private boolean foreignStationsVisible = true;

	/** Whether the views show the stations of the projects other than the current one. */
	public boolean areForeignStationsVisible() {
		return foreignStationsVisible;
	}

	/** Shows or hides the stations of the other projects; {@code refresh} redraws the windows at once. */
	public void setForeignStationsVisible(boolean visible, boolean refresh) {
		this.foreignStationsVisible = visible;
		if (refresh) {
			refresh();
		}
	}

	/** Shows or hides the point clouds in the registered views of the given kind. */
	public void setPointCloudVisible(boolean visible, ViewMode mode) {
		for (DebugFlags view : getViews(mode)) {
			view.setPointCloudVisible(visible);
		}
	}

	/** Tells the other views of the context that the view moved from one station to another: they draw anew. */
	public void notifyLocatorChanged(DebugFlags view, Candidate2 previous, Candidate2 current) {
		forEachView(other -> {
			if (other != view) {
				other.requestRefresh();
			}
		}, false);
	}

	/** Whether a plan (top) view of the context is shown. */
	public boolean isPlanShown() {
		for (DebugFlags view : getViews(ViewMode.TOP_VIEW)) {
			if (view.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Takes a snapshot of the view, which the user annotates and saves. */
	public void takeScreenshot(DebugFlags view) {
		if (view == null) {
			return;
		}
		double aspectRatio = view.getHeight() > 0 ? (double) view.getWidth() / view.getHeight() : 1.0;
		new SnapshotTaker(view).takeSnapshot(aspectRatio, false);
	}

	/**
	 * Shows the station in the map views of the context: with {@code center} they turn to it, with
	 * {@code showCursor} the marker drawn before is taken away.
	 */
	public void localize(Candidate2 station, boolean center, boolean showCursor) {
		for (DebugFlags view : getViews(ViewMode.TOP_VIEW)) {
			view.lookAt(center ? station.getPosition() : null, null, showCursor);
		}
	}

	/** Shows the station's place in the map views, as {@link #localize}; false without a map view. */
	public boolean showPosition(Position place, boolean center, boolean showCursor) {
		if (place == null || getMapPanel() == null) {
			return false;
		}
		localize(place.getLocator(), center, showCursor);
		return true;
	}

	/** Whether the map follows the stations of the point-of-view windows: while it is shown. */
	public boolean isMapSyncEnabled() {
		return isMapShown();
	}

	/** Whether a map view of the context is shown. */
	public boolean isMapShown() {
		MapPanel map = getMapPanel();
		return map != null && map.isShowing();
	}

	/** The map view registered with the context; null when it has none. */
	public MapPanel getMapPanel() {
		for (DebugFlags view : getViews(ViewMode.TOP_VIEW)) {
			if (view instanceof MapPanel) {
				return (MapPanel) view;
			}
		}
		return null;
	}

	/** The registered views of the given kind. */
	public List<DebugFlags> getViews(ViewMode mode) {
		List<DebugFlags> views = getAllViews();
		views.removeIf(view -> view.getViewMode() != mode);
		return views;
	}

	/** The entity (document or tool) registered last with the current context, or null. */
	public static Entity getActiveEntity() {
		AppContext4 context = current;
		if (context == null) {
			return null;
		}
		for (int i = context.registered.size() - 1; i >= 0; i--) {
			Object owner = context.registered.get(i);
			if (owner instanceof Entity) {
				return (Entity) owner;
			}
		}
		return null;
	}

	public ArrayList<GroupNode2> listSequences() {
		return new ArrayList<>(sequences);
	}

	public void addSequence(GroupNode2 sequence) {
		if (sequence != null && !sequences.contains(sequence)) {
			sequences.add(sequence);
		}
	}

	public void removeSequence(GroupNode2 sequence) {
		sequences.remove(sequence);
	}

	/** Takes the application events of this context; registered owners that implement it get them. */
	public interface EventListener {
		/** @return false to veto the event (e.g. the removal of a window) */
		boolean onEvent(EventType type, Object data);
	}

	/** Hands an event to the registered owners that listen for events; answers FALSE when one of them vetoes it. */
	public Object fire(EventType type, Object data) {
		boolean accepted = true;
		for (Object owner : this.registered) {
			if (owner instanceof EventListener) {
				accepted &= ((EventListener) owner).onEvent(type, data);
			}
		}
		return accepted;
	}

	/** Asks the registered owners about an event: FALSE when one of them vetoes it. */
	public Object query(EventType type, Object data) {
		return fire(type, data);
	}

	public void fireEvent(EventType type, Object data) {
		fire(type, data);
	}

	/** Hands the event to the registered owners, as {@link #fire}; answers FALSE when one of them vetoes it. */
	public Object dispatch(EventType type, Object data) {
		return fire(type, data);
	}

	/** Hands an application action (such as opening a window) to this context. */
	public void dispatch(ActionType2 action, Object data) {
		onEvent(action, data);
	}

	/** Acts on an application action; the application contexts act on the ones they know. */
	public void onEvent(ActionType2 event, Object obj) {
	}

	private final List<Node2> items = new CopyOnWriteArrayList<>();

	/** Adds a new item to the items of this context and repaints its windows. */
	public void addItem(Node2 item) {
		if (item != null && !this.items.contains(item)) {
			this.items.add(item);
			item.host = this;
		}
		refresh();
	}

	/** Takes the item out of the items of this context and repaints its windows. */
	public void remove(Node2 item) {
		if (item != null && this.items.remove(item) && item.host == this) {
			item.host = null;
		}
		refresh();
	}

	/** Opens a group for editing in this context: its items join the items of this context. */
	public void open(Group2 group) {
		for (Node2 item : group.getItems()) {
			addItem(item);
		}
	}

	/** The author new items get: the {@code author} property, else the user's login name. */
	public String getAuthor() {
		Object author = this.properties.getValue("author");
		return author != null ? author.toString() : System.getProperty("user.name");
	}

	private Dataset pickFilter = app.image.PointType.pickableFilterPointQuality;

	/** Which points a pick in the views of this context takes. */
	public Dataset getPickFilter() {
		return this.pickFilter;
	}

	/** Repaints the registered windows and components. */
	public void refresh() {
		for (Object owner : this.registered) {
			if (owner instanceof java.awt.Component) {
				((java.awt.Component) owner).repaint();
			}
		}
	}

	private final List<ViewSprite> sprites = new CopyOnWriteArrayList<>();

	/** Shows the sprite over the views; the sprite added last is the active one. */
	public void addSprite(ViewSprite sprite) {
		if (sprite != null && !sprites.contains(sprite)) {
			sprites.add(sprite);
		}
	}

	/** Takes the sprite off the views. */
	public void removeSprite(ViewSprite sprite) {
		if (sprite != null && sprites.remove(sprite)) {
			refresh();
		}
	}

	/** The sprite added last, or null. */
	public ViewSprite getActiveSprite() {
		return sprites.isEmpty() ? null : sprites.get(sprites.size() - 1);
	}

	private static final Map<String, String> options = new LinkedHashMap<>();
	private boolean headless;
	private boolean wireframe;
	private boolean autoUpdate = true;

	/** The main window; a context without a window has none. */
	public javax.swing.JFrame getFrame() {
		return null;
	}

	/** The main window of the context (its glass pane and focus owner), or null without a window. */
	public javax.swing.JFrame getWindow() {
		return getFrame();
	}

	private CursorLibrary cursorLibrary;

	/** The mouse cursors of this context, loaded from its images when first asked for. */
	public synchronized CursorLibrary getCursorLibrary() {
		if (cursorLibrary == null) {
			cursorLibrary = new CursorLibrary(this);
		}
		return cursorLibrary;
	}

	/** Lets the filter take part in the key handling of this context, like the other registered owners. */
	public void addKeyFilter(KeyFilter filter) {
		register(filter);
	}

	public void removeKeyFilter(KeyFilter filter) {
		unregister(filter);
	}

	private java.awt.event.KeyEvent lastKey;
	private boolean lastKeyTaken;

	/**
	 * Whether a window, dialog or filter registered with this context, or with the session's key dispatcher, takes the
	 * key; they are asked once about an event, however many of the main window and the views receive it.
	 */
	public synchronized boolean isKeyTaken(java.awt.event.KeyEvent event) {
		if (event != lastKey) {
			lastKey = event;
			lastKeyTaken = false;
			for (Object owner : this.registered) {
				if (owner instanceof KeyFilter && ((KeyFilter) owner).matches(event)) {
					lastKeyTaken = true;
					break;
				}
			}
			lastKeyTaken = lastKeyTaken || AppContext5.getKeyDispatcher().isKeyTaken(event);
		}
		return lastKeyTaken;
	}

	/** The component that popups of the context are placed against: its main window. */
	public java.awt.Component getMainComponent() {
		return getFrame();
	}

	/** The image of the program's resources under the given name (a cursor's, for one); null when there is none. */
	public java.awt.Image getImage(String name) {
		java.net.URL url = AppContext4.class.getResource("/" + name);
		return url == null ? null : java.awt.Toolkit.getDefaultToolkit().getImage(url);
	}

	private final List<java.awt.Window> dialogs = new CopyOnWriteArrayList<>();
	private boolean firstOption;
	private boolean secondOption;

	/** Opens the file of the system template with the desktop's program for it. */
	public void openItem(FolderItem item) {
		java.io.File file = item.getFile();
		if (file == null || !java.awt.Desktop.isDesktopSupported()) {
			return;
		}
		try {
			java.awt.Desktop.getDesktop().open(file);
		} catch (java.io.IOException e) {
			Log.logger.error(e);
		}
	}

	/** Registers a dialog that is open over this context's window. */
	public void registerDialog(java.awt.Window dialog) {
		if (dialog != null && !this.dialogs.contains(dialog)) {
			this.dialogs.add(dialog);
		}
	}

	public void unregisterDialog(java.awt.Window dialog) {
		this.dialogs.remove(dialog);
	}

	/** The dialogs open over this context's window. */
	public List<java.awt.Window> getDialogs() {
		return new ArrayList<>(this.dialogs);
	}

	/** Closes the open menus and popup menus, as before a file chooser opens. */
	public void closePopups() {
		javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
		for (Object owner : this.registered) {
			if (owner instanceof javax.swing.JPopupMenu) {
				((javax.swing.JPopupMenu) owner).setVisible(false);
			}
		}
	}

	/** Whether the display options panel offers its third and its fourth option. */
	public static boolean radioThreeSupported = true;
	public static boolean radioFourSupported = true;

	/** The four display options of the display options panel; the second is the toggle. */
	private boolean radioOneSelected;
	private boolean toggle;
	private boolean radioThreeSelected;
	private boolean radioFourSelected;
	/** While set, the options of the context cannot be changed. */
	private boolean locked;

	public boolean isRadioOneSelected() {
		return radioOneSelected;
	}

	public void setRadioOneSelected(boolean selected) {
		this.radioOneSelected = selected;
		refresh();
	}

	public boolean isRadioTwoSelected() {
		return toggle;
	}

	public void setToggle(boolean toggle) {
		this.toggle = toggle;
		refresh();
	}

	public boolean isRadioThreeSelected() {
		return radioThreeSelected;
	}

	public void setRadioThreeSelected(boolean selected) {
		this.radioThreeSelected = selected;
		refresh();
	}

	public boolean isRadioFourSelected() {
		return radioFourSelected;
	}

	public void setRadioFourSelected(boolean selected) {
		this.radioFourSelected = selected;
		refresh();
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** Whether the user may only view: the context is not a privileged one. */
	public boolean isRestricted() {
		return !isPrivileged();
	}

	/** Whether the context has a window to show its options in. */
	public boolean isReady() {
		return getFrame() != null;
	}

	/** The two options of the preferences' system tab. */
	public boolean isFirstOption() {
		return firstOption;
	}

	public void setFirstOption(boolean firstOption) {
		this.firstOption = firstOption;
	}

	public boolean isSecondOption() {
		return secondOption;
	}

	public void setSecondOption(boolean secondOption) {
		this.secondOption = secondOption;
	}

	/** Shows a hint about the running tool; a context without a window logs it. */
	public void showHint(Message text, int level, Message detail, java.awt.Color background, java.awt.Color border) {
		Log.logger.info(detail == null ? text.toString() : text + ": " + detail);
	}

	/** @return whether the 3D views of this context draw their faces as lines */
	public boolean isWireframe() {
		return wireframe;
	}

	/** The command-line options the running application was started with. */
	public static Map<String, String> getOptions() {
		return options;
	}

	/** Sets the level of the program's log and of the root log. */
	public static void setLogLevel(Level level) {
		Configurator.setRootLevel(level);
		Configurator.setLevel(Log.logger.getName(), level);
	}

	/** Runs the action on the current context when the program ends. */
	public static void addShutdownAction(Consumer<AppContext4> action, Messages description) {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			Log.logger.info(description.toString());
			action.accept(current);
		}));
	}

	/** The table of the open project's catalog with the given name, or null. */
	public ExportableTable findNode(String name) {
		Config2 config = AppContext3.getConfig();
		return config == null ? null : config.getCatalog().findNode(name);
	}

	/** Whether the user may use the tools of the creators: in expert mode. */
	public boolean isPrivileged() {
		return isExpert();
	}

	/** The window that messages of this context are shown over. */
	public java.awt.Component getDialog() {
		return getFrame();
	}

	/** @return whether the user works in expert (creator) mode: the program was started in creator mode */
	public boolean isExpert() {
		return hasAlternateTitle();
	}

	/** @return whether the program runs under its creator title: it was started in creator mode */
	public boolean hasAlternateTitle() {
		return Boolean.parseBoolean(getOptions().get(AppLauncher.modeKey));
	}

	/** Prepares the context before the start: decides whether it runs without a display. */
	public void prepare() {
		this.headless = initHeadless();
	}

	/** @return whether this context runs without a display */
	public boolean initHeadless() {
		return java.awt.GraphicsEnvironment.isHeadless();
	}

	public boolean isHeadless() {
		return this.headless;
	}

	/** Whether the scene items of this context update their models as soon as they change. */
	public boolean isAutoUpdateEnabled() {
		return autoUpdate;
	}

	public void showMessage(Messages message, Messages title, MessageType type, Icon icon) {
		if (this.headless) {
			System.err.println(title + ": " + message);
			return;
		}
		JOptionPane.showMessageDialog(null, message.toString(), title.toString(), optionType(type), icon);
	}

	public void showError(Messages message, Messages title, MessageType type, Icon icon) {
		Log.logger.error(message.toString());
		showMessage(message, title, type, icon);
	}

	public void displayMessage(Messages message, Messages title, MessageType type, Icon icon) {
		showMessage(message, title, type, icon);
	}

	/** Asks a yes/no question; true for yes. */
	public boolean confirm(Messages message, Messages title, MessageType type) {
		if (this.headless) {
			return false;
		}
		return JOptionPane.showConfirmDialog(null, message.toString(), title.toString(), JOptionPane.YES_NO_OPTION,
				optionType(type)) == JOptionPane.YES_OPTION;
	}

	public boolean ask(Messages message, Messages title, MessageType type) {
		return confirm(message, title, type);
	}

	private static int optionType(MessageType type) {
		if (type == MessageType.ERROR) {
			return JOptionPane.ERROR_MESSAGE;
		}
		return type == MessageType.WARNING ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE;
	}

	/** The elements that follow the events of the context's model (the trees and views). */
	private final Model elementRegistry = new Model();

	public Model getElementRegistry() {
		return this.elementRegistry;
	}

	/** The page chosen in the navigation tree; null when none is. */
	private PageNode selectedPage;

	public PageNode getSelectedPage() {
		return this.selectedPage;
	}

	/** Makes the page the one chosen in the context. */
	public void select(PageNode page) {
		this.selectedPage = page;
	}

	/** Whether the context stands for a space that moves what it holds (see {@link ColorScale#isActive()}). */
	public boolean isActive() {
		return this instanceof ColorScale && ((ColorScale) this).hasTransform();
	}

	/** Whether the settings of the context may be changed; the contexts with a switch for it answer from that. */
	public boolean isEnabled() {
		return true;
	}

	/** The map editor registered last with the context, or null. */
	public MapEditor getDataset() {
		for (int i = registered.size() - 1; i >= 0; i--) {
			Object owner = registered.get(i);
			if (owner instanceof MapEditor) {
				return (MapEditor) owner;
			}
		}
		return null;
	}

	/** The project open in the session; null when none is. */
	public Project getProject() {
		AppContext5 session = AppContext5.getInstance();
		return session != null ? session.getProject() : null;
	}

	private final Workspace workspace = new Workspace();

	/** Where the tasks of the current context publish their results; null without a context. */
	public static Workspace getWorkspace() {
		return current != null ? current.workspace : null;
	}

	/** The world coordinate format, offered first and selected while no other format is. */
	private static final TransformOption WORLD_OPTION = new TransformOption("World");
	private final List<TransformOption> transformOptions = new CopyOnWriteArrayList<>();

	/** The coordinate formats of the current context, led by the world format when asked for. */
	public static TransformOption[] getOptions(boolean withWorld) {
		List<TransformOption> list = new ArrayList<>();
		if (withWorld) {
			list.add(WORLD_OPTION);
		}
		if (current != null) {
			list.addAll(current.transformOptions);
		}
		return list.toArray(new TransformOption[0]);
	}

	/** Offers a coordinate format in this context's format lists. */
	public void addOption(TransformOption option) {
		transformOptions.add(option);
	}

	/** The coordinate format picked last (see {@link AppContext3#select}), else the world format. */
	public TransformOption getSelectedOption() {
		AppContext3 context = AppContext3.getInstance();
		Object selected = context == null ? null : context.getSelected();
		return selected instanceof TransformOption ? (TransformOption) selected : WORLD_OPTION;
	}
}
