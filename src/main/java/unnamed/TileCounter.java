/*
 * Counts and streams a layer's depth-image tiles as a finite, non-seekable DataSource of
 * ColoredPoint values. The constructor takes the depth, color and gray images from the layer's
 * TaskParams, and iterators and streams are built on PixelIterator with the stored dataset, zoom,
 * depth range and flag bits. The tile count is estimated from image size until a count is cached,
 * either set directly or by updateCachedCount, which walks a PixelIterator and scales its count.
 * length returns that same value, and readiness resolves true at once.
 */
package unnamed;

import app.image.BufferedImageSource;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

public class TileCounter implements DataSource {
    /**
     * Bit flags handed to PixelIterator, assigned in the static block as distinct powers of two so
     * they can be ORed together without overlap.
     */
    public static int flagOne;
    public static int flagTwo;
    public static int flagFour;
    public static int flagEight;
    public static int flagSixteen;
    private final BufferedImageSource depthImage;
    private final BufferedImageSource colorImage;
    private final BufferedImageSource grayImage;
    private final Candidate2 layer;
    private final Dataset dataset;
    private final int zoom;
    private final DoubleRange depthRange;
    /**
     * Null means no count has been stored yet, so getTileCount falls back to its size-based
     * estimate.
     */
    private Long cachedCount = null;
    private int flags;
    private static final String[] MESSAGES;

    // decodes the message table and sets the flag values
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = 25;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (120 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        MESSAGES = decoded;
        // The flag values are assigned only after MESSAGES, so any code reading them during class
        // setup before this point would see zero.
        flagOne = 1;
        flagTwo = 2;
        flagFour = 4;
        flagEight = 8;
        flagSixteen = 16;
    }

    /**
     * Picks one of the first two flag bits and always adds the eight bit, so true gives 1 | 8 = 9
     * and false gives 2 | 8 = 10.
     */
    private static int combineFlags(boolean newSystem) {
        return (newSystem ? flagOne : flagTwo) | flagEight;
    }

    public TileCounter(Candidate2 layer, Dataset dataset, int zoom, double minDepth, double maxDepth, boolean newSystem) {
        this(layer, dataset, zoom, minDepth, maxDepth, combineFlags(newSystem));
    }

    public TileCounter(Candidate2 layer, Dataset dataset, int zoom, double minDepth, double maxDepth, int flags) {
        TaskParams taskParam = layer.getTaskParams();
        // A layer without task params has no images to read, so construction fails here rather
        // than on the first image access.
        if (taskParam == null) {
            throw new IllegalArgumentException(MESSAGES[2] + layer.getName());
        }
        // The images are fetched once here and reused by the load, cache and count checks, so
        // later changes to the layer's task params are not seen.
        this.depthImage = taskParam.getLayer(ImageFormat2.DEPTH_ORIG);
        this.colorImage = taskParam.getLayer(ImageFormat2.COLOR_ORIG);
        this.grayImage = taskParam.getLayer(ImageFormat2.GRAY_ORIG);
        this.flags = flags;
        this.layer = layer;
        this.dataset = dataset;
        this.zoom = zoom;
        this.depthRange = new DoubleRange(minDepth, maxDepth);
    }

    public Stream<ColoredPoint> tileStream(int refLevel) {
        // Drops null points produced by the default stream, so consumers only receive real tiles.
        return DataSource.super.stream(refLevel).filter(Objects::nonNull);
    }

    public void setCachedCount(long count) {
        this.cachedCount = count;
    }

