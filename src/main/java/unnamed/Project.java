package unnamed;

/**
 * An open project as the views and selections see it: the coordinate space selections are made in, with the locator
 * the user is at now.
 */
public interface Project extends ColorScale {

    /** The locator the project is at now, or null. */
    Candidate2 getCurrent();

    String getName();

    /** The file the project is kept in. */
    java.nio.file.Path getPath();

    /** The point given in the frame of the scan project in world coordinates. */
    static geometry.Point2 convertPoint(geometry.Point2 point, Config2 project) {
        return AppContext5.transformPoint(point, project, null);
    }

    /** The point given in the frame of the scan project, in world coordinates. */
    static geometry.Point3 project(org.jogamp.vecmath.Tuple3f point, Config2 project) {
        return AppContext5.transformPoint(new geometry.Point3(point), project, null);
    }

    /** The world point given in the frame of the scan project. */
    static geometry.Point3 toLocal(geometry.Point3 point, Config2 project) {
        return AppContext5.transformPoint(point, null, project);
    }

    /** @return whether the project holds no change that is not saved */
    boolean isSaved();

    // the demo a project is published as: its name, description, date, category and mode, where
    // it stands (designed, compiled, published) and where it was published to

    void setName(String name);

    void setDescription(String description);

    java.util.Date getDate();

    void setDate(java.util.Date date);

    Category getCategory();

    void setCategory(Category category);

    DemoMode getDemoMode();

    void setDemoMode(DemoMode mode);

    ProjectState getState();

    void setState(ProjectState state);

    /** Whether a change of the demo needs the compiled demo to be made again. */
    boolean needsReset();

    /** Goes back to the design state, dropping what was compiled. */
    void resetState();

    /** Keeps the changes of the demo. */
    void commit();

    /** Drops the changes of the demo that are not kept. */
    void discardPending();

    void setPublishedPath(java.nio.file.Path path);

    /** The files the demo is made from. */
    java.util.List<?> getSourceFiles();
}
