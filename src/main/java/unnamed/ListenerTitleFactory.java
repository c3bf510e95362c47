package unnamed;

import java.util.ArrayList;
import java.util.List;

import bibliothek.gui.dock.title.DockTitleFactory;
import bibliothek.gui.dock.title.DockTitleRequest;

/**
 * Makes {@link GradientDockTitle}s for dockables and tells its listeners when one of them changes.
 */
public class ListenerTitleFactory implements DockTitleFactory {
	private static String[] names;

	private final List<ModelListener> listeners = new ArrayList<>();

	public static String[] getNames() {
		return names;
	}

	public List<ModelListener> getListeners() {
		return listeners;
	}

	@Override
	public void install(DockTitleRequest request) {
	}

	@Override
	public void request(DockTitleRequest request) {
		request.answer(new GradientDockTitle(request.getTarget(), request.getVersion(), this));
	}

	@Override
	public void uninstall(DockTitleRequest request) {
	}
}
