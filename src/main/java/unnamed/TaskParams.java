package unnamed;

import annotations.NotNull2;

import geometry.Direction;

import app.image.BufferedImageSource;
import app.image.CacheEntry;
import app.image.FormatVersion;
import image.TextureStore;

import java.awt.Dimension;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

/**
 * The panorama images of a station: one image file for each format (channel, size, flipped, shared),
 * found by its loader beside the station or in the station's index. An image is loaded into the
 * source's cache when it is asked for.
 */
public class TaskParams extends TextureSource {

	private String title;
	private volatile CompletableFuture<Boolean> loading;

	// how the panorama was split into tiles (see TileRenderer)
	private Dimension originalSize;
	private Dimension scaledSize;
	private int rowCount;
	private int borderWidth;
	private double threshold;
	private int level;
	private String tilingMode;

	private java.nio.FloatBuffer depthBuffer;

	/** The depth of each pixel of the frame, as the last render read it back from the device. */
	public java.nio.FloatBuffer getDepthBuffer() {
		return depthBuffer;
	}

	public void setDepthBuffer( java.nio.FloatBuffer depthBuffer ) {
		this.depthBuffer = depthBuffer;
	}

	public TaskParams( @NotNull2 Candidate2 candidate ) {
		super( candidate, null );
		this.title = candidate.getName();
	}

	/**
	 * The file name of the image of a format: the base name with the tags of the image's channel,
	 * of its size when {@code sized} is set, and of its flipped and shared variants.
	 */
	public static String fileNameFor( @NotNull2 ImageFormat2 format, String baseName, boolean sized ) {
		StringBuilder name = new StringBuilder( baseName );
		switch ( format.getType() ) {
		case GRAY:
			name.append( "_g" );
			break;
		case DEPTH:
			name.append( "_d" );
			break;
		default:
			break;
		}
		if ( sized )
			name.append( format.getLayout().getTag() );
		if ( format.isFlipped() )
			name.append( "_x" );
		if ( format.isShared() )
			name.append( "_y" );
		return name.toString();
	}

	/**
	 * The file of a tile of an image that is split into tiles: in the folder, the prefix, the image's
	 * file name, the kind of tile and the tile's row and column.
	 */
	public static Path tilePath( int row, int column, Path directory, String prefix, String kind, String name, ImageFormat2 format ) {
		return directory.resolve( prefix + fileNameFor( format, name, true ) + "_" + kind + "_" + row + "_" + column + ImageFormat.JPG.getDottedExtension() );
	}

	/** The size of the original image the tiles were cut from. */
	public Dimension getOriginalSize() {
		return originalSize;
	}

	public void setOriginalSize( Dimension originalSize ) {
		this.originalSize = originalSize;
	}

	/** The size the image was scaled to before it was cut into tiles. */
	public Dimension getScaledSize() {
		return scaledSize;
	}

	public void setScaledSize( Dimension scaledSize ) {
		this.scaledSize = scaledSize;
	}

	/** The number of rows of tiles: half the columns, as a panorama goes round twice as far as up. */
	public int getSpan() {
		return rowCount / 2;
	}

	public void setRowCount( int rowCount ) {
		this.rowCount = rowCount;
	}

