/*
 * RAM image that cache comparisons match only with the shared DEFAULT placeholder instance.
 */
package app.image;

import java.awt.Image;

class DefaultRamImage extends RamImage {

	DefaultRamImage (Image src, ColorModel mode, ImageCache cache) {
		super(src, mode, cache);
	}

	@Override
	protected <R> boolean sameAs (CacheEntry<R> l) {
		if(l == DEFAULT) return true;
		return false;
	}
}
