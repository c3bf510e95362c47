/*
 * Supplies cube-map textures for a station's configuration by turning a requested image format
 * into per-face and per-tile TileImage requests. It keeps only the requests the current mode's
 * descriptor accepts and resolves them in the shared image cache, with this object registered as
 * listener. streamFor is the entry point: it walks every projection in TileImage.PROJECTIONS, and
 * loadImages adds the face image and, for tiled archive requests, a grid of tiles whose side comes
 * from getImageCount. That count is found once by probing numbered files on disk and is cached in
 * imageCount. pathFor names images through two lazily built ordinal tables, and all fixed strings
 * come from a table built when the class loads. Several lifecycle overrides do nothing, return
 * constants or throw NotSupportedException.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import app.image.AbstractCache;
import app.image.CacheEntry;
import app.image.ColorModel;
import app.image.FormatVersion;
import app.image.ImageRequest;
import app.image.TextureResource;
import image.TextureStore;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class CubeMapTexture extends TextureSource {
    protected String name;
    private int flags;

    private final static String[] strings;
    private static final boolean verbose = false;

    public static final String fileSuffix, dirName;
    final Map<ProjectionKey, app.image.Key> textureCache = new EnumMap<>(ProjectionKey.class);
    private int maxSize = 4096;

    private int tileSize = 512;

    /**
     * Non-archive sources always report one image. For archives the result is computed once and
     * cached in imageCount, where -1 means not counted yet; a direct loader logs an error and
     * returns -1 without caching, so each call repeats that check. The count is the length of the
     * unbroken numbered series of BACK files starting at index 0: with files for 0, 1 and 2
     * present and 3 missing, the result is 3.
     */
    public int getImageCount() {
        String resourceRoot = TileMesh.getResourceRoot();
        if (!isArchive()) {
            return 1;
        }
        if (imageCount != -1) {
            return imageCount;
        }

        if (isDirectLoader()) {
            Log.Log.error(strings[10]);
            return -1;
        }
        // Set before probing so that a missing configuration path or directory caches 0 and later
        // calls skip the disk check.
        imageCount = 0;
        Path dir = getConfig() != null ? getConfig().getPath() : null;
        if (dir != null) {
            // The series sits in a fixed subdirectory next to the configuration file: its parent,
            // then dirName, then strings[6].
            dir = dir.getParent().resolve(dirName).resolve(strings[6]);
            if (FileUtil.isDirectory(dir)) {
                // Only the BACK face is probed; its count serves every face.
                ProjectionKey proj = ProjectionKey.BACK;
                int index = 0;
                // the first missing file ends the numbered series
                while (true) {
                    // Each candidate name is the face name, the separator in strings[4], the index
                    // and the JPG suffix.
                    final Path path = dir.resolve(proj.name() + strings[4] + index + ImageFormat.JPG);
                    if (!FileUtil.exists(path)) {
                        imageCount = index;
                        break;
                    }
                    index++;
                }
            }
        }
        return imageCount;
    }

    /**
     * Stays -1 until getImageCount counts an archive's files; non-archive sources return before
     * touching it.
     */
    private int imageCount = -1;

    public CubeMapTexture(@NotNull2 final Candidate2 config) {
        // The file handed to the superclass comes from findFile on the same configuration.
        super(config, findFile(config));
        final TextureSource archive = config.getArchive();
        // The title is the archive's version when the configuration has an archive, otherwise this
        // source's own name.
        setTitle(archive != null ? archive.getVersion() : getName());
    }

    @Override
    public void copyFrom(final TextureSource loader) {
        super.copyFrom(loader);
        // After the superclass copy the title follows the other loader's version; for a
        // CubeMapTexture that is its title, since getVersion returns the name field.
        setTitle(loader.getVersion());
    }

    @Override
    public ProjectionType getKind() {
        return ProjectionType.CUBE_MAP;
    }

    @Override
    protected String getFormatName() {
        return toString();
    }

    @Override
    public boolean matches(CacheEntry<? extends Object> task) {
        // Ignores the task: any entry matches while the configuration is available.
        return getConfig().isAvailable();
    }

    @Override
    public void update(final Object result, CacheEntry<? extends Object> task) {

    }

    @Override
    public boolean accepts(final ImageFormat2 format) {
        // True when the format yields at least one face or tile image, so skipped and unprojected
        // formats are never accepted.
        return streamFor(format).findAny().isPresent();
    }

    @Override
    protected long rankOf(final ImageFormat2 format) {
        // Sums the byte sizes of the cached resources for every face and tile image; fetching them
        // registers this source as a listener on each.
        return streamImages(format).mapToLong(TextureResource::getByteSize).sum();
    }

    @Override
    protected long scoreOf(final ImageFormat2 format) {
        // Same walk as rankOf, summing cache weights instead of byte sizes.
        return streamImages(format).mapToLong(CacheEntry::getWeight).sum();
    }

    private Stream<TextureResource> streamImages(ImageFormat2 format) {
        final Stream<TileImage> stream = streamFor(format);
        // Each tile image is wrapped in an image request whose cache key selects the shared
        // resource.
        return stream.map(w -> resourceFor(app.image.Key.of(ImageRequest.ofSource(w))));
    }

    private TextureResource resourceFor(app.image.Key key) {
        // Whatever addListener returns is what callers receive as the resource, so each lookup
        // also subscribes this source.
        return AbstractCache.imageCache.get(key).addListener(this);
    }

    @Override
    public void apply(TextureStore store) {

    }

    @Override
    public void applyTo(TextureStore store, ImageFormat2... formats) {

    }

    @Override
    public void reset() {

    }

    @Override
    protected boolean matchesAny(Predicate<ImageFormat2> filter) {
        throw new NotSupportedException();
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected void prepare() {

    }

    @Override
    protected boolean isBusy() {
        return false;
    }

    @Override
    public boolean supports(final ImageFormat2 format) {
        // Requires every face and tile resource to be loaded; a format with no images, such as a
        // skipped one, gives an empty stream and so returns true.
        return streamImages(format).allMatch(CacheEntry::isLoaded);
    }

    @Override
    protected boolean applyOptionWithIndex(String key, String value, int count) {
        String resourceRoot = TileMesh.getResourceRoot();
        if (super.applyOptionWithIndex(key, value, count)) {
            return true;
        }
        try {
            // Only the key in strings[14], compared in lower case, is handled here; any other key
            // the superclass did not take yields false.
            if (!key.toLowerCase().equals(strings[14])) {
                return false;
            }
            // The title is set whether or not a resource root exists; the return value only
            // reports whether one does.
            setTitle(value);
            if (resourceRoot != null)
                return true;
            return false;
        } catch (NumberFormatException e) {
            // A count of -1 marks an option without an index, and the message then names only the
            // configuration.
            if (count != -1) {
                Log.Log.error(MessageFormat.format(strings[9], getConfig().getDisplayName(), count));
                if (resourceRoot == null) {
                    Log.Log.error(MessageFormat.format(strings[12], getConfig().getDisplayName()));
                }
            } else {
                Log.Log.error(MessageFormat.format(strings[12], getConfig().getDisplayName()));
            }
            // Each failure ends with the offending value and a closing line, and the option is
            // reported as not applied.
            Log.Log.error(MessageFormat.format(strings[5], value));
            Log.Log.error(strings[1]);
            return false;
        }
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected Debug createHandle(final ListItem listener) {
        return Debug.UNPREPARED;
    }

    @Override
    protected void initialize() {
        throw new NotSupportedException();
    }

    @Override
    protected void setPreload(final boolean preload) {
        throw new NotSupportedException();
    }

    @Override
    @Deprecated
    public int getCount() {
        return this.flags;
    }

    @Override
    protected CompletableFuture<Boolean> loadAsync() {
        return null;
    }

    @Override
    public GeometryRenderer createJob(geometry.Direction xmlPath, List<AbstractSelection> preSelect, Filter sampler, List<AbstractSelection> postSelect, Predicate<ColoredPoint> clipFilter) {
        throw new NotSupportedException();
    }

    @Override
    public double measure(ImageFormat2 format) {
        throw new NotSupportedException();
    }

    @Override
    public boolean isOpaque() {
        return false;
    }

    @Override
    public boolean render(boolean manager, float width, float height, float depth, Consumer<String> handler, FormatVersion callback, int itemData, int convertedItem) {
        return false;
    }

    @Override
    protected long sumOf(ImageFormat2[] channels) {
        throw new NotSupportedException();
    }

    @Deprecated
    public static boolean isSupported(@NotNull2 Candidate2 config) {
        DevMode.check();
        return false;
    }

    /** The number of tiles along the side of a face: that of its tile images, one (the whole face) without them. */
    public int getGridSize() {
        // Also covers counts of 0 and -1, which both give a grid of one.
        return Math.max(1, getImageCount());
    }

    /** The texture of the tile at the column and row of the face. */
    public TextureResource imageAt(final ProjectionKey key, final ImageFormat2 format, final int x, final int y) {
        // The key wraps whatever createImageAt returns, which is null when the mode rejects that
        // tile.
        return resourceFor(app.image.Key.of(createImageAt(format, key, x, y), ColorModel.ANY));
    }

    public TextureResource imageFor(final ProjectionKey key, final ImageFormat2 format2) {
        // Whole-face counterpart of imageAt, using the key from textureFor.
        return resourceFor(textureFor(key, format2));
    }


    @NotNull2
    public app.image.Key textureFor(final @NotNull2 ProjectionKey key, final ImageFormat2 format) {
        // Built from the whole-face request with ColorModel.ANY, the same color model imageAt uses
        // for tiles.
        return app.image.Key.of(createImage(format, key), ColorModel.ANY);
    }

    @Override
    public String describe(@NotNull2 ImageFormat2 format) {
        // The format's own projection is converted to a Projection before naming.
        return pathFor(Projection.of(format.getProjection()), format);
    }

    /**
     * Builds the name from the format's channel type, flip and share flags and layout, then
     * prefixes the projection name, or the version and layout tag when projection is null. For
     * example, a COLOR, flipped, Z-layout format with a resource root set yields the projection
     * name followed by strings[0] and strings[3].
     */
    private String pathFor(final @NotNull2 Projection projection, final ImageFormat2 format) {
        final String resourceRoot = TileMesh.getResourceRoot();
        String name = "";
        // The table maps COLOR to 1, DEPTH to 3 and GRAY to 2; unmapped types read 0 and take the
        // default, so only COLOR with a resource root present leaves the base name empty.
        switch (getColorFormatMap()[format.getType().ordinal()]) {
            case 1:
                if (resourceRoot == null) {
                    name = strings[2];
                }
                break;
            case 3:
            case 2:
            default:
                name = strings[2];
                break;
        }
        if (format.isFlipped()) {
            name += strings[0];
        }
        if (format.isShared()) {
            name += strings[13];
        }
        // The table maps ORIG to 1, MIPMAP_MULTI to 2, Z to 3, Z2 to 4, TB to 5 and UNKNOWN to 6;
        // unmapped layouts read 0 and add nothing.
        switch (getFormatMap()[format.getLayout().ordinal()]) {
            case 3:
            case 4:
            case 5:
                // Z, Z2 and TB append strings[3] and fall through to the break of case 6.
                name += strings[3];
            case 6:
                break;
            case 2:
                // Replaces everything built so far, so a MIPMAP_MULTI name carries no channel,
                // flip or share part.
                name = format.getSuffix();
                if (resourceRoot == null) {
                    name += strings[3];
                }
                break;
            case 1:
                break;
            default:
                break;
        }

        if (projection != null) {
            return projection.name() + name;
        } else
            return getVersion() + format.getLayout().getTag() + name;
    }

    @Nullable
    TileImage createImage(final ImageFormat2 format, final ProjectionKey key) {
        // A request without tile coordinates stands for the whole face.
        final SizedImageFormat request = new SizedImageFormat(format, key);
        return findImage(request);
    }

    @Nullable
    TileImage createImageAt(final ImageFormat2 format, final ProjectionKey key, final int x, final int y) {
        // Converts the face key to a Projection and delegates to the overload below.
        return createImageAt(format, Projection.of(key), x, y);
    }

    @Nullable
    TileImage createImageAt(final ImageFormat2 format, final Projection resId, final int x, final int y) {
        return findImage(new SizedImageFormat(format, resId, x, y));
    }

    public Stream<TileImage> loadImages(final SizedImageFormat request) {
        // The whole-face image comes first; Stream.of accepts its null result, which the final
        // filter drops.
        Stream<TileImage> stream = Stream.of(findImage(request));
        if (request.isTiled() && request.hasTiles()) {
            stream = Stream.concat(stream, buildImages(request));
        }
        return stream.filter(Objects::nonNull);
    }

    @Override
    protected boolean isSplit() {
        return true;
    }

    /** The request for the image of a face or tile; null when the station has no such image. */
    @Nullable
    private TileImage findImage(final SizedImageFormat format) {
        // The image is always built, then kept only when the current mode's descriptor for it is
        // valid.
        final TileImage image = new TileImage(new app.image.Source<>(this, format), getConfig());
        return getMode().getDescriptor(image).isValid() ? image : null;
    }

    private Stream<TileImage> buildImages(final SizedImageFormat request) {
        // Non-archive sources have no tile grid.
        if (!isArchive())
            return Stream.empty();
        final int count = getImageCount();
        // Indices run row by row over a count by count grid: with count 3, index 5 becomes column
        // 2, row 1. A count of 0 yields no tiles.
        final IntFunction<TileImage> builder = index -> findImage(request.withTile(index % count, index / count));
        return IntStream.range(0, count * count).mapToObj(builder);
    }

    @Override
    public Stream<TileImage> streamFor(final ImageFormat2 format) {
        // Skipped and unprojected formats produce no images.
        if (format.isSkipped()) {
            return Stream.empty();
        }
        if (!format.isProjected()) {
            return Stream.empty();
        }
        // Each projection in TileImage.PROJECTIONS contributes its face image and then its tile
        // images.
        final Stream<TileImage> stream = Stream.of(TileImage.PROJECTIONS).flatMap(id -> loadImages(new SizedImageFormat(format, id)));
        return stream.filter(Objects::nonNull);
    }

    @Override
    public String getTypeName() {
        // Same table entry as dirName.
        return strings[15];
    }

    @Override
    public boolean isValid() {
        // Archives must offer COLOR_Z images and other sources COLOR_ORIG images.
        if (isArchive()) {
            return accepts(ImageFormat2.COLOR_Z);
        }

        return accepts(ImageFormat2.COLOR_ORIG);
    }

    public Stream<Property> streamProperties() {
        return getKeys();
    }


    public String getKind2() {
        return strings[11];
    }

    @Override
    public int getHeight() {
        // Width and height both report the number of tiles along a side from getImageCount: 1 for
        // non-archives, -1 for a direct-loader archive.
        return getImageCount();
    }

    @Override
    public int getWidth() {
        return getImageCount();
    }


    @Override
    public String getVendor() {
        return strings[7];
    }

    @Override
    public void setTitle(String title) {
        // setTitle and getVersion share the name field, so the version is whatever title was set
        // last.
        this.name = title;
    }

    @Override
    public String getVersion() {
        return this.name;
    }

    /**
     * Built lazily by the two getters below; volatile makes a stored table visible to other
     * threads, and concurrent first calls may each build one with identical entries.
     */
    private static volatile int[] colorFormatMap;
    private static volatile int[] formatMap;

    /**
     * Each NoSuchFieldError catch leaves its slot at 0 when the enum constant is absent at run
     * time, which pathFor treats as the default case.
     */
    static int[] getColorFormatMap() {
        {
            int[] icFm = colorFormatMap;
            if (icFm != null)
                return icFm;
            int[] icFm2 = new int[ChannelType.values().length];
            try {
                icFm2[ChannelType.COLOR.ordinal()] = 1;
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                icFm2[ChannelType.DEPTH.ordinal()] = 3;
            } catch (NoSuchFieldError noSuchFieldError) {
            }
            try {
                icFm2[ChannelType.GRAY.ordinal()] = 2;
            } catch (NoSuchFieldError noSuchFieldError2) {
            }
            colorFormatMap = icFm2;
            return icFm2;
        }
    }

    /**
     * Same lazy scheme for layouts; the last entry stores the table in both the try and the catch,
     * so it is cached either way.
     */
    static int[] getFormatMap() {
        int[] icFm = formatMap;
        if (icFm != null) {
            return icFm;
        }
        int[] icFm2 = new int[ImageSize.values().length];
        try {
            icFm2[ImageSize.MIPMAP_MULTI.ordinal()] = 2;
        } catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            icFm2[ImageSize.ORIG.ordinal()] = 1;
        } catch (NoSuchFieldError noSuchFieldError2) {
        }
        try {
            icFm2[ImageSize.TB.ordinal()] = 5;
        } catch (NoSuchFieldError noSuchFieldError3) {
        }
        try {
            icFm2[ImageSize.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError noSuchFieldError4) {
        }
        try {
            icFm2[ImageSize.Z.ordinal()] = 3;
        } catch (NoSuchFieldError noSuchFieldError5) {
        }
        try {
            icFm2[ImageSize.Z2.ordinal()] = 4;
            formatMap = icFm2;
        } catch (NoSuchFieldError noSuchFieldError6) {
            formatMap = icFm2;
        }
        return icFm2;
    }

    static {
        // decodes the string table from two length-prefixed blocks
        String[] decoded = new String[16];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // Length of the first chunk; each later length is the character that follows a chunk.
        char chunkLength = '\b';
        // Starts at -1 so the increment at the top of the loop lands on the first character; later
        // that increment skips the length character.
        int offset = -1;
        int key = 14;
        boolean secondBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the chunk and is
                // combined with the block key.
                switch (pos % 7) {
                    case 0:
                        mask = 40;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Entries fill the table in order across both blocks.
            decoded[count++] = new String(chars).intern();
            // If characters remain, the one after this chunk gives the next chunk's length.
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // Switches to the second block with its own first length ('\f', which is 12) and key;
            // the flag ends the loop once that block is used up.
            data = "";
            dataLength = data.length();
            chunkLength = '\f';
            offset = -1;
            key = 41;
            secondBlock = true;
        }
        strings = decoded;
        // fileSuffix and dirName are entries 8 and 15 of the finished table.
        fileSuffix = strings[8];
        dirName = strings[15];
    }
}
