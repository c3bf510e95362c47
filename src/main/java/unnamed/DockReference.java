package unnamed;

import java.util.EventObject;

/**
 * Tells {@link ModelListener}s which dock title changed.
 */
public class DockReference extends EventObject {
	private static final long serialVersionUID = 1L;

	public DockReference(GradientDockTitle title) {
		super(title);
	}
}
