package app.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jogamp.java3d.Texture;

import unnamed.ResourceLocator2;
import annotations.NotNull2;
import annotations.Nullable;

/**
 * Core resource cache class.
 * <p>
 * This class manages loading of resources.
 * <p>
 */
public class ImageCache extends AbstractCache {

    protected ImageCache(String name) {
        super(name);
    }

    protected ImageCache(String name, long timeout, TimeUnit time) {
        super(name, timeout, time);
    }

    @Override
    protected void registerCaches() {

        this.caches.put(ByteSource.class, new ResourceCache<>(Source.class, LoadResult.class));
        this.caches.put(String.class, new ResourceCache<>(TextRequest.class, TextResource.class));
        this.caches.put(BufferedImage.class, new ResourceCache<>(ImageRequest.class, BufferedImageSource.class));
        this.caches.put(Texture.class, new ResourceCache<>(Key.class, TextureResource.class));
    }

    @Override
    public long getMemoryBudget() {
        // the currently free heap memory
        return Runtime.getRuntime().freeMemory();
    }


    // ------------------------------------------------------------------------------
    // String Sources
    //-------------------------------------------------------------------------------

    /**
     * Get the given string resource, loading it if necessary.
     *
     * @param key the resource key.
     * @return the cached text resource for the key.
     */
    @NotNull2
    public TextResource loadText(@NotNull2 TextRequest key) {
        return loadTextWithCallback(key, null);
    }

    @NotNull2
    public TextResource loadTextWithCallback(@NotNull2 TextRequest key, @Nullable Condition<? super String> cb) {
        Map<TextRequest, TextResource> c = lookup(String.class, TextRequest.class, TextResource.class);
        if (c == null) {
            throw new NullPointerException(messages[2]);
        }
        TextResource v1 = c.computeIfAbsent(key, k -> TextResource.create(this, k));
        if (cb != null) {
            v1.addListener(cb);
        }
        return v1;
    }


    // ------------------------------------------------------------------------------
    // ByteSources
    //-------------------------------------------------------------------------------

    /**
     * Utility method; Retrieve the cached image for the provided file, loaded as a generic file.
     *
     * @param f the file object. Cannot be null.
     * @return the cached image source.
     */
    @NotNull2
    public BufferedImageSource loadFile(@NotNull2 File f) {
        return loadFromSource(FileKind.GENERIC, f.toPath());
    }

    /**
     * Utility method; Retrieve the cached image for the provided path, loaded as a generic file.
     *
     * @param p the path in the local filesystem.
     * @return the cached image source.
     */
    @NotNull2
    public BufferedImageSource loadPath(@NotNull2 Path p) {
        return loadFromSource(FileKind.GENERIC, p);
    }

    /**
     * Load the image for an object with the given loader.
     *
     * @param k the loader of the resource
     * @param t the object to load
     * @return a shared image source.
     */
    @NotNull2
    @SuppressWarnings("unused")
    public <T> BufferedImageSource loadFromSource(@NotNull2 Loader2<T> k, @NotNull2 T t) {
        Source<T> spec = new Source<>(k, t);
        return loadSource(spec);
    }

    @NotNull2
    public BufferedImageSource loadFromDescriptor(@NotNull2 LoadResult z) {
        Source<?> spec = z.getSpec();
        return loadSource(spec);
    }

    @NotNull2
    public BufferedImageSource loadImage(@NotNull2 BufferedImage img) {
        Source<?> spec = new BufferedImageSource2(img);
        return loadSource(spec);
    }


    // ------------------------------------------------------------------------------
    // BufferedImages
    //-------------------------------------------------------------------------------

    /**
     * Get the bufferedImage at the specific location.
     *
     * @param kind   the resource kind
     * @param path   the path
     * @param region the region /clip. Can be null
     * @return a shared bufferedImage cache entry.
     */
    @NotNull2
    public CacheEntry<BufferedImage> loadImageFile(@NotNull2 FileKind kind, @NotNull2 Path path, @Nullable Region2 region) {

        return loadImageFileWith(kind, path, ColorModel.ANY, region);
    }

    /**
     * Get the bufferedImage at the specific location.
     *
     * @param kind      the resource kind
     * @param path      the file name.
     * @param colorModel the colors
     * @param region    the region /clip. Can be null
     * @return a shared bufferedImage cache entry.
     */
    @NotNull2
    public CacheEntry<BufferedImage> loadImageFileWith(@NotNull2 FileKind kind, @NotNull2 Path path, @NotNull2 ColorModel colorModel, @Nullable Region2 region) {
        ImageRequest q = ImageRequest.ofKeyMatchTransform(kind, path, colorModel, region);
        return getOrCreateImage(q);
    }


