package unnamed;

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

    public static synchronized AppContext5 getInstance() {
        if (instance == null) {
            instance = new AppContext5();
        }
        return instance;
    }

    public static AppContext5 current() {
        return getInstance();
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
