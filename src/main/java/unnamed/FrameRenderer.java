package unnamed;

import geometry.Point2;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Draws the tiles of a task into an equirectangular frame: across it the azimuth from -pi to pi, down it
 * the elevation from the zenith; each tile's pixels take a gray of its layer.
 */
public class FrameRenderer {

	private final BufferedImage frame;
	private int drawn;

	public FrameRenderer( Dimension size ) {
		frame = new BufferedImage( Math.max( 1, size.width ), Math.max( 1, size.height ), BufferedImage.TYPE_INT_ARGB );
	}

	/**
	 * Draws the tile; with more pixels than {@code pixelBudget} it fills every n-th row and column only.
	 * False when the tile covers no direction.
	 */
	public boolean draw( LoadResult tile, long pixelBudget ) {
		Point2 start = tile.getProjection().getStart();
		Point2 size = tile.getProjection().getSize();
		if ( start == null || size == null ) {
			return false;
		}
		int width = frame.getWidth(), height = frame.getHeight();
		int x0 = (int)Math.floor( ( start.x + Math.PI ) / ( 2 * Math.PI ) * width );
		int y0 = (int)Math.floor( start.y / Math.PI * height );
		int w = Math.max( 1, (int)Math.ceil( size.x / ( 2 * Math.PI ) * width ) );
		int h = Math.max( 1, (int)Math.ceil( size.y / Math.PI * height ) );
		int step = pixelBudget > 0 ? Math.max( 1, (int)Math.ceil( Math.sqrt( (double)w * h / pixelBudget ) ) ) : 1;
		int gray = tile.getLayer() < 0 ? 255 : 64 + ( tile.getLayer() * 37 ) % 192;
		int argb = 0xff000000 | gray << 16 | gray << 8 | gray;
		for ( int y = Math.max( 0, y0 ); y < Math.min( height, y0 + h ); y += step ) {
			for ( int x = x0; x < x0 + w; x += step ) {
				frame.setRGB( Math.floorMod( x, width ), y, argb );
			}
		}
		drawn++;
		return true;
	}

	/** The frame with the tiles drawn; null when none was. */
	public BufferedImage renderImage() {
		return drawn > 0 ? frame : null;
	}
}
