/*
 * Turns the image loaded by a cached BufferedImageSource into a Java 3D texture. The entry
 * registers itself as a listener on that source in the constructor and again on each load, and
 * unbind removes it. openStream loads the image and converts it with toTexture2D. getTexture gives
 * each Canvas3D a lazily made clone of the current texture, and these clones are dropped whenever
 * the loaded texture object changes. Enable state, existence, kind, size and sameness are
 * delegated to the source.
 */
package app.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import annotations.NotNull2;
import annotations.Nullable;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.ImageComponent3D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.Texture2D;
import org.jogamp.java3d.Texture3D;
import unnamed.CollectionUtils;
import unnamed.ImageOps;

/**
 * Texture built from a buffered image source; keeps one copy of the texture per canvas.
 */
public class TextureResource extends CacheEntry<Texture> implements Condition<BufferedImage> {
    @NotNull2
    private final BufferedImageSource source;
    public static BufferedImage defaultImage;
    /**
     * synchronizedMap serializes each get, put and clear; its computeIfAbsent holds the map lock
     * while copyTexture runs.
     */
    private final Map<Canvas3D, Texture> textures = Collections.synchronizedMap(new HashMap<Canvas3D, Texture>());
    private static final String[] labels;

    static {
        // Builds the three labels once at class load. labels[0] is the null-check message in
        // create, and labels[1] and labels[2] frame toString.
        int labelCount = 3;
        String name = "";
        String[] array = new String[labelCount];
        int index = 0;
        int pos = -1, step = '\u0018', length = name.length();
        for (;;) {
            String text = name.substring(++pos, pos + step);
            char[] chars = text.toCharArray();
            int count = 0;
            do {
                int kind = count % 7;
                int mode = 55;
                switch (kind) {
                    case 0:
                        mode = 87;
                        break;
                    case 1:
                        mode = 3;
                        break;
                    case 2:
                        mode = 81;
                        break;
                    case 3:
                        mode = 87;
                        break;
                    case 4:
                        mode = 72;
                        break;
                    case 5:
                        mode = 12;
                        break;
                }
                chars[count] = (char) (chars[count] ^ (3 ^ mode));
                count++;
            } while (count < chars.length);
            array[index++] = new String(chars).intern();
            if ((pos += step) >= length) {
                break;
            }
            step = name.charAt(pos);
        }
        labels = array;
    }

    @Override
    public TextureResource addListener(Condition<? super Texture> listener) {
        return (TextureResource) super.addListener(listener);
    }

    /**
     * A null key fails here with the label message, before the constructor reads key.locator.
     */
    protected static TextureResource create(ImageCache cache, @NotNull2 Key key) {
        String message = labels[0];
        Objects.requireNonNull(key, message);
        return new TextureResource(key, cache);
    }

    private TextureResource(Key key, ImageCache cache) {
        super(Texture.class, cache);
        BufferedImageSource source = cache.getOrCreateImage(key.locator);
        this.source = Objects.requireNonNull(source);
        // The raw cast lets this Condition<BufferedImage> register on the source; unbind removes
        // the registration.
        this.getSource().addListener((Condition) this);
    }

    public Texture getTexture(Canvas3D canvas) {
        // Returns null until a texture is loaded. After that, each canvas gets a clone made on its
        // first request, and the same clone is returned on later calls.
        return this.isLoaded() ? this.textures.computeIfAbsent(canvas, canvasKey -> this.copyTexture()) : null;
    }

    @Override
    protected void onTextureChanged(Texture texture) {
        // The previous texture is read before the superclass update, so the per-canvas clones are
        // discarded only when the texture object really changes; if the same instance is set
        // again, they are kept.
        Texture old = super.getCurrent();
        super.onTextureChanged(texture);
        if (old != texture) {
            this.textures.clear();
        }

    }

    private Texture copyTexture() {
        // After cloneNodeComponent(false), the boundary modes and filters are set explicitly from
        // the current texture.
        Texture copy = (Texture) super.getCurrent().cloneNodeComponent(false);
        copy.setBoundaryModeS(this.getCurrent().getBoundaryModeS());
        copy.setBoundaryModeT(this.getCurrent().getBoundaryModeT());
        copy.setMagFilter(this.getCurrent().getMagFilter());
        copy.setMinFilter(this.getCurrent().getMinFilter());
        return copy;
    }

    @Override
    public synchronized void setEnabled(boolean flag) {
        if (this.getSource() != null) {
            this.getSource().setEnabled(flag);
        }
        super.setEnabled(flag);
    }

    @Override
    protected <G> boolean isSameAs(CacheEntry<G> entry) {
        Object obj = entry;
        if (obj instanceof TextureResource) {
            TextureResource other = (TextureResource) entry;
            return (this.getSource() == null) ? (this == entry) : this.getSource().isSameAs(other.getSource());
        }
        return false;
    }

