package unnamed;

import java.nio.file.Paths;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.QuadArray;

import app.image.TextureResource;
import geometry.Point3;
import geometry.Vector3;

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

	/**
	 * The tiles of the face {@code key} of the station's cube map, on a cube of half side {@code size} around the
	 * station, with the textures of the format; the tiles are drawn on the view's canvas.
	 */
	public TileMesh(CubeMapTexture cube, ProjectionKey key, float size, TileView view, ImageFormat2 format) {
		this(new ImageLayer(view.viewer.getCanvas(), cube.getConfig().getTaskParams(), cube.getGridSize(),
				cube.getGridSize(), false), faceCorner(key, size), faceEdge(key, size, false), faceEdge(key, size, true),
				cube.imageFor(key, format), tileTextures(cube, key, format));
	}

	/** The up direction of a face as seen from inside the cube: y, or z for the faces up and down. */
	private static Vector3 faceUp(ProjectionKey key) {
		switch (key) {
			case UP:
				return new Vector3(0, 0, 1);
			case DOWN:
				return new Vector3(0, 0, -1);
			default:
				return new Vector3(0, 1, 0);
		}
	}

	private static Vector3 faceRight(ProjectionKey key) {
		Vector3 right = new Vector3();
		right.cross(key.direction(), faceUp(key));
		return right;
	}

	/** The top left corner of the face. */
	private static Point3 faceCorner(ProjectionKey key, float size) {
		Vector3 d = key.direction();
		Vector3 up = faceUp(key);
		Vector3 right = faceRight(key);
		return new Point3(size * (d.x + up.x - right.x), size * (d.y + up.y - right.y), size * (d.z + up.z - right.z));
	}

	/** The face's edge from left to right, or from top to bottom ({@code down}). */
	private static Point3 faceEdge(ProjectionKey key, float size, boolean down) {
		Vector3 edge = down ? faceUp(key) : faceRight(key);
		double length = down ? -2.0 * size : 2.0 * size;
		return new Point3(edge.x * length, edge.y * length, edge.z * length);
	}

	private static TextureResource[][] tileTextures(CubeMapTexture cube, ProjectionKey key, ImageFormat2 format) {
		int cells = cube.getGridSize();
		TextureResource[][] textures = new TextureResource[cells][cells];
		for (int x = 0; x < cells; x++) {
			for (int y = 0; y < cells; y++) {
				textures[x][y] = cells == 1 ? cube.imageFor(key, format) : cube.imageAt(key, format, x, y);
			}
		}
		return textures;
	}

	/** The tile of the cell at the column and row. */
	public QuadTile tileAt(int x, int y) {
		return new QuadTile(this, x, y);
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

	private static String resourceRoot;

	/** Sets the folder the tiles' resources are read from; an empty one stands for the working folder. */
	public static void setResourceRoot(String root) {
		resourceRoot = root;
	}

	/** The folder the tiles' resources are read from: the one set, else the program's working folder. */
	public static String getResourceRoot() {
		return resourceRoot != null && !resourceRoot.isEmpty() ? resourceRoot : Paths.get("").toAbsolutePath().toString();
	}
}
