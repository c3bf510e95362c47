package unnamed;

/**
 * A window or view that the main window hands view changes to; each kind handles them in its own
 * listener method.
 */
public interface ViewHandle {

	/** Handles a view change; by default nothing. */
	default void handle(ViewChangeEvent event) {
	}

	/** Handles a view change that concerns a tree; by default nothing. */
	default void onTreeEvent(ViewChangeEvent event) {
	}
}