	/** The pixels each tile repeats of its neighbours at its edges. */
	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth( int borderWidth ) {
		this.borderWidth = borderWidth;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold( double threshold ) {
		this.threshold = threshold;
	}

	/** The mipmap level of the tiles. */
	public int getLevel() {
		return level;
	}

	public void setLevel( int level ) {
		this.level = level;
	}

	/** The name of the way the tiles were made. */
	public String getTilingMode() {
		return tilingMode;
	}

	public void setMode( String tilingMode ) {
		this.tilingMode = tilingMode;
	}

	/** The image of a format, from the source's cache. */
	@NotNull2
	public BufferedImageSource getLayer( @NotNull2 ImageFormat2 format ) {
		return getMode().loadSource( wrap( format ) );
	}

	/** The cache key of the image of a format. */
	@NotNull2
	public TileImage locate( @NotNull2 ImageFormat2 format ) {
		return wrap( format );
	}

	/** The image of a located format, from the source's cache. */
	@NotNull2
	public BufferedImageSource openSource( @NotNull2 TileImage image ) {
		return getMode().loadSource( image );
	}

	/** The depth image of a format; the owner's condition listens to the cached image while the owner lives. */
	public app.image.ImageData loadImageData( @NotNull2 ImageFormat2 format, app.image.Condition<? super java.awt.image.BufferedImage> owner ) {
		BufferedImageSource source = getLayer( format );
		if ( owner != null )
			source.addListener( owner );
		return app.image.ImageData.fromImage( source.getImage() );
	}

	/** The image file of the source: its own path, else the one found beside the candidate. */
	private Path imageFile() {
		return getPath() != null ? getPath() : getDefaultPath();
	}

	/** The folder of the source's image file (absolute, or relative to the candidate's directory). */
	public String getFolder() {
		Path file = imageFile();
		return file == null || file.getParent() == null ? "" : file.getParent().toString();
	}

	/** The file name of the source's image file; the title without one. */
	public String getFileName() {
		Path file = imageFile();
		return file == null ? title : file.getFileName().toString();
	}

	/** The rows of a tile of the given height once scaled as the panorama was split; the height itself unscaled. */
	public int scaledHeight( int height ) {
		if ( scaledSize == null || originalSize == null || originalSize.height <= 0 )
			return height;
		return (int)Math.round( (double)height * scaledSize.height / originalSize.height );
	}

	/** The pixels of the original image that one pixel of the scaled image covers across, at least 1. */
	public int getSampleCount() {
		if ( scaledSize == null || originalSize == null || scaledSize.width <= 0 )
			return 1;
		return Math.max( 1, (int)Math.ceil( (double)originalSize.width / scaledSize.width ) );
	}

	/** The row of the horizon in a panorama of {@code rows} rows whose top row lies at {@code startAngle} radians below it. */
	public static int createIndex( int rows, double startAngle ) {
		return (int)Math.round( -startAngle / ( Math.PI / rows ) );
	}

	@Override
	public ProjectionType getKind() {
		return ProjectionType.PANORAMIC;
	}

	@Override
	protected String getFormatName() {
		return getTypeName();
	}

	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}

	@Override
	public String describe( @NotNull2 ImageFormat2 type ) {
		return fileNameFor( type, getName(), true );
	}

	@Override
	public boolean accepts( ImageFormat2 type ) {
		return hasLoader() && getMode().getDescriptor( wrap( type ) ).isValid();
	}

	@Override
	public boolean supports( ImageFormat2 type ) {
		return accepts( type );
	}

	@Override
	protected long scoreOf( ImageFormat2 type ) {
		return accepts( type ) ? getLayer( type ).getWeight() : 0;
	}

	@Override
	protected long rankOf( ImageFormat2 type ) {
		return accepts( type ) ? getLayer( type ).getByteSize( false ) : 0;
	}

	@Override
	protected long sumOf( ImageFormat2[] types ) {
		return sumFirst( types );
	}

	/** The megapixels of the image of the format; 0 when there is none. */
	@Override
	public double measure( ImageFormat2 type ) {
		if ( !accepts( type ) )
			return 0;
		BufferedImageSource layer = getLayer( type );
		return (double)layer.getWidth2() * layer.getHeight2() / 1e6;
	}

	/** A panorama keeps its images in the cache, not in a texture store. */
	@Override
	public void apply( TextureStore cache ) {
	}

	@Override
	@Deprecated
	public void applyTo( TextureStore applier, ImageFormat2... types ) {
	}

	/** Forgets the loader and what was loaded, so both are made anew when next needed. */
	@Override
	public void reset() {
		setLoader( null );
		loading = null;
	}

