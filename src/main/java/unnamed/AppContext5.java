package unnamed;

import geometry.Direction;
import geometry.Point2;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's session: the open projects and the current one, and the background workers it runs.
 */
public class AppContext5 {

    private static AppContext5 instance;

    private final List<ColorScale> projects = new CopyOnWriteArrayList<>();

    private ColorScale current;

    private final List<ProgressWorker> workers = new CopyOnWriteArrayList<>();

    private final ProgressView progressView = new ProgressView();

    public static synchronized AppContext5 getInstance() {
        if (instance == null) {
            instance = new AppContext5();
        }
        return instance;
    }

    public static AppContext5 current() {
        return getInstance();
    }

    public static AppContext5 getContext() {
        return getInstance();
    }

    /** The running desktop application. */
    public static AppContext3 getApp() {
        return AppContext3.getInstance();
    }

    private final List<KeyFilter> keyFilters = new CopyOnWriteArrayList<>();

    /** Registers a dialog that takes the keys while it is shown. */
    public void register(KeyFilter filter) {
        if (filter != null && !keyFilters.contains(filter)) {
            keyFilters.add(filter);
        }
    }

    public void unregister(KeyFilter filter) {
        keyFilters.remove(filter);
    }

    /** Whether a registered dialog takes the key event. */
    public boolean isKeyTaken(java.awt.event.KeyEvent event) {
        for (KeyFilter filter : keyFilters) {
            if (filter.matches(event)) {
                return true;
            }
        }
        return false;
    }

    private Project2 controller;

    /** The controller of the project that the main window shows. */
    public Project2 getController() {
        return this.controller;
    }

    public void setController(Project2 controller) {
        this.controller = controller;
    }

    /**
     * Opens the deployment site of the configuration chosen at the start and records it in the list of
     * recent projects; null when the configuration's folder does not exist.
     */
    public static AppContext2 open(Config2 config, AppSettings settings, ExecutionContext store) {
        if (config.getPath() == null || !config.getPath().toFile().exists()) {
            return null;
        }
        DeploymentSite site = DeploymentSite.forPath(config.getPath(), true);
        store.findOrCreateItem(settings, site).setRootPath(site.getBasePath());
        return site;
    }

    /**
     * Whether stations of other projects than the current one can be shown: true while more than one project is open.
     */
    public static boolean hasForeignStations() {
        return getInstance().projects.size() > 1;
    }

    /**
     * The project a query is evaluated in: the one it names, else the one of the object asked.
     */
    public static Project combine(Project own, Project other) {
        return other != null ? other : own;
    }

    /**
     * The project an object belongs to: the object itself when it is one, else the current project.
     */
    public static Project findProject(Object o) {
        return o instanceof Project ? (Project) o : getInstance().getProject();
    }

    /**
     * The point given in the frame of project {@code from} in the frame of project {@code to}; a null project
     * stands for world coordinates.
     */
    @SuppressWarnings("unchecked")
    public static <P extends Point2> P transformPoint(P point, Config2 from, Config2 to) {
        P result = (P) point.clone();
        if (from != null) {
            from.getTransform(false).transform(result);
        }
        if (to != null) {
            to.getTransform(true).transform(result);
        }
        return result;
    }

    /**
     * The vector given in the frame of project {@code from} in the frame of project {@code to}; a null project
     * stands for world coordinates.
     */
    public static Vector3 transformVector(Vector3 vector, Config2 from, Config2 to) {
        Vector3 result = new Vector3(vector);
        if (from != null) {
            from.getTransform(false).transform(result);
        }
        if (to != null) {
            to.getTransform(true).transform(result);
        }
        return result;
    }

    /** The project whose 3-D renderer draws the owner's items: the key the views keep that renderer under. */
    public static Config2 keyOf(ConfigNode owner) {
        return owner == null ? null : owner.getHost();
    }

    public static Config2 keyOf(Settings3 owner) {
        return owner == null ? null : owner.getConfig();
    }

    public static Config2 keyOf(Object owner) {
        if (owner instanceof ConfigNode) {
            return keyOf((ConfigNode) owner);
        }
        if (owner instanceof Settings3) {
            return keyOf((Settings3) owner);
        }
        if (owner instanceof Node2) {
            return ((Node2) owner).getConfig();
        }
        return owner instanceof Config2 ? (Config2) owner : null;
    }

