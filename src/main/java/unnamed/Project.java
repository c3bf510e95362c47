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

    /** The world point given in the frame of the scan project. */
    static geometry.Point3 toLocal(geometry.Point3 point, Config2 project) {
        return AppContext5.transformPoint(point, null, project);
    }

    /** @return whether the project holds no change that is not saved */
    boolean isSaved();
}