	@Override
	protected boolean matchesAny( Predicate<ImageFormat2> predicate ) {
		return Stream.of( ImageFormat2.COLOR_ORIG, ImageFormat2.COLOR_Z, ImageFormat2.GRAY_ORIG, ImageFormat2.GRAY_Z, ImageFormat2.DEPTH_ORIG,
				ImageFormat2.DEPTH_Z ).filter( this::accepts ).anyMatch( predicate );
	}

	/** Loads the default color image in the background; the future tells whether it was found. */
	@Override
	protected CompletableFuture<Boolean> loadAsync() {
		CompletableFuture<Boolean> current = loading;
		if ( current == null ) {
			current = CompletableFuture.supplyAsync( () -> accepts( ImageFormat2.DEFAULT_COLOR ) && getLayer( ImageFormat2.DEFAULT_COLOR ).getImage() != null );
			loading = current;
		}
		return current;
	}

	@Override
	protected boolean isReady() {
		CompletableFuture<Boolean> current = loading;
		return current != null && current.isDone();
	}

	@Override
	protected void prepare() {
		loadAsync();
	}

	@Override
	protected boolean isBusy() {
		CompletableFuture<Boolean> current = loading;
		return current != null && !current.isDone();
	}

	@Override
	protected boolean isEnabled() {
		return getConfig().isLoadable();
	}

	@Override
	protected Debug createHandle( ListItem item ) {
		if ( !isEnabled() )
			return Debug.SKIPPED;
		prepare();
		return hasLoader() ? Debug.SUCCESS : Debug.UNPREPARED;
	}

	@Override
	protected void initialize() {
		prepare();
	}

	@Override
	protected void setPreload( boolean preload ) {
		if ( preload )
			prepare();
	}

	@Override
	@Deprecated
	public int getCount() {
		return hasLoader() ? 1 : 0;
	}

	@Override
	public GeometryRenderer createJob( Direction direction, List<AbstractSelection> boundaries, Filter testMask, List<AbstractSelection> clipBounds, Predicate<ColoredPoint> check ) {
		throw new NotSupportedException();
	}

	/** A panorama is shown as it is: there is nothing to render into tiles. */
	@Override
	public boolean render( boolean allowSize, float hCut, float vCut, float fTiles, Consumer<String> consumer, FormatVersion format, int maxsize, int base ) {
		return false;
	}

	/** A panorama covers the whole view. */
	@Override
	public boolean isOpaque() {
		return true;
	}

	@Override
	protected Stream<TileImage> streamFor( ImageFormat2 type ) {
		return Stream.of( wrap( type ) );
	}

	@Override
	protected boolean isSplit() {
		return false;
	}

	@Override
	public boolean isValid() {
		return accepts( ImageFormat2.COLOR_ORIG ) || accepts( ImageFormat2.COLOR_Z );
	}

	/** The number of columns of tiles the panorama is cut into. */
	@Override
	public int getWidth() {
		return rowCount;
	}

	/** The number of rows of tiles the panorama is cut into. */
	@Override
	public int getHeight() {
		return getSpan();
	}

	/** The size in pixels of the panorama's color image, the original else the reduced one; 0 by 0 without one. */
	public Dimension getImageSize() {
		if ( !isValid() )
			return new Dimension();
		BufferedImageSource image = getLayer( firstAccepted( ImageFormat2.COLOR_ORIG, ImageFormat2.COLOR_Z ) );
		return new Dimension( image.getWidth2(), image.getHeight2() );
	}

	@Override
	public String getVendor() {
		return getFormatName();
	}

	@Override
	public String getVersion() {
		return title;
	}

	@Override
	public void setTitle( String title ) {
		this.title = title;
	}

	/** An image of the station changed: what was loaded is loaded anew when next needed. */
	@Override
	public void update( Object value, CacheEntry<? extends Object> entry ) {
		loading = null;
	}
}
