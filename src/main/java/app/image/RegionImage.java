package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;

import annotations.NotNull2;
import unnamed.ImageOps;
import unnamed.Log;

/**
 * A {@link RegionImage} represents a cropped part of a {@link BufferedImageSource}
 */
class RegionImage extends BufferedImageSource implements Condition<BufferedImage> {

	private final BufferedImageSource source;

	private final Region2 region;

	RegionImage (BufferedImageSource src, Region2 region, ImageCache cache) {
		super(src.getMode(), cache);
		assert src != null;
		assert region != null;
		this.source = src;
		this.region = region;
	}

	//--------------------------------------------------------------------------------
	// Attributes
	//--------------------------------------------------------------------------------

	@Override
	public boolean hasImage () { return source.hasImage(); }

	@Override
	public SourceKind getStorage () { return source.getStorage(); }

	@Override
	public Path getPath () { return source.getPath(); }

	@Override
	protected <T> boolean sameAs (CacheEntry<T> l) {
		if(! (l instanceof RegionImage)) return false;
		RegionImage li = (RegionImage) l;
		if(!source.sameAs(li.source)) return false;
		if(!region.equals(li.region)) return false;
		return true;
	}

	@Override
	public long getSize (boolean pure) {
		if(pure) return 0;
		return source.getSize(false);
	}

	@Override
	protected void attach () {
		source.removeObserver(this);
	}

	@Override
	public String toString () {return String.format(MSG[0], region.toString(), super.toString(), source.toString());}

	//--------------------------------------------------------------------------------
	// CacheEntry methods
	//--------------------------------------------------------------------------------
	BufferedImage cropImage (BufferedImage src) {
		if(src == null) return null;
		// Clamp the region to the image bounds
		int w = region.z, h = region.w;
		int x = region.x, y = region.y;
		if(w == 0 || w > src.getWidth()) w = src.getWidth();
		else if(w < 0 ) w = src.getWidth() - x + w;
		if(h == 0 || h > src.getHeight()) h = src.getHeight();
		else if(h < 0) h = src.getHeight() - y + h;

		if(x + w > src.getWidth()) w = src.getWidth() - x;
		if(y + h > src.getHeight()) {
			Log.logger.debug(new StringBuilder(MSG[1]).append(region.toString()).toString());
			h = src.getHeight() - y;
		}

		if(w <= 0) w = 1;
		if(h <= 0) h = 1;

		try {
			return ImageOps.crop(src, x, y, w, h);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected BufferedImage loadImage () throws IOException {
		source.filter(this);
		return cropImage(source.filter(this).getLoadedImage());
	}

	@Override
	public RegionImage filter (@NotNull2 Condition<? super BufferedImage> c) {
		super.filter(c);
		source.filter(this);
		return this;
	}

	@Override
	public void removeObserver (Condition<? super BufferedImage> c) {
		super.removeObserver(c);
	}

	@Override
	public boolean isLoaded () {
		if(source == null || super.isLoaded()) return true;
		source.removeObserver(this);
		return source.isLoaded();
	}

	@Override
	public int getWidth2 () {
		if(getImage() != null) return getImage().getWidth();
		return region.z;
	}
	@Override
	public int getHeight2 () {
		if(getImage() != null) return getImage().getHeight();
		return region.w;
	}


	@Override
	public boolean matches (CacheEntry<? extends BufferedImage> l) {
		if(isReady()) {
			if(source == null || !source.sameAs(l)) return false;
		} else {
			return false;
		}
		return true;
	}

	@Override
	@NotNull2
	public ImageRequest getSpec () {
		ImageRequest r = source.getSpec();
		return new ImageRequest(r.source, getMode(), region, r.getCached());
	}

	private static final String[] MSG;
	static {
		// Decodes the message table from an encoded string split into length-prefixed segments
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\u000b';
		int pos = -1;
		for(;;) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0: mask = 0x7F;
						break;
					case 1: mask = 0x6D;
						break;
					case 2: mask = 0x40;
						break;
					case 3: mask = 0x70;
						break;
					case 4: mask = 0x1E;
						break;
					case 5: mask = 0x77;
						break;
					default: mask = 0x2C;
				}
				chars[i] = (char) (chars[i] ^ (22 ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			break;
		}
		MSG = decoded;
	}
}