    /**
     * Reload an bufferedImage from the source of a previous one at full color.
     *
     * @param source the source to reload (possibly with a new region)
     * @param region the region /clip. Can be null
     * @return a shared image source.
     */
    @SuppressWarnings("WeakerAccess")
    @NotNull2
    public BufferedImageSource reloadImage(@NotNull2 BufferedImageSource source, @Nullable Region2 region) {
        return reloadImageWith(source, ColorModel.ANY, region);
    }

    /**
     * Reload an bufferedImage from the source of a previous one with a specific colorspace.
     *
     * @param source    the source that was previously loaded
     * @param colorModel the colors
     * @param region    the region /clip. Can be null
     * @return a shared image source.
     */
    @SuppressWarnings("WeakerAccess")
    @NotNull2
    public BufferedImageSource reloadImageWith(@NotNull2 BufferedImageSource source, @NotNull2 ColorModel colorModel, @Nullable Region2 region) {
        ImageRequest g = source.getSpec();
        ImageRequest q = ImageRequest.ofSourceMatchTransform(g.source, colorModel, region);
        return getOrCreateImage(q);
    }

    /**
     * Get the bufferedImage for a source at full color and without a region.
     *
     * @param spec a source specification
     * @return the cached image source
     */
    @NotNull2
    public <T> BufferedImageSource loadSource(Source<T> spec) {
        ImageRequest q = ImageRequest.ofSourceMatchTransform(spec, ColorModel.ANY, null);
        return getOrCreateImage(q);
    }

    /**
     * Get the bufferedImage for a request and optionally add a listener to it.
     *
     * @param r  the request
     * @param cb the listener. Can be null
     */
    @NotNull2
    public BufferedImageSource loadSourceWith(ImageRequest r, @Nullable Condition<? super BufferedImage> cb) {
        BufferedImageSource o = getOrCreateImage(r);
        if (cb != null) {
            o.addListener(cb);
        }
        return o;
    }

    public BufferedImageSource loadImageByName(@NotNull2 String material) {
        BufferedImageSource m = loadFromSource(FileKind.APP_PACKAGE, Paths.get(material));
        if (!m.isValid()) {
            m = loadFromSource(FileKind.APP_PACKAGE, Paths.get(ResourceLocator2.getSuffix()));
        }
        return m;
    }

    @Nullable
    public BufferedImageSource copyImage(@Nullable BufferedImageSource source, @Nullable ImageRequest t) {
        if (source == null || t == null) {
            return null;
        }

        BufferedImageSource m = getOrCreateImage(t);
        m.setValue(source.getValue());

        return m;
    }

    @NotNull2
    public TextureResource getTexture(@NotNull2 Key k) {
        return getTextureWith(k, null);
    }

    @NotNull2
    public TextureResource getTextureWith(@NotNull2 Key k, @Nullable Condition<? super Texture> cb) {
        Map<Key, TextureResource> textures = lookup(Texture.class, Key.class, TextureResource.class);
        if (textures == null) {
            throw new NullPointerException(messages[3]);
        }
        TextureResource tp = textures.computeIfAbsent(k, (x) -> TextureResource.create(this, k));

        if (cb != null) {
            tp.addListener(cb);
        }

        return tp;
    }

    @NotNull2
    public TextureResource loadTexture(@NotNull2 FileKind kind, Path path) {
        return loadTextureWith(kind, path, null);
    }

    @NotNull2
    public TextureResource toTexture(@NotNull2 BufferedImageSource m) {
        return toTexture(m.getSpec());
    }

    @NotNull2
    public TextureResource toTexture(@NotNull2 BufferedImage bi) {
        Key k = Key.of(bi);
        return getTexture(k);
    }

    @NotNull2
    public TextureResource toTexture(@NotNull2 ImageRequest r) {
        Key k = Key.of(r);
        return getTexture(k);
    }

    @NotNull2
    public TextureResource loadTextureFile(@NotNull2 File f, @Nullable Region2 region) {
        return loadTextureWith(FileKind.GENERIC, f.toPath(), region);
    }

    @NotNull2
    public TextureResource toTexture(@NotNull2 BufferedImageSource m, @Nullable Region2 region) {
        return toTexture(m, ColorModel.ANY, region);
    }

    @NotNull2
    public TextureResource toTexture(@NotNull2 BufferedImageSource m, ColorModel model, @Nullable Region2 region) {
        Key k = Key.of(m.getSpec().source, model, region);
        return getTexture(k);
    }

