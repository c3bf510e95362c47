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

    /** The point given in the first space, in the second one's coordinates. */
    public static geometry.Point3 convertPoint(geometry.Point3 point, ColorScale from, ColorScale to) {
        return ColorScale.inverseTransformPoint(ColorScale.transformPoint(point, from), to);
    }

    /** The builder that places the transform handles of the scene views. */
    public AbstractSceneBuilder getSceneBuilder() {
        return AngleMeasure.primaryAdapter;
    }

    public static AppContext5 getContext() {
        return getInstance();
    }

    /** The element a page file keeps the name of its catalog table under. */
    private static final String NODE_ELEMENT = "node";

    /** The registry of the session's projects and their catalog tables: the session. */
    public static AppContext5 getRegistry() {
        return getInstance();
    }

    /** Whether the program runs with its debug output. */
    public static boolean isDebugMode() {
        return DebugFlags.isDebugMode();
    }

    /** Whether the table can be opened in the project: it belongs to the project (or to none). */
    public static boolean canOpen(Project project, ExportableTable table) {
        if (project == null || table == null) {
            return false;
        }
        ColorScale owner = table.getIdentifier();
        return owner == null || owner == project;
    }

    /** The project the table belongs to, else the current one. */
    public static Project projectOf(ExportableTable table) {
        ColorScale owner = table == null ? null : table.getIdentifier();
        return owner instanceof Project ? (Project) owner : getInstance().getCurrentProject();
    }

    /** The table of the current project that the page element names, or null. */
    public ExportableTable findNode(org.w3c.dom.Element element) {
        String name = XmlUtil.getChildText(element, NODE_ELEMENT);
        Project project = getCurrentProject();
        if (name == null || project == null || project.getCatalog() == null) {
            return null;
        }
        return project.getCatalog().findNode(name);
    }

    /** Writes the name of the table into the page element; nothing for no table. */
    public void writeNode(org.w3c.dom.Element element, ExportableTable table) {
        if (table == null) {
            return;
        }
        ParamParser.appendElement(element.getOwnerDocument(), element, NODE_ELEMENT, table.getName());
    }

    /** The project the session works in: the current one. */
    public ColorScale getWorkspace() {
        return getColorScale();
    }

    /** The settings that name the product and its version. */
    public AppSettings getProductInfo() {
        return AppSettings.getInstance();
    }

    /** Whether the settings can take the nodes of the project: they belong to no project, or to that one. */
    public static boolean isCompatible(Settings3 settings, Config2 project) {
        Config2 own = settings != null ? settings.getConfig() : null;
        return own == null || project == null || own == project;
    }

    /** Where the running application keeps its sessions: the store of its settings. */
    public ExecutionContext getSessionStore() {
        return getProductInfo().getSessionStore();
    }

    /** The main window of the running application; null before it is shown. */
    public javax.swing.JFrame getMainFrame() {
        AppContext4 context = AppContext4.getInstance();
        return context != null ? context.getFrame() : null;
    }

    /** The running desktop application. */
    public static AppContext3 getApp() {
        return AppContext3.getInstance();
    }

    /** The window of the running application, that the panels of the session stand in; null without one. */
    public java.awt.Component getComponent() {
        AppContext3 app = getApp();
        return app != null ? app.getFrame() : null;
    }

    /** Shows the state of the session again in the application's views. */
    public void refresh() {
        AppContext3 app = getApp();
        if (app != null) {
            app.refresh();
        }
        for (DebugFlags panel : viewPanels) {
            panel.repaint();
        }
    }

    /** Tells the session that what its views show changed (a filter was typed or cleared). */
    public void notifyChange(Object source) {
        refresh();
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
        for (KeyHandler handler : keyHandlers) {
            if (handler.matches(event)) {
                return true;
            }
        }
        return false;
    }

    private final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();

    /** Registers a window that takes the keys while it is shown. */
    public void addKeyHandler(KeyHandler handler) {
        if (handler != null && !keyHandlers.contains(handler)) {
            keyHandlers.add(handler);
        }
    }

    public void removeKeyHandler(KeyHandler handler) {
        keyHandlers.remove(handler);
    }

    /** The dispatcher of the key events to the registered windows: the current context. */
    public static AppContext5 getKeyDispatcher() {
        return getInstance();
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

    /** The point given in the space {@code from} in the space of the group (a null space is the scene's). */
    public static geometry.Point3 toGroup(geometry.Point3 point, ColorScale from, ColorScale group) {
        return ColorScale.inverseTransformPoint(ColorScale.transformPoint(point, from), group);
    }

    /** The point given in the space of the group in the space {@code to} (a null space is the scene's). */
    public static geometry.Point3 fromGroup(geometry.Point3 point, ColorScale group, ColorScale to) {
        return ColorScale.inverseTransformPoint(ColorScale.transformPoint(point, group), to);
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
    /** Opens the result at the candidate: the candidate becomes the result's chosen one, and the views show it. */
    public void open(ResultDocument result, Candidate2 candidate, ProgressWorker worker) {
        if (result != null && candidate != null) {
            result.select(candidate.getLabel());
            refresh();
        }
    }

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

    /**
     * The transform from the frame of {@code from} to that of {@code to}, through the world; null when neither
     * space has a transform of its own, or when they are the same.
     */
    public geometry.Transform getTransform(ColorScale from, ColorScale to) {
        if (from == to || ((from == null || !from.hasTransform()) && (to == null || !to.hasTransform()))) {
            return null;
        }
        geometry.Transform result = new geometry.Transform();
        result.setIdentity();
        if (to != null) {
            result.set(to.getTransform(true));
        }
        if (from != null) {
            result.mul(from.getTransform(false));
        }
        return result;
    }

    /** The point indices of the open projects: the loaded model of each. */
    public static List<IndexStore> getItems() {
        List<IndexStore> result = new ArrayList<>();
        for (ColorScale scale : getInstance().projects) {
            ModelHolder holder = scale.getModelHolder();
            IndexStore model = holder != null ? holder.getModel() : null;
            if (model != null) {
                result.add(model);
            }
        }
        return result;
    }

    /** The point indices of the open projects, as {@link #getItems()}. */
    public static List<IndexStore> getAll() {
        return getItems();
    }

    /** The position among the open projects of the one whose path is the key; -1 when none is. */
    public int indexOf(Object key) {
        int index = 0;
        for (ColorScale scale : projects) {
            if (scale instanceof Config2 && java.util.Objects.equals(((Config2) scale).getPath(), key)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /** The open projects of the given type. */
    public <T> List<T> getAll(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (ColorScale scale : projects) {
            if (type.isInstance(scale)) {
                result.add(type.cast(scale));
            }
        }
        return result;
    }

    /** The station of the open projects with the name (as {@link #getId} gives it); null when there is none. */
    public Candidate2 findByName(String name) {
        for (Candidate2 station : getCandidates(false)) {
            if (station.getName().equals(name)) {
                return station;
            }
        }
        return null;
    }

    /** The name a saved view keeps the station under, which {@link #findByName} finds it by again. */
    public String getId(Candidate2 station) {
        return station.getId();
    }

    /** The project of the station when it is of the type; null otherwise. */
    public static <T> T find(Candidate2 station, Class<T> type) {
        Object project = station != null ? station.getConfig() : null;
        return type.isInstance(project) ? type.cast(project) : null;
    }

    /** The model the item belongs to: the project of a station; null for other items. */
    public static Object getModel(Object item) {
        return item instanceof Candidate2 ? ((Candidate2) item).getConfig() : null;
    }

    /** The stations of the open projects; with {@code loadedOnly}, those of the loaded projects only. */
    public java.util.Set<Candidate2> getCandidates(boolean loadedOnly) {
        java.util.Set<Candidate2> result = new java.util.LinkedHashSet<>();
        for (Config2 config : getColorScales(loadedOnly)) {
            result.addAll(config.getCatalog().getStations());
        }
        return result;
    }

    /** Whether the views may be worked with: a project is open. */
    public boolean isAvailable() {
        return isEnabled(true);
    }

    /** The current project, when the current space is one. */
    public Project getProject() {
        return current instanceof Project ? (Project) current : null;
    }

    public Project getCurrentProject() {
        return getProject();
    }

    private final List<NodeSelectionController> controllers = new CopyOnWriteArrayList<>();

    /** Registers the controller of a node tree window of the session. */
    public void registerController(NodeSelectionController controller) {
        if (controller != null && !controllers.contains(controller)) {
            controllers.add(controller);
        }
    }

    public List<NodeSelectionController> getControllers() {
        return controllers;
    }

    /** The widths of the columns of the tree tables, by column name: those of the active context. */
    public PropertyMap getTableState() {
        AppContext4 context = AppContext4.getActive();
        return context != null ? context.getTableState() : new PropertyMap();
    }

    /** The search options of the tree windows: the entries of the loaded configuration, none without one. */
    public String[] getCategories() {
        return GlobalConfig.entries != null ? GlobalConfig.entries : new String[0];
    }

    private final List<EventHandler> eventHandlers = new CopyOnWriteArrayList<>();

    /** Registers a handler of the value events of the session. */
    public void addEventHandler(EventHandler handler) {
        if (handler != null && !eventHandlers.contains(handler)) {
            eventHandlers.add(handler);
        }
    }

    /** Hands the value event to every registered handler. */
    public void fireEvent(ValueHolder event) {
        for (EventHandler handler : eventHandlers) {
            handler.onEvent(event);
        }
    }

    private final List<ui.Widget> overlays = new CopyOnWriteArrayList<>();

    /** Registers a bar of tools drawn over a view of the session. */
    public void addOverlay(ui.Widget overlay) {
        if (overlay != null && !overlays.contains(overlay)) {
            overlays.add(overlay);
        }
    }

    public List<ui.Widget> getOverlays() {
        return overlays;
    }

    private final List<DebugFlags> viewPanels = new CopyOnWriteArrayList<>();

    /** Registers a view panel of the session; it is repainted when the session refreshes. */
    public void addViewPanel(DebugFlags panel) {
        if (panel != null && !viewPanels.contains(panel)) {
            viewPanels.add(panel);
        }
    }

    public List<DebugFlags> getViewPanels() {
        return viewPanels;
    }

    /**
     * Opens the project and shows the message over the main window; the report of the project is built from its
     * template and opened.
     */
    public void handle(ColorScale project, Message message) {
        open(project);
        AppContext4 context = AppContext4.getInstance();
        if (context != null && message != null) {
            context.showHint(message, 0, null, null, null);
        }
        if (project instanceof Config2) {
            ReportExporter exporter = new ReportExporter((Config2) project);
            if (exporter.exportReport()) {
                Annotation.openPath(exporter.getReportPath());
            }
        }
        refresh();
    }

    /** Whether the session has more than one project the stations may come from. */
    public static boolean hasMultipleSources() {
        return getInstance().getColorScales().size() > 1;
    }

    /** The project the item comes from: a station's own, else that of {@link #keyOf(Object)}. */
    public static Config2 sourceOf(Object item) {
        return item instanceof Candidate2 ? ((Candidate2) item).getConfig() : keyOf(item);
    }

    /** Whether the fourth display option is shown: it is offered and a project is open. */
    public boolean isRadioFourVisible() {
        return AppContext4.radioFourSupported && getCurrentProject() != null;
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

    /** Whether a computation over the views may run: a project is open and, with {@code requireCurrent}, has a current element. */
    public boolean check(boolean requireCurrent) {
        return isEnabled(!requireCurrent);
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

    /** The scene of the first 3-D view of the current context, or null while there is none. */
    public Scene3DManager getDocument() {
        AppContext4 context = AppContext4.current();
        if (context == null) {
            return null;
        }
        for (DebugFlags view : context.getViews(ViewMode.VIEW3D)) {
            if (view.getCanvas() != null) {
                return view.getCanvas().getSceneManager();
            }
        }
        return null;
    }

    /** The kind of the view the mouse is over, or null. */
    public ViewMode getViewState() {
        AppContext4 context = AppContext4.current();
        if (context != null) {
            for (DebugFlags view : context.getViewers()) {
                if (view.hovered) {
                    return view.getViewMode();
                }
            }
        }
        return null;
    }

    /** Selects the item, also in the given 3-D scene, and turns the views to the point, or to the item. */
    public void select(Object item, Scene3DManager document, geometry.Point3 at) {
        if (document != null && item instanceof Node2) {
            document.updateSelection((Node2) item, (Node2) item, null);
        }
        select(item, at, false, false);
    }

    /**
     * Selects the item and turns the views to the point, or to the item's position.
     *
     * @param append whether the item joins the selection (else it replaces it; the selection holds one item)
     * @param customUnits whether positions are shown in the user's units
     */
    public void select(Object item, geometry.Point3 at, boolean append, boolean customUnits) {
        AppContext3 selection = AppContext3.getInstance();
        if (selection != null) {
            selection.select(item);
        }
        geometry.Point3 focus = at;
        if (focus == null && item instanceof SceneObject && ((SceneObject) item).getPosition() != null) {
            focus = new geometry.Point3(((SceneObject) item).getPosition());
        } else if (focus == null && item instanceof Node2 && ((Node2) item).getPosition() != null) {
            focus = new geometry.Point3(((Node2) item).getPosition());
        }
        AppContext4 context = AppContext4.current();
        if (context != null && context.getView() != null) {
            context.getView().focusOn(focus, item);
        }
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
    /** The scene the session shows: its current project. */
    public ColorScale getActiveScene() {
        return getColorScale();
    }

    /** Tells the handlers that the data of the entity changed in the scene. */
    public void refreshEntity(Entity entity, ColorScale scene, Object cause) {
        post(new ModelChangeEvent(Change.SPECIFIC_DATA_MODIFIED));
    }

    /** Tells the handlers that the layer changed in the scene. */
    public void refreshLayer(Layer layer, ColorScale scene) {
        post(new ModelChangeEvent(Change.GROUP_MODIFIED));
    }

    /** The context an editor window works in: the application's scene session. */
    public static AppContext5 createEditorContext() {
        return getInstance();
    }

    /** Tells the handlers that the scene object was moved. */
    public void refresh(SceneObject object) {
        post(new ModelChangeEvent(Change.MATRIX_MODIFIED));
    }

    /** Tells the handlers that the data of the node changed in the scene. */
    public void updateNode(Node2 node, ColorScale scene, Object cause) {
        post(new ModelChangeEvent(Change.SPECIFIC_DATA_MODIFIED));
    }

    /** Tells the handlers that the group changed in the scene. */
    public void updateGroup(Group2 group, ColorScale scene) {
        post(new ModelChangeEvent(Change.GROUP_MODIFIED));
    }

    /** Tells the handlers that the element was moved. */
    public void notifyChanged(EntityBase element) {
        post(new ModelChangeEvent(Change.MATRIX_MODIFIED));
    }

    /** Opens the settings of the entity: it becomes the application's selection, which the settings panels show. */
    public void openSettings(Entity entity, ViewContext2 host) {
        AppContext3 app = getApp();
        if (app != null && entity != null) {
            app.select(entity);
        }
    }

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

	/** The materials shared by the meshes that are built; the meshes name their own, so the list starts empty. */
	private static final List<String> materials = new CopyOnWriteArrayList<>();

	public static List<String> getMaterials() {
		return materials;
	}
}
