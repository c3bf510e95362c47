package unnamed;

import annotations.Nullable;
import app.image.ImageData;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The images a task makes, by {@link TypeKey}: depth images and plain pictures (masks, overlays), and the
 * folder they are saved to, each in the sizes the key names.
 */
public class ImageStore {

	private final Path outputDirectory;
	private final Map<TypeKey, ImageData> images = new LinkedHashMap<>();
	private final Map<TypeKey, BufferedImage> pictures = new LinkedHashMap<>();
	private final Map<TypeKey, ImageFormat> formats = new LinkedHashMap<>();
	private boolean saved;

	public ImageStore( Path outputDirectory ) {
		this.outputDirectory = outputDirectory;
	}

	/** The depth image of the slot; the task's current image for the original when none is stored. */
	@Nullable
	public ImageData resolve( TypeKey key, BaseTask task ) {
		ImageData image = images.get( key );
		if ( image == null && TypeKey.ORIGINAL.equals( key ) ) {
			image = task.getCurrentImage();
		}
		return image;
	}

	/** The first of the slots that holds an image; null when none does. */
	@Nullable
	public TypeKey firstAvailable( TypeKey[] keys ) {
		for ( TypeKey key : keys ) {
			if ( images.containsKey( key ) || pictures.containsKey( key ) ) {
				return key;
			}
		}
		return null;
	}

	/**
	 * A copy of the image in which the pixels are cleared where the mask of the slot is at most
	 * {@code threshold} (in its gray level); a plain copy when there is no such mask.
	 */
	public BufferedImage applyMask( BufferedImage image, @Nullable TypeKey key, int threshold ) {
		BufferedImage result = new BufferedImage( image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB );
		BufferedImage mask = key == null ? null : picture( key );
		for ( int y = 0; y < image.getHeight(); y++ ) {
			for ( int x = 0; x < image.getWidth(); x++ ) {
				int rgb = image.getRGB( x, y );
				if ( mask != null ) {
					int mx = x * mask.getWidth() / image.getWidth();
					int my = y * mask.getHeight() / image.getHeight();
					if ( ( mask.getRGB( mx, my ) & 0xff ) <= threshold ) {
						rgb = 0;
					}
				}
				result.setRGB( x, y, rgb );
			}
		}
		return result;
	}

	/**
	 * The depth image that a step makes of the image, stored under the step's slot: the processing step keeps
	 * the nearest value a pixel covers, the refining step the value at its centre.
	 */
	public ImageData derive( ImageData image, TypeKey step ) {
		ImageData result = ImageData.scale( image, image.getWidth(), TypeKey.PROCESS_STEP.equals( step ) );
		images.put( step, result );
		return result;
	}

	public void put( TypeKey key, ImageData image ) {
		images.put( key, image );
		saved = false;
	}

	/** Stores a picture; it is saved in the format given, or in the one the save asks for when null. */
	public void putImage( TypeKey key, BufferedImage image, @Nullable ImageFormat format ) {
		pictures.put( key, image );
		if ( format != null ) {
			formats.put( key, format );
		}
		saved = false;
	}

	private BufferedImage picture( TypeKey key ) {
		BufferedImage picture = pictures.get( key );
		if ( picture == null && images.containsKey( key ) ) {
			picture = images.get( key ).getImage();
		}
		return picture;
	}

	public Path getOutputDirectory() {
		return outputDirectory;
	}

	/**
	 * Writes the image of the slot to its file in the output folder, scaled to the slot's size; false when
	 * the slot is empty or the file can't be written.
	 */
	public boolean save( TypeKey key, ImageFormat format ) {
		TypeKey base = key.getBase();
		BufferedImage image = picture( base );
		if ( image == null || outputDirectory == null ) {
			return false;
		}
		ImageSize size = key.getResolution();
		if ( size != null && size.getWidth() > 0 && size.getWidth() < image.getWidth() ) {
			int height = Math.max( 1, image.getHeight() * size.getWidth() / image.getWidth() );
			BufferedImage scaled = new BufferedImage( size.getWidth(), height, BufferedImage.TYPE_INT_ARGB );
			java.awt.Graphics2D g = scaled.createGraphics();
			g.drawImage( image, 0, 0, size.getWidth(), height, null );
			g.dispose();
			image = scaled;
		}
		ImageFormat used = formats.getOrDefault( base, format );
		if ( used.isLossy() && image.getColorModel().hasAlpha() ) {
			BufferedImage rgb = new BufferedImage( image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB );
			java.awt.Graphics2D g = rgb.createGraphics();
			g.drawImage( image, 0, 0, null );
			g.dispose();
			image = rgb;
		}
		try {
			return ImageIO.write( image, used.writerName(), outputDirectory.resolve( key.fileName( used ) ).toFile() );
		} catch ( IOException e ) {
			Log.logger.error( Log.stackTrace( e ) );
			return false;
		}
	}

	/** Marks the stored images as written. */
	public void markSaved() {
		saved = true;
	}

	public boolean isSaved() {
		return saved;
	}

	/** Lets go of the stored images. */
	public void release() {
		images.clear();
		pictures.clear();
		formats.clear();
	}

	@Override
	public String toString() {
		return "ImageStore[" + outputDirectory + ", " + images.keySet() + ", " + pictures.keySet() + "]";
	}
}
