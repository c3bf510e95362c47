/*
 * RAM image that matches only the shared EMPTY instance and reports no image, even though it holds
 * pixel data.
 */
package app.image;

import java.awt.Image;

class EmptyRamImage extends RamImage {

	EmptyRamImage (Image src, ColorModel mode, ImageCache cache) {
		super(src, mode, cache);
	}

	@Override
	protected <R> boolean sameAs (CacheEntry<R> l) {
		if(l == EMPTY) return true;
		return false;
	}

	@Override
	public boolean hasImage () { return false; }
}
