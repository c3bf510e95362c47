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

    /** The folders the project's files are kept in: the program's. */
    default PathResolver getPaths() {
        return PathResolver.getInstance();
    }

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

    /**
     * The world point in the coordinates shown to the user: relative to the project's current
     * locator when {@code relative} and there is one.
     */
    default geometry.Point3 worldToDisplay(double x, double y, double z, boolean relative) {
        geometry.Point3 point = new geometry.Point3(x, y, z);
        Candidate2 site = relative ? getCurrent() : null;
        if (site != null && site.getPosition() != null) {
            point.sub(site.getPosition());
        }
        return point;
    }

    /** The point shown to the user in world coordinates: the inverse of {@link #worldToDisplay}. */
    default geometry.Point3 displayToWorld(double x, double y, double z, boolean relative) {
        geometry.Point3 point = new geometry.Point3(x, y, z);
        Candidate2 site = relative ? getCurrent() : null;
        if (site != null && site.getPosition() != null) {
            point.add(site.getPosition());
        }
        return point;
    }

    /** The station the project is at now: its current locator. */
    /** The point as the displays show it, as {@link #worldToDisplay} does. */
    default geometry.Point3 toDisplayPoint(geometry.Point3 point, boolean relative) {
        return worldToDisplay(point.x, point.y, point.z, relative);
    }

    /** The direction as the displays show it: directions do not move with the site. */
    default geometry.Vector3 toDisplayVector(geometry.Direction direction, boolean relative) {
        return new geometry.Vector3(direction);
    }

    /** The transform of the project, as {@link #createTransform(Config2, boolean)} gives it for a project file. */
    static geometry.Transform createTransform(Project project, boolean inverse) {
        if (project == null || project instanceof Config2) {
            return createTransform((Config2) project, inverse);
        }
        return project.getTransform(inverse);
    }

    /** The catalog at the root of the project, whose stations {@code getRoot().getNodes()} walks. */
    default Catalog getRoot() {
        return getCatalog();
    }

    /** The tree of the project's structure of the type; null for a project that keeps none. */
    default DataNode2 getStructureElement(StructureType type) {
        return null;
    }

    /** The model of the project as a group tree; a project that keeps none answers an empty group, of no version. */
    default Group2 getModel() {
        return new Group2();
    }

    default Candidate2 getSite() {
        return getCurrent();
    }

    /** The transform of the project's frame into world coordinates, or back ({@code inverse}); identity for none. */
    static geometry.Transform createTransform(Config2 project, boolean inverse) {
        if (project != null) {
            return project.getTransform(inverse);
        }
        geometry.Transform identity = new geometry.Transform();
        identity.setIdentity();
        return identity;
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

    /** The stations of the project and the tree of its catalog tables. */
    Catalog getCatalog();

    /** The name the project is shown under. */
    default String getDisplayName() {
        return getName();
    }

    /** The files the demo is made from. */
    java.util.List<?> getSourceFiles();
}