    /**
     * The transform from the frame of project {@code from} to the frame of project {@code to}; null when both
     * are the same frame. A project that is no scan project stands for world coordinates.
     */
    public geometry.Transform findTransform(Project from, Config2 to) {
        Config2 source = from instanceof Config2 ? (Config2) from : null;
        if (source == to) {
            return null;
        }
        geometry.Transform result = new geometry.Transform();
        result.setIdentity();
        if (to != null) {
            result.set(to.getTransform(true));
        }
        if (source != null) {
            result.mul(source.getTransform(false));
        }
        return result;
    }

    /**
     * The transform from the frame of {@code from} to the frame of project {@code to}; a scale that is no
     * project, like a null project, stands for world coordinates.
     */
    public geometry.Transform map(ColorScale from, Config2 to) {
        Config2 source = from instanceof Config2 ? (Config2) from : null;
        geometry.Transform result = new geometry.Transform();
        result.setIdentity();
        if (to != null) {
            result.set(to.getTransform(true));
        }
        if (source != null) {
            result.mul(source.getTransform(false));
        }
        return result;
    }

    /**
     * The direction given in the frame of project {@code from} in the frame of project {@code to}; a null project
     * stands for world coordinates.
     */
    public static Direction transformDirection(Direction direction, Config2 from, Config2 to) {
        Direction result = (Direction) direction.clone();
        if (from != null) {
            from.getTransform(false).transform(result);
        }
        if (to != null) {
            to.getTransform(true).transform(result);
        }
        return result;
    }

    /**
     * Opens the given project (once) and makes it the current one.
     */
    public void open(ColorScale project) {
        if (project == null) {
            return;
        }
        if (!projects.contains(project)) {
            projects.add(project);
        }
        current = project;
    }

    public ColorScale getColorScale() {
        return current;
    }

    public List<ColorScale> getColorScales() {
        return new ArrayList<>(projects);
    }

    /** The open projects that are configurations; with {@code loadedOnly}, only the loaded ones. */
    public List<Config2> getColorScales(boolean loadedOnly) {
        List<Config2> result = new ArrayList<>();
        for (ColorScale scale : projects) {
            if ((scale instanceof Config2) && (!loadedOnly || ((Config2) scale).isReady())) {
                result.add((Config2) scale);
            }
        }
        return result;
    }

    /** The current project, when the current space is one. */
    public Project getProject() {
        return current instanceof Project ? (Project) current : null;
    }

    public Project getCurrentProject() {
        return getProject();
    }

    /**
     * Whether the views may be worked with: for selection a project must be open, for editing it must also have a
     * current element.
     */
    public boolean isEnabled(boolean forSelection) {
        Project project = getProject();
        if (project == null) {
            return false;
        }
        return forSelection || project.getCurrent() != null;
    }

    /** Whether the current project may be edited: it is open and has a current element. */
    public boolean isEditingAllowed() {
        return isEnabled(false);
    }

    /**
     * Shows the project in the session: it is opened once, and made the current one when selected.
     */
    public void showContext(ColorScale project, boolean select, ProgressWorker worker) {
        if (select) {
            open(project);
        } else if (!projects.contains(project)) {
            projects.add(project);
        }
    }

    public void showContext(ColorScale project, Object view, int index, boolean select) {
        showContext(project, select, null);
    }

    /** Whether a project is open in the session. */
    public boolean isActive() {
        return getProject() != null;
    }

    /** The answer of the session to the query, or the default when the query gives none. */
    public static <T> T getOrDefault(java.util.function.Function<AppContext5, T> query, T dflt) {
        T value = query.apply(getInstance());
        return value != null ? value : dflt;
    }

    /** The running tasks of the session, as the status bar shows them. */
    public ProgressView getProgressView() {
        return progressView;
    }

    /**
     * Runs the worker in the background; it is kept in the list of running workers until it is done.
     */
    public void register(ProgressWorker worker) {
        workers.add(worker);
        worker.addPropertyChangeListener(event -> {
            if (worker.isDone()) {
                workers.remove(worker);
            }
        });
        worker.execute();
    }

    private final List<ModelChangeListener> handlers = new CopyOnWriteArrayList<>();

    /** Registers a listener to the changes of the session's models. */
    public void addHandler(ModelChangeListener handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(ModelChangeListener handler) {
        handlers.remove(handler);
    }

    /** Hands a model change to every registered listener. */
    public void post(ModelChangeEvent event) {
        for (ModelChangeListener handler : handlers) {
            handler.onModelChange(event);
        }
    }

    /** The service of the given type kept in a lookup, or null. */
    public static <T> T lookup(PropertyMap lookup, Class<T> type) {
        for (Object service : lookup.values()) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        return null;
    }
}
