package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import geometry.Direction;

import app.image.AbstractCache;
import image.TextureStore;
import app.image.BufferedImageSource;
import app.image.CacheEntry;
import app.image.FileKind;
import app.image.FolderIndex;
import app.image.FormatVersion;
import app.image.ImageCache;
import app.image.ImageFileLoader;
import app.image.LoadResult;
import app.image.Loader2;
import app.image.Source;
import app.image.Updater;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

public abstract class TextureSource implements Loader2<ImageFormat2>, Updater<Object>, Alignment2 {

	public static final String TYPE_NAME;

	private static final ImageFormat2[] DEFAULT_TYPES = { ImageFormat2.DEPTH_Z, ImageFormat2.COLOR_Z, ImageFormat2.COLOR_Z_X };

	protected static final ImageSize[] VARIANTS = { ImageSize.ORIG, ImageSize.Z, ImageSize.Z2 };
	protected static final ChannelType[] COLOR_MODES = { ChannelType.COLOR, ChannelType.GRAY };

	public static final String PROP_NAME;
	public static final String PROP_KEY;

	@NotNull2
	private final Candidate2 config;
	@Nullable
	protected Path path;
	private double angle;
	private boolean angleFixed = false;

	@Nullable
	protected Loader2<ImageFormat2> loader;
	@NotNull2
	private ImageCache mode = AbstractCache.imageCache;

	protected TextureSource( @NotNull2 Candidate2 candidate, @Nullable Path path ) {
		this.config = Objects.requireNonNull( candidate );
		load( path );
	}

	@Nullable
	private Loader2<ImageFormat2> createLoader( @Nullable Path path ) {
		if ( !config.isLoadable() )
			return null;
		if ( path == null )
			path = findFile( config );
		return path != null ? FolderIndex.open( path, this ) : new ImageFileLoader( this );
	}

	/**
	 * @return true if a loader is available afterwards
	 */
	public boolean load( @Nullable Path path ) {
		setLoader( createLoader( path ) );
		return hasLoader();
	}

	public abstract ProjectionType getKind();

	public boolean isCubeMap() {
		return getKind() == ProjectionType.CUBE_MAP;
	}

	protected abstract String getFormatName();

	@NotNull2
	public Candidate2 getConfig() {
		return config;
	}

	@Nullable
	public Loader2<ImageFormat2> getLoader() {
		if ( loader == null )
			loader = createLoader( (Path)null );
		return loader;
	}

	protected void setLoader( Loader2<ImageFormat2> loader ) {
		this.loader = loader;
	}

	public boolean isDirectLoader() {
		return getLoader() instanceof FolderIndex;
	}

	public boolean isFallbackLoader() {
		return getLoader() instanceof ImageFileLoader;
	}

	public boolean hasLoader() {
		return getLoader() != null;
	}

	public void setPath( Path path ) {
		this.path = path;
	}

	public Path getPath() {
		return this.path;
	}

	protected abstract long sumOf( ImageFormat2[] types );

	/**
	 * Sums scoreOf over the given types, or over the default types if none are given.
	 */
	protected final long sumFirst( ImageFormat2... types ) {
		return Stream.of( withDefaultTypes( types ) ).mapToLong( this::scoreOf ).sum();
	}

	/**
	 * Sums rankOf over the given types, or over the default types if none are given.
	 */
	protected final long sumSecond( ImageFormat2... types ) {
		return Stream.of( withDefaultTypes( types ) ).mapToLong( this::rankOf ).sum();
	}

	private ImageFormat2[] withDefaultTypes( ImageFormat2... types ) {
		return CollectionUtils.isEmpty( types ) ? DEFAULT_TYPES : types;
	}

	@NotNull2
	protected static List<File> listFiles( @Nullable Candidate2 candidate ) {
		Path path = sidecarPath( candidate );
		if ( !Environment.isDirectory( path ) )
			return new ArrayList<>();
		FileExtension format = formatFor( candidate.isArchive() );
		return Environment.listFiles( path.toFile(), format, false );
	}

	public static boolean exists( @Nullable Candidate2 candidate ) {
		Path path = sidecarPath( candidate );
		if ( path == null || !Environment.isDirectory( path ) )
			return false;

		return true;
	}

	@Nullable
	private static Path sidecarPath( @Nullable Candidate2 candidate ) {
		if ( candidate == null )
			return null;
		Path base = candidate.getPath();
		if ( base == null )
			return null;
		return base.getParent().resolve( STRINGS[5] );
	}

