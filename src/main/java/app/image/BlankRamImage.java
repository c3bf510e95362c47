/*
 * RAM image that cache comparisons match only with the shared BLANK placeholder instance.
 */
package app.image;

import java.awt.Image;

class BlankRamImage extends RamImage {

	BlankRamImage (Image src, ColorModel mode, ImageCache cache) {
		super(src, mode, cache);
	}

	@Override
	protected <R> boolean sameAs (CacheEntry<R> l) {
		if(l == BLANK) return true;
		return false;
	}
}
