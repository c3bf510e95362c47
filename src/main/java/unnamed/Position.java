package unnamed;

/**
 * The place of a scan station in its project's catalog: the table (group) the station is listed
 * in, and the station as an entity the views select and mark.
 */
public class Position implements Entity2, Wrappable {
	private final Candidate2 station;

	public Position(Candidate2 station) {
		this.station = station;
	}

	/** The table of the project's catalog the station is listed in; null for a station without a project. */
	public ExportableTable getGroup() {
		Config2 project = station.getConfig();
		return project != null ? project.getCatalog().findTable(station) : null;
	}

	/** The station as an entity: this place. */
	public Entity2 getEntity() {
		return this;
	}

	/** The frame of the station: its position and orientation. */
	@Override
	public BaseElement getFrame() {
		return new BaseElement(station.getTransform());
	}

	@Override
	public Candidate2 getLocator() {
		return station;
	}

	/** A station is no node of the model. */
	@Override
	public Node2 getDefinition() {
		return null;
	}

	/** Whether the station is the one its project is at now. */
	@Override
	public boolean isSelected() {
		AppContext4 context = AppContext4.current();
		Project project = context != null ? context.getProject() : null;
		return project != null && station.sameAs(project.getCurrent());
	}

	/** Whether a point-of-view window shows the station now. */
	@Override
	public boolean isHovered() {
		PovWindow window = PovWindow.findActive();
		return window != null && window.isShowing(station);
	}
}
