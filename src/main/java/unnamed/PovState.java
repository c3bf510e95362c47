package unnamed;

import geometry.Point3;

/**
 * What a point-of-view window shows, as its markers and its restore read it: where its viewer
 * stands and whether the viewer is shown, and the entity selected in it.
 */
public class PovState {

	/** The viewer of the window: where it stands, and whether it is shown. */
	public static final class Viewer {
		public Point3 position;
		public boolean visible;
	}

	public final Viewer viewer = new Viewer();

	public Entity2 selection;

	/** Set when the window moved to another station, until the station view followed. */
	public boolean locatorChanged;

	/** Set while the window renders. */
	public boolean rendering;
}
