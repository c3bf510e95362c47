/*
 * Turns one Page's image into Java 3D geometry: textured quads cut into tiles of at most TILE_SIZE
 * pixels and placed through the page's coordinate mapping. The constructor resolves the image path
 * and gets a full-size and a thumbnail source from the shared image cache, filtered by this object
 * as a Condition. matches reports the ready flag, which startLoading sets and reset clears.
 * buildScene layers the thumbnail tiles just below the full-size tiles, and both are filled in
 * asynchronously once their images load. The class also writes copies scaled down to MAX_DIMENSION
 * and finds local copies of the page file.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;
import app.image.AbstractCache;
import app.image.BufferedImageSource;
import app.image.CacheEntry;
import app.image.FileKind;
import app.image.Condition;
import app.image.Region2;
import app.image.Source;
import app.image.TextureResource;
import geometry.Point2;
import geometry.Point3;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.QuadArray;
import org.jogamp.vecmath.Point3i;
import org.jogamp.vecmath.TexCoord2f;

public class TiledImage implements Condition<Image> {

  public final static int TILE_SIZE = 2048;
  /**
   * Limit on both sides of an image before a scaled copy is written, and the length of the longer
   * side of that copy.
   */
  private final static int MAX_DIMENSION = 1024;
  private Page source;

  private final Path path;
  private final BufferedImageSource fullSize;
  private final BufferedImageSource thumbnail;
  private ExportableTable context;
  private ObjectProperties state = new ObjectProperties();
  /**
   * Set only when the context has a config; buildScene passes it as the target size for the
   * thumbnail layer.
   */
  private Dimension dimension;

  /**
   * Read by matches, so cache entries filtered by this object pass only between startLoading and
   * reset.
   */
  private boolean ready;

  /**
   * Entries 0 and 1 name subdirectories under the directory given by AppContext5.keyOf; entries 2
   * and 3 are logged when building the scene fails.
   */
  private static final String[] STRINGS;

  // Decodes the class's string table
  static {
    final String[] decoded = new String[4];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 11;
    int key = 20;
    boolean secondBlock = false;
    int offset = -1;
    while (true) {
      offset++;
      final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int pos = 0;
      do {
        final int mask;
        switch (pos % 7) {
          case 0:
            mask = 39;
            break;
          case 1:
            mask = 112;
            break;
          case 2:
            mask = 58;
            break;
          case 3:
            mask = 114;
            break;
          case 4:
            mask = 104;
            break;
          case 5:
            mask = 35;
            break;
          default:
            mask = 115;
            break;
        }
        chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        pos++;
      } while (pos < chars.length);
      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      if (secondBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = 19;
      key = 45;
      offset = -1;
      secondBlock = true;
    }
    STRINGS = decoded;
  }

  public TiledImage(final ExportableTable context, final Page page) {
    source = page;
    this.context = context;
    path = resolvePath(source, this.context);
    // Config is null when there is no context or it has none; without it, neither the dimension
    // nor a real image source is set up.
    final Config2 config = CollectionUtils.valueOr(context, ExportableTable::getConfig, null);
    if (config != null) {
      dimension = path != null ? ImageOps.readDimension(path.toFile()) : null;
    }
    fullSize = createRendering(false, config);
    thumbnail = createRendering(true, config);
  }

  public Path getPath() {
    return path;
  }

  public ObjectProperties getState() {
    return state;
  }

  public BufferedImageSource getFullSize() {
    return fullSize;
  }

  public boolean isFullSizeReady() {
    return CollectionUtils.valueOr(fullSize, f -> f.exists(), false);
  }

  public boolean isAnyAvailable() {
    return CollectionUtils.valueOr(fullSize, BufferedImageSource::isReady, false)
        || CollectionUtils.valueOr(thumbnail, BufferedImageSource::isReady, false);
  }

  public int getTileWidth() {
    return CollectionUtils.valueOr(fullSize, BufferedImageSource::getWidth2, 512);
  }

  public int getTileHeight() {
    return CollectionUtils.valueOr(fullSize, BufferedImageSource::getHeight2, 512);
  }

  public double getScale() {
    return CollectionUtils.valueOr(source, Page::getRotation, 1.0);
  }

  public static Path resolvePath(final Page page, final ExportableTable context) {
    return (page != null) ? page.resolveAbsolutePath(context) : null;
  }

  private BufferedImageSource createRendering(final boolean isThumbnail, final Config2 config) {
    if (config == null) {
      // Without a config, both the full-size and thumbnail sources are this shared alpha instance.
      return BufferedImageSource.getAlphaInstance();
    }
    final Source src = new Source<>(FileKind.GENERIC, path);
    // Passing this as the filter ties what the cache yields to the ready flag via matches.
    return AbstractCache.imageCache.load(src).filter(this);
  }

  public ExportableTable getContext() {
    return context;
  }

  public Config2 getContextConfig() {
    return (getContext() == null) ? null : getContext().getConfig();
  }

  public void startLoading() {
    ready = true;
    // When a thumbnail exists, both images are only requested and no scaled copy is written.
    if ((thumbnail != null) && thumbnail.exists()) {
      thumbnail.future();
      if (fullSize == null) {
        return;
      }
      fullSize.future();
      return;
    }
    if (fullSize == null) {
      return;
    }
    if (!fullSize.exists()) {
      return;
    }
    final Path path = fullSize.getPath();
    // A missing path is treated as lossy, so the copy then takes the name from
    // ImageOps.withSuffix.
    final boolean lossy = (path == null) || ImageFormat.detect(path).isLossy();
    // The copy goes to the default directory (null outDir) once the full image has loaded.
    fullSize.future().thenAccept(image -> writeScaledImage(image, null, lossy));
  }

  @Nullable
  public File downscaleToFile(final Path path) {
    final Dimension size = ImageOps.readDimension(path.toFile());
    // Images within MAX_DIMENSION on both sides give null and nothing is written.
    if ((size.width <= MAX_DIMENSION) && (size.height <= MAX_DIMENSION)) {
      return null;
    }
    final BufferedImage img = AbstractCache.imageCache.load(path).getImage();
    final boolean lossy = ImageFormat.detect(path).isLossy();
    return writeScaledImage(img, path.getParent(), lossy);
  }

  @Nullable
  private File writeScaledImage(final BufferedImage image, final Path outDir, final boolean lossy) {
    if (image == null) {
      return null;
    }
    final int width = image.getWidth();
    final int height = image.getHeight();
    // Same threshold as downscaleToFile, checked again for callers that pass an image directly.
    if ((width <= MAX_DIMENSION) && (height <= MAX_DIMENSION)) {
      return null;
    }
    // The longer side becomes MAX_DIMENSION and the aspect ratio is kept: 4000x3000 gives max
    // 4000, so 1.0*1024=1024 by 0.75*1024=768.
    final int max = Math.max(width, height);
    final BufferedImage scaled = ImageOps.scale(
          image,
          (int) (((float) width / (float) max) * MAX_DIMENSION),
          (int) (((float) height / (float) max) * MAX_DIMENSION));
    final Path dir = (outDir == null) ? Paths.get(AppContext5.keyOf((Object) context).getDirectory(), STRINGS[0]) : outDir;
    // Only the default directory is created; a caller-given outDir must already exist.
    if (outDir == null) {
      Environment.ensureDirectory(dir);
    }
    String filename = source.getDecodedFileName();
    if (lossy) {
      filename = ImageOps.withSuffix(source.getDecodedFileName());
    }
    final File outFile = dir.resolve(filename).toFile();
    // The output format follows the final file name, so a changed name also changes the format.
    ImageOps.write(scaled, outFile, ImageFormat.fromName(filename));
    return outFile;
  }

  /**
   * Looks first in the context's root directory, then in the STRINGS[1] subdirectory; null when
   * the page has no file name or neither file exists.
   */
  @Nullable
  public Path findLocalFile() {
    final String name = source.getDecodedFileName();
    if (name == null) {
      return null;
    }
    Path path = context.getRootDirectory().resolve(name);
    if (path.toFile().exists()) {
      return path;
    }
    path = Paths.get(AppContext5.keyOf((Object) context).getDirectory(), STRINGS[1], source.getDecodedFileName());
    if (path.toFile().exists()) {
      return path;
    }
    return null;
  }

  public void reset() {
    ready = false;
  }

  public Point3 createCoordinate(final double x, final double z, final double y) {
    return createCoordinateFrom(x, z, y, source);
  }

  /**
   * The page maps (x, z) to a 3D point, and y then overrides the point's height.
   */
  public static @NotNull2 Point3 createCoordinateFrom(
      final double x, final double z, final double y, final @NotNull2 Page page) {

    final Point3 point = page.mapToPoint(x, z);
    point.y = y;
    return point;
  }

  public @NotNull2 Point2 convertCoordinate(final Point3 point, final Page page) {
    // Refreshes the page before mapping, so the result reflects its current state.
    page.refresh(false);
    return page.mapToScreen(point);
  }

  private static BranchGroup buildTiles(
      final BufferedImageSource source,
      final Canvas3D canvas,
      final double y,
      final Page page,
      BranchGroup previous,
      final BranchGroup parent,
      final Dimension size) {

    // ALLOW_CHILDREN_EXTEND is needed because tiles are added after the group has been returned.
    final BranchGroup tiles = new BranchGroup();
    tiles.setCapability(BranchGroup.ALLOW_DETACH);
    tiles.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

    // The previous group is detached right away, when this call is made, not after the new image
    // loads.
    if (previous != null) {
      previous.detach();
    }
    // A missing or absent source still yields an empty group, which is never attached to parent.
    if ((source == null) || !source.exists()) {
      return tiles;
    }

    source.future().thenAcceptAsync(image -> {

      // Scale maps image pixels to the target width: a 1000-pixel thumbnail with an 8000-pixel
      // dimension gives scale 8, so tiles cover full-size coordinates; with no size the scale is
      // 1.
      final int expectedWidth = (size == null) ? image.getWidth() : size.width;
      source.future();

      final int actualWidth = image.getWidth();
      final int actualHeight = image.getHeight();
      final double scale = (double) expectedWidth / (double) actualWidth;
      // Tile counts round up: a 5000-pixel width gives 3 columns of 2048, 2048 and 904 pixels, the
      // last taking the remainder.
      final int tilesX = (int) (Math.ceil((double) actualWidth / (double) TILE_SIZE));
      final int tilesY = (int) (Math.ceil((double) actualHeight / (double) TILE_SIZE));

      try {

        for (int i = 0; i < tilesX; i++) {
          final int px = i * TILE_SIZE;
          final double tempX = px * scale;
          final int width = (i < (tilesX - 1)) ? TILE_SIZE : (actualWidth - px);
          final double scaledWidth = width * scale;

          for (int j = 0; j < tilesY; j++) {
            final int py = j * TILE_SIZE;
            final double tempY = py * scale;
            final int height = (j < (tilesY - 1)) ? TILE_SIZE : (actualHeight - py);
            final double scaledHeight = height * scale;

            final QuadArray quad = new QuadArray(4,
                QuadArray.COORDINATES | QuadArray.NORMALS | QuadArray.TEXTURE_COORDINATE_2);
            // Vertices run 3 to 0 from the region's top-left corner, and the texture v axis is
            // flipped against image rows, so v=1 sits at the region's first pixel row.
            quad.setCoordinate(3, createCoordinateFrom(tempX, tempY, y, page));
            quad.setCoordinate(2, createCoordinateFrom(tempX + scaledWidth, tempY, y, page));
            quad.setCoordinate(1, createCoordinateFrom(tempX + scaledWidth, tempY + scaledHeight, y, page));
            quad.setCoordinate(0, createCoordinateFrom(tempX, tempY + scaledHeight, y, page));
            quad.setTextureCoordinate(0, 3, new TexCoord2f(0.0f, 1.0f));
            quad.setTextureCoordinate(0, 2, new TexCoord2f(1.0f, 1.0f));
            quad.setTextureCoordinate(0, 1, new TexCoord2f(1.0f, 0.0f));
            quad.setTextureCoordinate(0, 0, new TexCoord2f(0.0f, 0.0f));

            final Region2 region = new Region2(px, py, width, height);
            // Each quad gets its own texture for its pixel region, so no texture exceeds TILE_SIZE
            // on a side.
            final TextureResource texture = AbstractCache.imageCache.textureFor(source, region);
            tiles.addChild(new TexturedShape(quad, texture, canvas));
          }
        }

      } catch (final Exception e) {
        Log.LOGGER.error(STRINGS[3]);
        Log.LOGGER.error(Log.stackTrace(e));
      }

    }).thenAccept(result -> parent.addChild(tiles));
    return tiles;
  }

  public BranchGroup buildScene(final double y, final Canvas3D canvas) {
    final BranchGroup root = new BranchGroup();
    root.setPickable(true);
    root.setCapability(BranchGroup.ALLOW_DETACH);
    root.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    root.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
    // User data lets a picked scene node lead back to this TiledImage.
    root.setUserData(this);
    try {
      BranchGroup previous = null;
      if (thumbnail != null) {
        // The thumbnail sits 0.1 below the full-size layer and is scaled to the known full
        // dimension.
        previous = buildTiles(thumbnail, canvas, y - 0.1, source, null, root, dimension);
      }
      // The thumbnail group is handed in as previous, so this call detaches it.
      buildTiles(fullSize, canvas, y, source, previous, root, null);
    } catch (final Exception e) {
      Log.LOGGER.error(STRINGS[2]);
      Log.LOGGER.error(Log.stackTrace(e));
    }
    return root;
  }

  /**
   * Uses the page's group as the name.
   */
  public String getName() {
    return source.getGroup();
  }

  @Override
  public boolean matches(final CacheEntry<? extends Image> entry) {
    return ready;
  }
}
