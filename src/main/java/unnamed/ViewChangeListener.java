package unnamed;

import java.util.EventListener;

/**
 * Gets the changes of the views of the model (see {@link ViewChangeEvent}).
 */
public interface ViewChangeListener extends EventListener {
	void onViewChange(ViewChangeEvent event);
}
