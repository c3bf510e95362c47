package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import geometry.Point2;

/**
 * Chooses the tiles of a layer that a view shows, nearest to the view's center first, within a time
 * budget (a {@link System#nanoTime()} deadline).
 */
public abstract class TileRenderer2 {

	/** Where the view looks: its heading, and whether it looks steeply up or down (near a pole). */
	protected static final class ViewDirection {
		private double angle;
		private double pitch;

		public double getAngle() {
			return angle;
		}

		public boolean isPolar() {
			return Math.abs(pitch) > Math.PI / 4;
		}

		public void set(double angle, double pitch) {
			this.angle = angle;
			this.pitch = pitch;
		}
	}

	/** The view the tiles are chosen for. */
	protected final DebugFlags view;
	protected final ViewDirection projection = new ViewDirection();

	protected TileRenderer2(DebugFlags view) {
		this.view = view;
	}

	/** Forgets the layer. */
	public abstract void clear();

	public abstract void setLayer(Renderer2 layer);

	/**
	 * Puts the tiles the view shows into the queue, each with its distance to the view center set;
	 * the others are hidden.
	 *
	 * @return {@code false} if the time budget ran out or no tiles are available
	 */
	protected abstract boolean selectVisibleTiles(TileCoord coord, Point2 viewCenterGeo, List<RenderTile> pendingQueue, long clockBudget);

	protected abstract boolean isReady();

	protected abstract Renderer2 getLayer();

	protected abstract TextureSource getGrid();

	/**
	 * Chooses the tiles for the view looking at {@code viewCenterGeo} (longitude and latitude) with the given heading
	 * and pitch and shows them, nearest first, while time is left.
	 *
	 * @return {@code false} if the time budget ran out or no tiles are available
	 */
	public boolean render(TileCoord coord, Point2 viewCenterGeo, double heading, double pitch, long clockBudget) {
		if (!isReady()) {
			return false;
		}
		projection.set(heading, pitch);
		List<RenderTile> pendingQueue = new ArrayList<>();
		boolean done = selectVisibleTiles(coord, viewCenterGeo, pendingQueue, clockBudget);
		Collections.sort(pendingQueue);
		for (RenderTile tile : pendingQueue) {
			if (!checkBudget(clockBudget)) {
				done = false;
				break;
			}
			tile.setState(Visibility.SHOWN);
		}
		return done;
	}

	/** Whether time is left before the deadline. */
	protected boolean checkBudget(long clockBudget) {
		return System.nanoTime() < clockBudget;
	}
}
