package unnamed;

import java.nio.file.Paths;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;

import app.image.TextureResource;
import geometry.Point3;

/**
 * Builds the tiles of a face of a cube map: a square of {@code cells} by {@code cells} quads, each with
 * the texture of its tile, while the whole face's texture stands in until a tile's own is loaded.
 */
public class TileMesh {

	/** The layer the tiles are drawn in. */
	public final Renderer2 palette;
	private final Point3 origin;
	private final Point3 right;
	private final Point3 down;
	private final int cells;
	private final TextureResource faceTexture;
	private final TextureResource[][] tileTextures;

	/**
	 * @param origin       the top left corner of the face
	 * @param right        the face's edge from left to right
	 * @param down         the face's edge from top to bottom
	 * @param faceTexture  the texture of the whole face
	 * @param tileTextures the textures of the tiles, by column and row
	 */
	public TileMesh(Renderer2 palette, Point3 origin, Point3 right, Point3 down, TextureResource faceTexture, TextureResource[][] tileTextures) {
		this.palette = palette;
		this.origin = origin;
		this.right = right;
		this.down = down;
		this.cells = tileTextures.length;
		this.faceTexture = faceTexture;
		this.tileTextures = tileTextures;
	}

	/** The quad of a cell, with texture coordinates over the whole tile; its corners go into {@code corners}. */
	public QuadArray buildQuad(int x, int y, Point3[] corners) {
		corners[0] = pointAt(x, y + 1);
		corners[1] = pointAt(x + 1, y + 1);
		corners[2] = pointAt(x + 1, y);
		corners[3] = pointAt(x, y);
		QuadArray quad = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2);
		float[] texture = { 0, 0, 1, 0, 1, 1, 0, 1 };
		for (int i = 0; i < 4; i++) {
			quad.setCoordinate(i, new org.jogamp.vecmath.Point3d(corners[i].x, corners[i].y, corners[i].z));
		}
		quad.setTextureCoordinates(0, 0, texture);
		return quad;
	}

	private Point3 pointAt(int column, int row) {
		double u = (double) column / cells;
		double v = (double) row / cells;
		return new Point3(origin.x + u * right.x + v * down.x, origin.y + u * right.y + v * down.y, origin.z + u * right.z + v * down.z);
	}

	/** The texture of the whole face. */
	public TextureResource resolveTexture() {
		return faceTexture;
	}

	/** The texture of the tile at the column and row. */
	public TextureResource resolveTextureAt(int x, int y) {
		return tileTextures[x][y];
	}

	/** The folder the tiles' resources are read from: the program's working folder. */
	public static String getResourceRoot() {
		return Paths.get("").toAbsolutePath().toString();
	}
}