	@Nullable
	public static Path findFile( @Nullable Candidate2 candidate ) {
		var files = listFiles( candidate );
		if ( files.isEmpty() )
			return null;
		return files.get( 0 ).toPath();
	}

	@Nullable
	public Path getDefaultPath() { return TextureSource.findFile( getConfig() ); }

	protected abstract long scoreOf( ImageFormat2 type );

	protected abstract long rankOf( ImageFormat2 type );

	public double getAngle() {
		return this.angle;
	}

	public void setAngle( double angle ) {
		this.angle = CollectionUtils.clamp( angle, -1.57, 1.57 );
	}

	public boolean isAngleFixed() {
		return this.angleFixed;
	}

	public void fixAngle( double angle ) {
		this.angleFixed = true;
		setAngle( angle );
	}

	private BaseTask attachment;

	public BaseTask getAttachment() {
		return attachment;
	}

	/** Sets the job that works on the images. */
	public void setAttachment( BaseTask attachment ) {
		this.attachment = attachment;
	}

	public ImageExportTask getExportTask() {
		return ( getAttachment() instanceof ImageExportTask ) ? (ImageExportTask)getAttachment() : null;
	}

	public ImageKernelRunner getKernelRunner() {
		return ( getAttachment() instanceof ImageKernelRunner ) ? (ImageKernelRunner)getAttachment() : null;
	}

	public abstract void apply( TextureStore cache );

	@Deprecated
	public abstract void applyTo( TextureStore applier, ImageFormat2... types );

	public abstract void reset();

	protected abstract boolean matchesAny( Predicate<ImageFormat2> predicate );

	protected abstract boolean isReady();

	protected abstract void prepare();

	protected abstract boolean isBusy();

	/**
	 * @return true if the type is supported, false otherwise
	 */
	public abstract boolean supports( ImageFormat2 type );

	public final ImageFormat2 firstAccepted( ImageFormat2... types ) {
		return Stream.of( types ).filter( this::accepts ).findFirst().orElse( null );
	}

	/**
	 * @return true if this image can be used for the given type, false otherwise
	 */
	public abstract boolean accepts( ImageFormat2 type );

	public void applyOptions( Map<String,String> options ) {
		options.forEach( this::applyOption );
	}

	public void applyEntries( LabeledEntry[] options ) {
		Stream.of( options ).forEach( this::applyEntry );
	}

	protected final boolean applyOption( String name, String value ) {
		return applyOptionWithIndex( name, value, -1 );
	}

	protected final boolean applyEntry( LabeledEntry entry ) {
		return entry.hasDescription ? applyOptionWithIndex( entry.name, entry.description, entry.order ) : false;
	}

	/**
	 * Applies a single named option; parse errors are logged, using the row when it is not -1.
	 */
	protected boolean applyOptionWithIndex( String name, String value, int row ) {
		boolean debug = RenderState.isDebug();
		try {
			String key = name.toLowerCase();
			if ( key.equals( STRINGS[4] ) ) {
				fixAngle( Double.parseDouble( value ) );
				if ( debug )
					return true;
			} else if ( !key.equals( STRINGS[0] ) )
				return false;

			if ( isAngleFixed() )
				return true;
			double angle = Double.parseDouble( value );
			if ( angle >= 0 ) {
				Log.Log.error( new StringBuilder( STRINGS[14] ).append( getConfig().getName() ).append( STRINGS[11] ).append( angle ).append( STRINGS[13] ).toString() );
				angle = -1.225;
			}
			setAngle( angle );
			return debug;
		} catch ( NumberFormatException nfe ) {
			if ( row != -1 )
				Log.Log.error( MessageFormat.format( STRINGS[15], getConfig().getName(), row ) );
			if ( row == -1 || !debug )
				Log.Log.error( MessageFormat.format( STRINGS[6], getConfig().getName() ) );

			Log.Log.error( MessageFormat.format( STRINGS[9], value ) );
			Log.Log.error( STRINGS[3] );
			return false;
		}
	}

	protected abstract boolean isEnabled();

	protected abstract Debug createHandle( ListItem item );

	protected abstract void initialize();

	protected abstract void setPreload( boolean preload );

	public Path getConfigPath() {
		return config.getPath();
	}