    @NotNull2
    public TextureResource loadTextureWith(@NotNull2 FileKind kind, Path path, @Nullable Region2 region) {
        Key k = Key.of(kind, path, region);
        return getTexture(k);
    }

    /**
     * Get the loadResult cached for a given source.
     *
     * @param o the source.
     * @param <K> the type.
     * @return the cached loadResult, or the first valid one of the source's alternatives.
     */
    @NotNull2
    public <K> LoadResult getDescriptor(@NotNull2 Source<K> o) {
        if (o == null) {
            throw new UnsupportedOperationException(messages[1]);
        }
        if (o.isUnsupported()) {
            throw new UnsupportedOperationException(messages[0]);
        }

        final Map<Source<K>, LoadResult> cache = lookup(ByteSource.class, Source.class, LoadResult.class);
        final LoadResult result = cache.computeIfAbsent(o, this::createDescriptor);
        if (o.hasAlternatives()) {
            return o.alternatives()
                    .map(this::getDescriptor)
                    .filter(Objects::nonNull)
                    .filter(CacheEntry::isValid)
                    .findFirst()
                    .orElse(result);
        }
        return result;
    }

    // ------------------------------------------------------------------------------
    // The other names callers use for the methods above
    //-------------------------------------------------------------------------------

    @NotNull2
    public BufferedImageSource get(@NotNull2 ImageRequest request) {
        return getOrCreateImage(request);
    }

    @NotNull2
    public BufferedImageSource fetch(@NotNull2 ImageRequest request) {
        return getOrCreateImage(request);
    }

    @NotNull2
    public <T> BufferedImageSource get(@NotNull2 Loader2<T> loader, @NotNull2 T key) {
        return loadFromSource(loader, key);
    }

    @NotNull2
    public TextureResource get(@NotNull2 Key key) {
        return getTexture(key);
    }

    @NotNull2
    public BufferedImageSource load(@NotNull2 Path path) {
        return loadPath(path);
    }

    @NotNull2
    public BufferedImageSource load(@NotNull2 String name) {
        return loadImageByName(name);
    }

    @NotNull2
    public BufferedImageSource fetchFile(@NotNull2 Path path) {
        return loadPath(path);
    }

    @NotNull2
    public <T> BufferedImageSource load(@NotNull2 Source<T> source) {
        return loadSource(source);
    }

    @NotNull2
    public BufferedImageSource create(@NotNull2 BufferedImage image) {
        return loadImage(image);
    }

    /** The texture of an image. */
    @NotNull2
    public TextureResource load(@NotNull2 BufferedImageSource image) {
        return toTexture(image);
    }

    @NotNull2
    public TextureResource textureFor(@NotNull2 BufferedImageSource image, @Nullable Region2 region) {
        return toTexture(image, region);
    }

    @NotNull2
    public BufferedImageSource resolve(@NotNull2 ImageRequest request, @Nullable Condition<? super BufferedImage> cb) {
        return loadSourceWith(request, cb);
    }

    /** The loadResult of the source that a text request refers to. */
    @NotNull2
    public LoadResult lookup(@NotNull2 TextRequest request) {
        return getDescriptor(request.getSource());
    }

    @NotNull2
    LoadResult loaderFor(@NotNull2 Source<?> source) {
        return getDescriptor(source);
    }

    /**
     * Create a loadResult for the specified key with the key's loader.
     *
     * @param key the key
     * @return its descriptor.
     */
    private <K> LoadResult createDescriptor(Source<K> key) {
        return key.loader.load(ImageCache.this, key, new Object[0]);
    }

    /**
     * Get the resource object for the provided request, creating it if necessary.
     * <p>
     * Subsequent calls to this method will reuse the first cached copy.
     *
     * @param request a bufferedImage request
     * @return a non-null BufferedImage cache entry.
     */
    @NotNull2
    public BufferedImageSource getOrCreateImage(@Nullable ImageRequest request) {
        Map<ImageRequest, BufferedImageSource> c = lookup(BufferedImage.class, ImageRequest.class, BufferedImageSource.class);
        if (c == null) {
            throw new NullPointerException(messages[4]);
        }
        return c.computeIfAbsent(request, x -> BufferedImageSource.create(this, x));
    }

    private static final String[] messages;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = ')';
        int position = -1;
        int key = 89;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 77;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 14;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            partLength = '\u0014';
            position = -1;
            key = 18;
            lastBlock = true;
        }
        messages = decoded;
    }

    @SuppressWarnings("unused")
    private static NullPointerException unwrap(NullPointerException v5) {
        return v5;
    }
}
