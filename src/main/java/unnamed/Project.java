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

    /** @return whether the project holds no change that is not saved */
    boolean isSaved();
}