    public void updateCachedCount() {
        boolean isDebug = RenderState.isDebug();
        TaskParams param = this.layer.getTaskParams();
        if (param == null) {
            Log.LOGGER.error(MESSAGES[1] + this.layer.getName());
            return;
        }
        BufferedImageSource dOrig = param.getLayer(ImageFormat2.DEPTH_ORIG);
        BufferedImageSource dZ = param.getLayer(ImageFormat2.DEPTH_Z);
        // A fresh iterator is built with the 1 | 8 flags and no subimage, independent of the flags
        // given to this instance.
        PixelIterator it = new PixelIterator(this.layer, null, this.dataset, this.zoom, this.depthRange, false, flagOne | flagEight);
        long count = 1L;
        // Outside debug mode each next() is preceded by hasNext(); in debug mode the first step
        // calls next() before any hasNext() check.
        boolean checkNext = !isDebug;
        while (true) {
            if (checkNext) {
                if (!it.hasNext()) {
                    break;
                }
                checkNext = false;
            } else {
                if (it.next() != null) {
                    count++;
                }
                checkNext = true;
            }
        }
        // Scales the sampled count by the area ratio of the original depth image to the Z depth
        // image, e.g. count 10 with 200x100 and 100x50 images gives 10 * 20000 / 5000 = 40.
        this.cachedCount = (long) (count * ((double) (dOrig.getWidth2() * dOrig.getHeight2()) / (dZ.getWidth2() * dZ.getHeight2())));
    }

    public long getTileCount() {
        boolean release = RenderState.isRelease();
        if (this.cachedCount != null) {
            return this.cachedCount;
        }
        int amount;
        // A depth width of 1 or less falls back to the layer size; a wider image uses its width
        // only in release mode.
        if (this.depthImage.getWidth2() > 1) {
            amount = this.depthImage.getWidth2();
            if (!release) {
                amount = this.layer.getSize();
            }
        } else {
            amount = this.layer.getSize();
        }
        // The estimate is half the square of the side length, e.g. a width of 100 gives 100 * 100
        // / 2 = 5000, computed in int before widening to long.
        return amount * amount / 2;
    }

    public CompletableFuture<Boolean> isReady() {
        return CompletableFuture.completedFuture(true);
    }

    @Override
    public Bounds createRegion(Config config, UnaryOperator<ColoredPoint> operator) {
        // A null or disabled config defers to the interface default; otherwise the bounds take the
        // layer's region and the config value keyed by layer name.
        if (config == null || !config.enabled) {
            return DataSource.super.createRegion(config, operator);
        }
        Bounds bounds = new Bounds();
        bounds.setRegion(this.layer.getRegion());
        bounds.setValue((double) config.getValue(this.layer.getName()));
        return bounds;
    }

    public Iterator<ColoredPoint> tileIterator(int refLevel) {
        return newTileIterator(this.layer, null, this.dataset, this.zoom, this.depthRange, this.flags);
    }

    public boolean isFullyLoaded() {
        // Depth data is required, while either the color or the gray image is enough to count as
        // loaded.
        return this.depthImage.isLoaded() && (this.colorImage.isLoaded() || this.grayImage.isLoaded());
    }

    public boolean isFullyCached() {
        return this.depthImage.hasCachedContent() && (this.colorImage.hasCachedContent() || this.grayImage.hasCachedContent());
    }

    public String describe() {
        // Passes the layer name, the minimum depth and the maximum depth as format arguments 0, 1
        // and 2 of the first message pattern.
        return MessageFormat.format(MESSAGES[0], this.layer.getName(), Double.valueOf(this.depthRange.getMin()), Double.valueOf(this.depthRange.getMax()));
    }

    private static PixelIterator newTileIterator(Candidate2 layer, Rectangle subimage, Dataset dataset, int refLevel, DoubleRange depths, int flags) {
        return new PixelIterator(layer, subimage, dataset, refLevel, depths, true, flags);
    }

    // ---- the tiles as a data source

    @Override
    public long length() {
        // Reads through getTileCount, so a cached count replaces the size estimate as the reported
        // length.
        return getTileCount();
    }

    @Override
    public CompletableFuture<Boolean> ready() {
        return isReady();
    }

    @Override
    public Iterator<ColoredPoint> iterator(int n) {
        return tileIterator(n);
    }

    @Override
    public Stream<ColoredPoint> stream(int n) {
        return tileStream(n);
    }

    /** The tiles are read in their order only. */
    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public boolean isFinite() {
        return true;
    }

    @Override
    public String getName() {
        return describe();
    }

    public static double computeScale(TileCounter dataSource) {
        // Scales linearly with the centre of the depth range, e.g. a centre of 200 gives 0.005 *
        // 200 / 10 = 0.1.
        return 0.005 * dataSource.depthRange.getCenter() / 10.0;
    }
}
