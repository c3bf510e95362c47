package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Canvas3D;

/**
 * A layer of tiles drawn on a canvas. Tiles whose texture arrives fade in: the layer runs their fades.
 */
public abstract class Renderer2 {

	/** Whether tiles fade in when their texture arrives, rather than showing it at once. */
	public static boolean fadeEnabled = true;

	/** The canvas the tiles are drawn on. */
	public final Canvas3D context;

	private final List<RenderTile> fadingTiles = new CopyOnWriteArrayList<>();

	protected Renderer2(Canvas3D context) {
		this.context = context;
	}

	/** Takes a tile whose fade started; {@link #updateFades(long)} runs it until it is done. */
	public void addFadingTile(RenderTile tile) {
		if (!fadingTiles.contains(tile)) {
			fadingTiles.add(tile);
		}
	}

	/**
	 * Runs the fades one step, at the time {@code now} in milliseconds.
	 *
	 * @return whether fades are left
	 */
	public boolean updateFades(long now) {
		fadingTiles.removeIf(tile -> tile.updateFade(now));
		return !fadingTiles.isEmpty();
	}
}
