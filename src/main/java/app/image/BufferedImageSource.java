/*
 * Serves as the cache entry base for buffered images and picks which concrete entry a request
 * becomes. create sends a request with a transform to a RegionImage built on the cached
 * untransformed image, an empty-loader request whose payload is already a BufferedImage to a
 * RamImage, and every other request to a SourceImage. Subclasses supply the path, width, height
 * and request, from which the base derives the dimension and file size. Listener and filter calls
 * are narrowed back to this type so they can be chained.
 */
package app.image;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull2;
import unnamed.ImageFormat;

public abstract class BufferedImageSource extends CacheEntry<BufferedImage> {
  @NotNull2
  static BufferedImageSource create(ImageCache cache, @NotNull2 ImageRequest request) {
    // A null request fails here with NullPointerException before any branch reads its fields.
    Objects.requireNonNull(request, messages[0]);
    if (request.transform != null) {
      // The untransformed image is fetched or created through the cache first, so the region is
      // layered on the shared cached source rather than on a fresh load.
      BufferedImageSource base = cache.getOrCreateImage(request.withoutTransform());
      return new RegionImage(base, request.transform, cache);
    } 
    if (request.source.isEmptyLoader()) {
      Object payload = request.source.payload;
      try {
        // A payload of any other type is rejected with IllegalArgumentException; the catch
        // rethrows that same exception through unwrap.
        if (!(payload instanceof BufferedImage))
          throw new IllegalArgumentException(messages[1]); 
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      } 
      return new RamImage((Image)payload, request.match, cache);
    } 
    return new SourceImage(request, request.match, cache);
  }
  
  /**
   * Set once in the constructor and never null afterwards.
   */
  private ColorModel mode;
  
  static final int[] emptyValues = new int[0];
  
  protected BufferedImageSource(ColorModel mode, ImageCache cache) {
    super(BufferedImage.class, cache);
    // A null mode falls back to ColorModel.ANY, so getMode never returns null.
    if (mode == null) {
      this.mode = ColorModel.ANY;
    } else {
      this.mode = mode;
    } 
  }
  
  /** True when the image could be read. */
  public boolean hasImage() {
    return getValue() != null;
  }
  
  @Override
  public BufferedImageSource addListener(Condition<? super BufferedImage> listener) {
    return (BufferedImageSource)super.addListener(listener);
  }
  
  public ColorModel getMode() {
    return this.mode;
  }
  
  public long getFileSize() {
    // getPath is called before the hasImage check, so a subclass's getPath runs even for an image
    // that failed to load.
    Path path = getPath();
    try {
      if (!hasImage()) {
        // An entry whose image could not be read reports a size of 0 instead of touching the file.
        return 0L;
      } 
      return path.toFile().length();
    } catch (IllegalArgumentException e) {
      throw unwrap(e);
    } 
  }
  
  public Dimension getDimension() {
    // Built from the subclass's width and height on each call, so a new Dimension is returned
    // every time.
    return new Dimension(getWidth2(), getHeight2());
  }
  
  @Deprecated
  public abstract Path getPath();
  
  public abstract int getWidth2();
  
  public abstract int getHeight2();
  
  protected static final int[] emptyTags = new int[0];
  
  protected static final int[] defaultSizes = new int[] { 10 };
  
  protected static final int[] defaultTags = emptyTags;
  
  /**
   * These three accessors return constants held by RamImage, so every caller gets the same shared
   * instance.
   */
  public static synchronized BufferedImageSource getDefaultInstance() {
    return RamImage.DEFAULT;
  }
  
  public static synchronized BufferedImageSource getAlphaInstance() {
    return RamImage.EMPTY;
  }
  
  public static synchronized BufferedImageSource getGrayscaleInstance() {
    return RamImage.BLANK;
  }
  
  public BufferedImageSource loadFile(File file, ImageFormat format) {
    // The base class never loads files; only a subclass that overrides this method can.
    throw new UnsupportedOperationException(messages[2]);
  }
  
  @Override
  public abstract ImageRequest getSpec();

  /** The request the image was made for. */
  @Override
  public Resource getLocator() {
    return getSpec();
  }
  
  @Override
  public BufferedImageSource filter(Condition<? super BufferedImage> filter) {
    return (BufferedImageSource)super.filter(filter);
  }
  
  private static final String[] messages;

  // Decodes the message table from its encoded block.
  static {
    String[] decoded = new String[3];
    int count = 0;
    String blob = "";
    int blobLength = "".length();
    char chunkLength = '\u0010';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = blob.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 123;
            break;
          case 1:
            mask = 23;
            break;
          case 2:
            mask = 73;
            break;
          case 3:
            mask = 53;
            break;
          case 4:
            mask = 13;
            break;
          case 5:
            mask = 25;
            break;
          default:
            mask = 26;
            break;
        }
        chars[index] = (char) (chars[index] ^ (61 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < blobLength) {
        chunkLength = blob.charAt(offset);
        continue;
      }
      break;
    }
    messages = decoded;
  }
  
  /**
   * Returns the exception unchanged, so the callers' catch blocks rethrow the original exception.
   */
  private static IllegalArgumentException unwrap(IllegalArgumentException e) {
    return e;
  }
}
