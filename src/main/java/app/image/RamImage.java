/*
 * Holds an image kept only in memory. The constructor turns the source into a BufferedImage once
 * and stores it through the superclass, and afterwards setImage and loadImage refuse any change or
 * reload. Cache identity depends on the exact BufferedImage object. loadFile writes the pixels to
 * a file and hands back the cache entry for that file. The static block fills the message table
 * and then builds three shared placeholders, whose subclasses narrow matching to themselves.
 */
package app.image;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import annotations.NotNull2;
import unnamed.ImageFormat;
import unnamed.ImageOps;
import unnamed.Log;

class RamImage extends BufferedImageSource {

	public RamImage (Image src, ColorModel mode, ImageCache cache) {
		super(mode, cache);
		BufferedImage b;
		// A BufferedImage goes through the mode's conversion. Any other Image is painted at the
		// origin onto a new buffer of its own size and the mode's image type.
		if(src instanceof BufferedImage){
			b = mode.convert((BufferedImage) src);
		} else {
			b = new BufferedImage(src.getWidth(null), src.getHeight(null), mode.imageType());
			Graphics g = b.getGraphics();
			g.drawImage(src, 0, 0, null);
			g.dispose();
		}
		// Calls the superclass setter directly, because this class's own override always throws.
		super.setImage(b);
	}

	@Override
	protected void setImage (BufferedImage image) {throw new UnsupportedOperationException(MSG[9]);}

	@Override
	public int getWidth2 () {
		return getImage().getWidth();
	}

	@Override
	public int getHeight2 () {
		return getImage().getHeight();
	}

	@Override
	public Path getPath () {return null;}

	@Override
	protected BufferedImage loadImage () throws IOException {
		throw new UnsupportedOperationException(MSG[0]);
	}

	@Override
	void clearCache () {}

	@Override
	public synchronized void setStrict (boolean strict) {
		// Strict mode has no meaning for an in-memory image, so enabling it only logs a warning
		// and changes nothing.
		if(strict) {
			Log.logger.warn(MSG[6]);
		}
	}

	@Override
	public SourceKind getStorage () { return SourceKind.RAM; }

	@Override
	protected <R> boolean sameAs (CacheEntry<R> l) {
		// Two RAM images count as the same only when they wrap the identical BufferedImage object;
		// equal pixels are not enough.
		if(! (l instanceof RamImage)) return false;
		if(getImage() != ((RamImage) l).getImage()) return false;
		return true;
	}

	@Override
	public long getSize (boolean pure) {
		// DataBuffer.getSize counts the elements in each bank, not bytes, and the pure flag is
		// ignored.
		if(getImage() != null) return getImage().getRaster().getDataBuffer().getSize();
		return 0;
	}

	@Override
	public String toString () {
		return new StringBuilder(MSG[3])
				.append(super.toString())
				.append(MSG[4])
				.append(getImage() != null
						        ? new StringBuilder(MSG[5]).append(getImage().toString()).toString()
						        : MSG[7])
				.toString();
	}

	@Override
	public boolean hasImage () {
		if(getImage() != null) return true;
		return false;
	}

	@Override
	public BufferedImageSource loadFile (File f, ImageFormat format) {
		// With no image there is nothing to write, so the method logs an error and returns null.
		if(getImage() == null) {
			Log.logger.error(MSG[2]);
			return null;
		}
		ImageOps.write(getImage(), f, format);

		// The written file is then fetched or created in the shared cache as a generic file entry
		// with strict mode off. A failed load is only logged, and the entry is still returned.
		BufferedImageSource src = AbstractCache.imageCache.getOrCreateImage(ImageRequest.ofKey(FileKind.GENERIC, f.toPath()));
		src.setStrict(false);
		if(! src.hasImage()) {
			Log.logger.error(new StringBuilder(MSG[1]).append(f).toString());
		}
		return src;
	}

	@Override
	@NotNull2
	public ImageRequest getSpec () {
		// Throws instead of returning null, which keeps the NotNull2 contract on the result.
		if(getImage() != null) {
			return new ImageRequest(getImage());
		}
		throw new NullPointerException(MSG[8]);
	}

	static final RamImage DEFAULT;
	static final RamImage BLANK;
	static final RamImage EMPTY;
	private static final String[] MSG;
	static {
		// Decodes the message table from two encoded strings, each split into length-prefixed segments
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '-';
		int pos = -1;
		int key = 59;
		boolean second = false;
		for(;;) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0: mask = 0x51;
						break;
					case 1: mask = 0x42;
						break;
					case 2: mask = 0x5E;
						break;
					case 3: mask = 0x1C;
						break;
					case 4: mask = 0x4D;
						break;
					case 5: mask = 0x22;
						break;
					default: mask = 0x42;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if(second) break;
			second = true;
			data = "";
			dataLength = data.length();
			segmentLength = '\u001b';
			pos = -1;
			key = 9;
		}
		MSG = decoded;

		DEFAULT = new DefaultRamImage(ImageOps.createImage(0, 8, 8), ColorModel.ANY, AbstractCache.imageCache);
		// BLANK and EMPTY are built from identical arguments, so only their subclasses tell them
		// apart: each matches only itself, and EMPTY also reports no image.
		BLANK = new BlankRamImage(ImageOps.createImage(0xffffffff, 8, 8), ColorModel.ANY, AbstractCache.imageCache);
		EMPTY = new EmptyRamImage(ImageOps.createImage(0xffffffff, 8, 8), ColorModel.ANY, AbstractCache.imageCache);
	}
}