	public Path getAltPath() {
		return config.getAltPath();
	}

	public final String getName() {
		return getConfig().getName();
	}

	public boolean isArchive() {
		return getConfig().isArchive();
	}

	@Deprecated
	public abstract int getCount();

	/**
	 * @return the texture type best matching the parameters. It may or may not be supported.
	 */
	protected ImageFormat2 findBest( ImageFormat2 type, boolean sibling ) {
		boolean tracing = RenderState.isTracing();

		if ( getConfig().isIgnored() )
			return null;
		if ( getConfig().isArchive() )
			return ImageFormat2.COLOR_ORIG;
		if ( accepts( type ) )
			return type;
		if ( type == null )
			type = ImageFormat2.COLOR_ORIG;

		if ( type.getType() == ChannelType.DEPTH )
			return findNext( type, sibling );

		int base = -1;
		for ( int i = 0; i < COLOR_MODES.length; i++ ) {
			if ( COLOR_MODES[i] == type.getType() ) {
				base = i;
				if ( !tracing )
					break;
			}
		}
		if ( base == -1 ) {
			Log.Log.error( STRINGS[7] + type );

			return null;
		}
		for ( int i = base; i < COLOR_MODES.length; i++ ) { // use the base mode from the type as scan origin
			ImageFormat2 found = type.withType( COLOR_MODES[i] );
			for ( int j = 0; j < 2; j++ ) {
				for ( int k = 0; k < 2; k++ ) {
					if ( accepts( found ) )
						return found;
					found = found.toggleFlipped();
				}
				found = found.toggleShared();
			}
		}
		return findNext( type, sibling );
	}

	/**
	 * Scans the size variants upwards when wide is set, downwards otherwise.
	 * @return the first accepted variant of the type, or null if none is accepted
	 */
	public ImageFormat2 findNext( ImageFormat2 type, boolean wide ) {
		int step = 1;
		int max = VARIANTS.length;
		int i = wide ? 0 : max - 1; // this is the origin point
		if ( !wide )
			step = -1;
		for ( ; i >= 0 && i < max; i += step ) {
			ImageFormat2 found = type.withLayout( VARIANTS[i] );
			if ( accepts( found ) )
				return found;
		}
		return null;
	}

	protected abstract CompletableFuture<Boolean> loadAsync();

	public abstract GeometryRenderer createJob( Direction direction, List<AbstractSelection> boundaries, Filter testMask, List<AbstractSelection> clipBounds, Predicate<ColoredPoint> check );

	public abstract double measure( ImageFormat2 type );

	public abstract boolean render( boolean allowSize, float hCut, float vCut, float fTiles, Consumer<String> consumer, FormatVersion format, int maxsize, int base );

	public abstract boolean isOpaque();

	public void copyFrom( TextureSource other ) {
		this.path = other.path;
		this.angle = other.angle;
		this.angleFixed = other.angleFixed;
	}

	@Override
	public boolean matches( CacheEntry<?> entry ) {
		return this.getConfig().isUpdatable();
	}

	protected final Loader2<Path> getSource() {
		return ( cache, source, args ) -> FileKind.GENERIC.loadValue( cache, config.getSourcePath(), args );
	}

	public abstract String describe( @NotNull2 ImageFormat2 type );

	@Override
	public LoadResult load( @NotNull2 AbstractCache cache, @NotNull2 Source<ImageFormat2> key, Object... args ) {
		return getLoader().load( cache, key, args );
	}

	@Override
	public LoadResult loadValue( AbstractCache cache, ImageFormat2 type, Object... args ) {
		if ( cache != mode )
			return Loader2.FACTORY.loadValue( cache, STRINGS[17] );
		if ( !hasLoader() )
			createLoader( (Path)null );
		return getLoader().loadValue( cache, type, args );
	}

	public TileImage wrap( ImageFormat2 type ) {
		Source<ImageFormat2> source = new Source<>( this, type );
		return new TileImage( source, config );
	}

	public abstract String getTypeName();

	@NotNull2
	public static TextureSource create( @NotNull2 Candidate2 candidate ) {
		if ( CubeMapTexture.isSupported( candidate ) )
			return new CubeMapTexture( candidate );
		return new TaskParams( candidate );
	}

	public Stream<TileImage> streamAll() {
		return ImageFormat2.allVariants().flatMap( this::streamSupported );
	}

