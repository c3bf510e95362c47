package unnamed;

import annotations.NotNull2;

import app.image.Source;

/**
 * The request for one image of a texture source: the source's loader with the format of the image (a
 * panorama, or a face or tile of a cube map), for the station the source belongs to.
 */
public class TileImage extends Source<ImageFormat2> {

	/** The faces of a cube map, each with an image of its own. */
	public static final ProjectionKey[] PROJECTIONS = { ProjectionKey.FRONT, ProjectionKey.BACK, ProjectionKey.LEFT,
			ProjectionKey.RIGHT, ProjectionKey.UP, ProjectionKey.DOWN };

	@NotNull2
	private final Candidate2 config;

	public TileImage(@NotNull2 Source<ImageFormat2> source, @NotNull2 Candidate2 config) {
		super(source);
		this.config = config;
	}

	/** The station the image belongs to. */
	@NotNull2
	public Candidate2 getLayout() {
		return config;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && config == ((TileImage) obj).config;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
