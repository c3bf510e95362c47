package unnamed;

/** The data session of a store entry: the layer tree that an import or an edit works on. */
public class Session {
	private static Session[] sessions;

	private Layer rootLayer;

	/** Sets the sessions that are open. */
	public static void init(Session[] open) {
		sessions = open;
	}

	/** The sessions that are open, or null before any was. */
	public static Session[] current() {
		return sessions;
	}

	public Layer getRootLayer() {
		return rootLayer;
	}

	public void setRootLayer(Layer rootLayer) {
		this.rootLayer = rootLayer;
	}

	/** What tells the observers of the session's store about its changes; null without a layer tree in a store. */
	public ObserverRegistry getNotifier() {
		return rootLayer != null && rootLayer.getModel() != null ? rootLayer.getModel().getEvents() : null;
	}

	/** Drops the layer tree, so that the session starts empty. */
	public void reset() {
		this.rootLayer = null;
	}
}
