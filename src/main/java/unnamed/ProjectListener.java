package unnamed;

/**
 * Told when the projects that a project window lists change.
 */
public interface ProjectListener extends BehaviorListener {
}
