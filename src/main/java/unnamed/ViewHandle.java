package unnamed;

/**
 * A window or view that the main window hands view changes to; each kind handles them in its own
 * listener method.
 */
public interface ViewHandle {
}
