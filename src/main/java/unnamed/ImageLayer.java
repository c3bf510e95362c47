package unnamed;

import org.jogamp.java3d.Canvas3D;

import app.image.TextureResource;

/**
 * The tiles of a station's panorama, by column and row, drawn on a canvas; the panorama may wrap
 * around (its first column follows its last).
 */
public class ImageLayer extends Renderer2 {

	/** The texture tiles show in their debug state. */
	public static TextureResource debugTexture = TextureResource.getDefault();

	private final TaskParams params;
	private final RenderTile[][] tiles;
	private final boolean wrapping;

	public ImageLayer(Canvas3D context, TaskParams params, int columns, int rows, boolean wrapping) {
		super(context);
		this.params = params;
		this.tiles = new RenderTile[columns][rows];
		this.wrapping = wrapping;
	}

	/** The two sizes the panoramas are cut into tiles by (1 to {@link Limits#MAXIMUM}): across, and up (true). */
	private static int width = Limits.MAXIMUM / 2;
	private static int height = Limits.MAXIMUM / 2;

	/** The size the panoramas are cut by, across or up ({@code vertical}). */
	public static int getSize(boolean vertical) {
		return vertical ? height : width;
	}

	/** Sets the size the panoramas are cut by, across or up ({@code vertical}), within 1 to {@link Limits#MAXIMUM}. */
	public static void setSize(boolean vertical, int size) {
		int value = Math.max(1, Math.min(Limits.MAXIMUM, size));
		if (vertical) {
			height = value;
		} else {
			width = value;
		}
	}

	/** The panorama the tiles show. */
	public TaskParams getTaskParams() {
		return params;
	}

	/** The tiles, by column and then row; a missing tile is null. */
	public RenderTile[][] getTiles() {
		return tiles;
	}

	public void setTile(int column, int row, RenderTile tile) {
		tiles[column][row] = tile;
	}

	public boolean isWrapping() {
		return wrapping;
	}
}