	protected abstract Stream<TileImage> streamFor( ImageFormat2 type );

	public final Stream<TileImage> streamSupported( ImageFormat2 type ) {
		return streamFor( type ).filter( request -> mode.getDescriptor( request ).isValid() );
	}

	protected abstract boolean isSplit();

	public abstract boolean isValid();

	@Override
	public Object getValue( Property property ) {
		return config.getValue( property );
	}

	@Override
	public boolean setValue( Property property, Object value, boolean flag ) {
		return config.setValue( property, value, flag );
	}

	public BufferedImageSource resolve2( TileImage request ) {
		return mode.loadSource( request );
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract String getVendor();

	public abstract String getVersion();

	public abstract void setTitle( String title );

	public FileExtension getDefaultFormat() {
		return formatFor( isArchive() );
	}

	@NotNull2
	public ImageCache getMode() {
		return mode;
	}

	void setMode( @NotNull2 ImageCache mode ) {
		this.mode = Objects.requireNonNull( mode );
	}

	protected static FileExtension formatFor( boolean archive ) {
		return archive ? FileChecks.ARCHIVE : FileChecks.STANDARD;
	}

	public Path resolveFor( boolean create ) {
		return create ? buildPath( isArchive(), getName() ) : getDefaultPath();
	}

	protected static Path buildPath( boolean archive, String name ) {
		return Paths.get( name + formatFor( archive ).getDottedExtension() );
	}

	public static boolean saveTo( @NotNull2 Path dst, @NotNull2 Candidate2 candidate ) throws OutOfMemoryError, IOException {
		return saveWith( dst, candidate, null );
	}

	public static boolean saveWith( @NotNull2 Path dst, @NotNull2 Candidate2 candidate, @Nullable ImageFormat format ) throws OutOfMemoryError, IOException {
		var params = candidate.getTaskParams();
		if ( params == null )
			throw new IllegalArgumentException( STRINGS[8] + candidate.getName() );
		if ( !candidate.hasType( ImageFormat2.COLOR_Z ) )
			throw new IllegalArgumentException( STRINGS[16] + candidate.getName() + STRINGS[1] + ImageFormat2.COLOR_Z.toString() );
		return saveImageWith( dst, params.getLayer( ImageFormat2.COLOR_Z ).getImage(), format );
	}

	public static boolean saveImage( @NotNull2 Path dst, @NotNull2 BufferedImage input ) throws OutOfMemoryError, IOException {
		return saveImageWith( dst, input, null );
	}

	public static boolean saveImageWith( @NotNull2 Path dst, @NotNull2 BufferedImage input, @Nullable ImageFormat format ) {
		if ( format != null )
			dst = format.applyTo( dst, true );
		var tmp = ImageOps.scale( input, ImageSize.TB.getWidth(), ImageSize.TB.getHeight() );
		return ImageOps.write( tmp, dst, format );
	}

	private final static String[] STRINGS;

	// decodes the string table from two encoded parts
	static {
		String[] strings = new String[18];
		int count = 0;
		String encoded = "";
		int encSize = "".length();
		char chunkSize = '\u000f';
		int key = 23;
		boolean lastPart = false;
		int pos = -1;
		while ( true ) {
			char[] stringChars = encoded.substring( ++pos, pos + chunkSize ).toCharArray();
			int i = 0;
			do {
				int mask;
				switch ( i % 7 ) {
				case 0:
					mask = 73;
					break;
				case 1:
					mask = 51;
					break;
				case 2:
					mask = 71;
					break;
				case 3:
					mask = 83;
					break;
				case 4:
					mask = 19;
					break;
				case 5:
					mask = 45;
					break;
				default:
					mask = 72;
					break;
				}
				stringChars[i] = (char)( stringChars[i] ^ ( key ^ mask ) );
				i++;
			} while ( i < stringChars.length );
			strings[count++] = new String( stringChars ).intern();
			if ( ( pos += chunkSize ) < encSize ) {
				chunkSize = encoded.charAt( pos );
				continue;
			}
			if ( lastPart )
				break;
			lastPart = true;
			encoded = "";
			encSize = "".length();
			chunkSize = '\b';
			pos = -1;
			key = 52;
		}
		STRINGS = strings;
		PROP_NAME = STRINGS[10];
		TYPE_NAME = STRINGS[12];
		PROP_KEY = STRINGS[2];
	}

}
