package unnamed;

/**
 * The map view of a context: the scene seen from above, on which the stations and the places of the
 * point-of-view windows are marked as its display settings say.
 */
public class MapPanel extends DebugFlags {
	private static final long serialVersionUID = 1L;

	public MapPanel(AppContext4 context, boolean renderAll) {
		super(context, false, renderAll, ViewMode.TOP_VIEW);
	}

	/** How the map marks the stations and the views: the shared display settings. */
	public DisplaySettings getDisplaySettings() {
		return DisplaySettings.getInstance();
	}

	/** The space (the project) whose stations the map shows: the session's current one. */
	public ColorScale getLayer() {
		AppContext5 session = AppContext5.getInstance();
		return session != null ? session.getColorScale() : null;
	}
}