    @Override
    public long size(boolean estimate) {
        // An estimate reports 0; otherwise the source's exact size is returned.
        return estimate ? 0 : this.getSource().size(false);
    }

    @NotNull2
    public BufferedImageSource getSource() {
        return this.source;
    }

    @Override
    public boolean exists() {
        return this.getSource().exists();
    }

    @Override
    protected Texture openStream() throws IOException {
        // Registers again as a listener before each load, then converts the loaded image; a null
        // image yields the default texture.
        return toTexture2D(this.getSource().addListener((Condition) this).loadValue());
    }

    private static Texture toTexture2D(BufferedImage image) {
        if (image == null) {
            return getDefaultTexture();
        }
        int type = image.getType();
        int format = toGlFormat(type);
        // Example: an image whose type is outside 1, 2, 5, 11 and 13 maps to -1, so it is
        // converted with ImageOps.convert and format 6 is used.
        if (format == -1) {
            format = 6;
            BufferedImage image2 = ImageOps.convert(image);
            image = image2;
        }
        Texture2D texture = new Texture2D(1, format, image.getWidth(), image.getHeight(), 0);
        // The component is built with byReference and yUp both false and set as level 0.
        ImageComponent2D component = new ImageComponent2D(format, image, false, false);
        ImageComponent2D component2 = component;
        texture.setImage(0, component2);
        return texture;
    }

    public static Texture toTexture3D(@Nullable BufferedImage[] layers) {
        // When CollectionUtils.isEmpty accepts the array, the default texture is returned. Unlike
        // toTexture2D, an unsupported pixel type returns null here instead of converting the
        // image.
        if (CollectionUtils.isEmpty(layers)) {
            return getDefaultTexture();
        }
        BufferedImage firstElement = layers[0];
        int type = firstElement.getType();
        int jglsl = toGlFormat(type);
        if (jglsl == -1) {
            return null;
        }
        // Width, height and pixel type come from the first layer, and depth is the number of
        // layers.
        Texture3D texture = new Texture3D(1, jglsl, firstElement.getWidth(), firstElement.getHeight(), layers.length);
        ImageComponent3D component = new ImageComponent3D(jglsl, layers, false, false);
        ImageComponent3D component2 = component;
        texture.setImage(0, component2);
        return texture;
    }

    public static int toGlFormat(int pixelFormat) {
        // Types 1, 2 and 5 always map to 6. Types 11 and 13 map to 6 when modeFlag() is non-zero
        // and otherwise to 4 and 2. Any other type gives -1, which the callers treat as
        // unsupported.
        int key = CacheEntry.modeFlag();
        int glFormat;
        switch (pixelFormat) {
            case 1:
            case 2:
            case 5: {
                glFormat = 6;
                break;
            }
            case 11:
                glFormat = key != 0 ? 6 : 4;
                break;
            case 13:
                glFormat = key != 0 ? 6 : 2;
                break;
            default:
                glFormat = -1;
                break;
        }
        return glFormat;
    }

    @Override
    protected void unbind() {
        this.getSource().removeListener((Condition) this);
    }

    @Override
    public String toString() {
        // The output is labels[1], the base text, labels[2], and then the source's text.
        String label = labels[1];
        StringBuilder builder = new StringBuilder(label);
        String text = super.toString();
        StringBuilder appended = builder.append(text);
        builder = appended;
        label = labels[2];
        appended = builder.append(label);
        builder = appended;
        text = "" + this.getSource();
        appended = builder.append(text);
        return builder.toString();
    }

    public static TextureResource getDefault() {
        return Registry.defaultTexture;
    }

    public static Texture getDefaultTexture() {
        // Both converters use this as their fallback; it loads the value of the shared default
        // entry on each call.
        return getDefault().getValue();
    }

    public static TextureResource createDefaultLoader() {
        // Builds a fresh texture entry from the grayscale image instance through the shared image
        // cache.
        return AbstractCache.imageCache.toTexture(BufferedImageSource.getGrayscaleInstance());
    }

    public static Texture createDefaultTextureImage() {
        return createDefaultLoader().getValue();
    }

    public long getByteSize() {
        return this.getSource().getFileSize();
    }

    @Override
    public boolean matches(CacheEntry<? extends BufferedImage> entry) {
        // The entry passed in is ignored; the answer depends only on whether this entry is valid.
        return this.isValid();
    }

    @Override
    public Key getLocator() {
        return Key.of(this.getSource().getLocator());
    }

    @Override
    public SourceKind kind() {
        return this.getSource().kind();
    }
}
