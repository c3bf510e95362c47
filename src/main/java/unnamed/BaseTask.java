package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import app.image.BufferedImageSource;
import app.image.Condition;
import app.image.ImageData;
import app.opencl.BenchmarkUtil;
import app.opencl.ClArray;

import geometry.Point3;
import geometry.Transform;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A job that works on the images of a station (its {@link TaskParams}), such as an image export; the
 * texture source of the station can hold the one that runs on it ({@link TextureSource#getAttachment()}).
 */
public abstract class BaseTask {

	@NotNull2
	protected final TaskParams params;
	private boolean busy;
	private boolean active;
	/** The size of the frame the job renders: the station's panorama, else a reduced one. */
	protected final Dimension frameSize;
	/** The size of the job's image, once it has one. */
	protected Dimension dimension = new Dimension();
	/** The outcome of the last run; {@link Debug#UNKNOWN} while one runs. */
	protected Debug lastResult = Debug.UNKNOWN;
	protected Debug status = Debug.UNKNOWN;
	/** The tiles the job renders, made by {@link #buildTiles()}. */
	protected List<LoadResult> tiles = new ArrayList<>();
	/** The device buffers of a kernel run: its output and its input (the frame's depth). */
	protected ClArray<?> clBuffer;
	protected ClArray<FloatBuffer> kernelInput;
	private final TaskSettings settings;
	private final ReentrantLock imageLock = new ReentrantLock();
	private int state;
	private Transform transform;
	private ImageStore store;
	private FrameRenderer renderer;
	private FrameBuffers buffers;
	private BufferedImageSource cache;
	private ImageData imageData;
	private ImageData resultImage;
	private final List<Object> filters = new ArrayList<>();
	private final List<Object> specialFilters = new ArrayList<>();

	protected BaseTask( @NotNull2 TaskParams params ) {
		this.params = Objects.requireNonNull( params );
		this.settings = new TaskSettings( params );
		Dimension size = params.getOriginalSize();
		this.frameSize = size != null && size.width > 0 && size.height > 0 ? new Dimension( size )
				: new Dimension( ImageSize.Z.getWidth(), ImageSize.Z.getHeight() );
	}

	/** The station the job works on. */
	public Candidate2 getCandidate() {
		return params.getConfig();
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy( boolean busy ) {
		this.busy = busy;
	}

	public boolean isActive() {
		return active;
	}

	/** Makes the job the one the station shows, or not. */
	public void setActive( boolean active ) {
		this.active = active;
	}

	/** Puts the job back to its start: not busy, not active. */
	public void resetState() {
		busy = false;
		active = false;
		renderer = null;
	}

	/** The step of its run the job is at (0 at its start). */
	public int getState() {
		return state;
	}

	public void setState( int state ) {
		this.state = state;
	}

	/** Makes the job the one that the station's images hold. */
	public void select( BaseTask task ) {
		params.setAttachment( task );
	}

	public TaskSettings getSettings() {
		return settings;
	}

	/** The images the job makes, saved to the station's folder. */
	public ImageStore getStore() {
		if ( store == null ) {
			store = new ImageStore( getCandidate().getDirectory() );
		}
		return store;
	}

	public Transform getTransform() {
		return transform;
	}

	public void setTransform( @Nullable Transform transform ) {
		this.transform = transform;
	}

	/** The angle one pixel of the frame spans, in radians. */
	public double getFieldOfView() {
		return 2 * Math.PI / frameSize.width;
	}

	/** The OpenCL device the job renders with. */
	protected BenchmarkUtil clContext() {
		return BenchmarkUtil.getRenderer();
	}

	/** Whether the OpenCL device can be used. */
	protected boolean isOclReady() {
		return clContext().isAvailable();
	}

	public FrameBuffers getBuffers() {
		if ( buffers == null ) {
			buffers = new FrameBuffers( clContext() );
		}
		return buffers;
	}

	public FrameRenderer getRenderer() {
		if ( renderer == null ) {
			renderer = new FrameRenderer( frameSize );
		}
		return renderer;
	}

	/** The image the job works on. */
	public ImageData getCurrentImage() {
		return imageData;
	}

	public void setImageData( @Nullable ImageData imageData ) {
		this.imageData = imageData;
	}

	/** The cache entry of the job's image, kept while the job holds it. */
	protected BufferedImageSource getCache() {
		return cache;
	}

	public void setCache( @Nullable BufferedImageSource cache ) {
		this.cache = cache;
	}

	/** Takes the size of the image in hand, and drops the result made of an earlier one. */
	public void refreshImage() {
		ImageData image = getCurrentImage();
		dimension = image != null ? new Dimension( image.getWidth(), image.getHeight() ) : new Dimension( frameSize );
		resultImage = null;
	}

	/** The mask of the image's pixels that hold data; the job's cached image by default. */
	public BufferedImageSource getAlphaMask() {
		return cache;
	}

	/** Makes an empty image of the frame's size to work on when none is given. */
	protected boolean initBlankImage() {
		setImageData( ImageData.fromImage( new BufferedImage( frameSize.width, frameSize.height, BufferedImage.TYPE_INT_ARGB ) ) );
		return true;
	}

	/** Takes the image to work on; false when the job can't. */
	protected boolean acceptImage( ImageData image ) {
		setImageData( image );
		return true;
	}

	/** Takes the result of a run; false when the job keeps none. */
	protected boolean acceptResult( ImageData image ) {
		resultImage = image;
		return true;
	}

	/** Loads the image to work on, a blank one when none is given. */
	protected Debug loadImage( @Nullable ImageData image ) {
		boolean loaded = image != null ? acceptImage( image ) : initBlankImage();
		if ( loaded ) {
			refreshImage();
		}
		return loaded ? Debug.SUCCESS : Debug.UNPREPARED;
	}

	/** An empty result of the job's size. */
	public ImageData createResultImage() {
		Dimension size = dimension.width > 0 && dimension.height > 0 ? dimension : frameSize;
		return ImageData.fromImage( new BufferedImage( size.width, size.height, BufferedImage.TYPE_INT_ARGB ) );
	}

	/** The image the job's result goes into, made on first use. */
	public ImageData getResultImage() {
		if ( resultImage == null ) {
			resultImage = createResultImage();
		}
		return resultImage;
	}

	public void lockImages() {
		imageLock.lock();
	}

	public void unlockImages() {
		if ( imageLock.isHeldByCurrentThread() ) {
			imageLock.unlock();
		}
	}

	/** The filters of the job's tiles: those of the special layers, or of the others. */
	public List<Object> getFilters( Boolean special ) {
		return new ArrayList<>( Boolean.TRUE.equals( special ) ? specialFilters : filters );
	}

	/** The directions the node covers, seen from the point; null when the node has no bounds. */
	protected Projection2 project( Node2 node, Point3 origin, double fieldOfView ) {
		Bounds bounds = node.getBounds();
		return Bounds.isValid( bounds ) ? new Projection2( origin, bounds, fieldOfView ) : null;
	}

	/** Makes the tiles to render: one over all directions from the job's spot. */
	public void buildTiles() {
		tiles = new ArrayList<>();
		Point3 origin = new Point3();
		if ( transform != null ) {
			transform.transform( origin );
		}
		tiles.add( new LoadResult( new ImageSlicer( origin, null, getFieldOfView() ), getFilters( Boolean.FALSE ), -1 ) );
	}

	/** Renders one tile into the frame, with at most about {@code pixelBudget} pixels. */
	protected Debug projectTile( LoadResult tile, @NotNull2 ListItem p, long pixelBudget ) {
		if ( settings.isAborted() ) {
			return Debug.ABORT;
		}
		p.accept( 0f, null );
		boolean drawn = getRenderer().draw( tile, pixelBudget );
		p.accept( 100f, null );
		return drawn ? Debug.SUCCESS : Debug.PROJECTION;
	}

	/** Sets up the device buffers of a frame; {@link Debug#OCL_NOT_READY} without a device. */
	protected Debug prepare( @Nullable ListItem p ) {
		if ( !isOclReady() ) {
			return Debug.OCL_NOT_READY;
		}
		if ( p != null ) {
			p.accept( 5f, null );
		}
		return getBuffers().allocate( frameSize ) ? Debug.SUCCESS : Debug.DL_BUFFERS;
	}

	/** Sets up a kernel run from the spot: the frame's buffers and the kernel's input. */
	protected Debug prepare( Transform transform ) {
		setTransform( transform );
		Debug prepared = prepare( (ListItem)null );
		if ( prepared == Debug.SUCCESS ) {
			kernelInput = getBuffers().getDepth();
		}
		return prepared;
	}

	/**
	 * Takes the rendered frame into the result: its pixels where the frame has no tile get no value.
	 */
	protected Debug postProcess( ImageData result, BufferedImage image, @NotNull2 ListItem p ) {
		for ( int y = 0; y < result.getHeight(); y++ ) {
			for ( int x = 0; x < result.getWidth(); x++ ) {
				int rgb = image.getRGB( x * image.getWidth() / result.getWidth(), y * image.getHeight() / result.getHeight() );
				if ( ( rgb >>> 24 ) == 0 ) {
					result.setValue( x, y, 0.0 );
				}
			}
		}
		p.accept( 85f, null );
		return acceptResult( result ) ? Debug.SUCCESS : Debug.UNPREPARED;
	}

	/** The outcome of a run: a successful one without a result is not prepared, one stopped is aborted. */
	protected Debug checkResult( Debug result ) {
		if ( result == Debug.SUCCESS && resultImage == null ) {
			return Debug.UNPREPARED;
		}
		return result == Debug.SUCCESS && settings.isAborted() ? Debug.ABORT : result;
	}

	/**
	 * Runs the passes over the result image (the image in hand for a job that keeps no result), each stored in
	 * the job's images; the last one is the original of the spot.
	 */
	protected Debug runPasses( Transform spot, List<TypeKey> passes, @NotNull2 ListItem p ) {
		setTransform( spot );
		ImageData image = getResultImage() != null ? getResultImage() : getCurrentImage();
		if ( image == null ) {
			return Debug.UNPREPARED;
		}
		for ( TypeKey pass : passes ) {
			if ( settings.isAborted() ) {
				return Debug.ABORT;
			}
			image = getStore().derive( image, pass );
		}
		getStore().put( TypeKey.ORIGINAL, image );
		p.accept( 90f, null );
		return Debug.SUCCESS;
	}

	/** Lets go of the image in hand, held under the condition. */
	public void clearImage( Condition<BufferedImage> condition ) {
		if ( cache != null ) {
			cache.removeCondition( condition );
			cache = null;
		}
		imageData = null;
		resultImage = null;
	}

	/** Lets go of the device buffers and the images of the run. */
	public void release() {
		if ( clBuffer != null ) {
			clContext().releaseBuffer( clBuffer );
			clBuffer = null;
		}
		kernelInput = null;
		if ( buffers != null ) {
			buffers.release();
		}
		renderer = null;
	}
}
