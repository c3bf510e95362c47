/*
 * Wraps an image request as a cache entry whose pixels are decoded lazily from bytes supplied by a
 * shared loader, which is looked up in the ImageCache by the request's source key. readContent
 * attaches this entry to the loader, resolves its bytes, maps their content type to an image
 * format and decodes them. Decode failures are logged, turn off use warnings and are rethrown as
 * IOException. Width and height come from the decoded image if present, else from a size read once
 * from the image header and kept in cachedSize. Identity and matching go by source key, and
 * release detaches the entry from the loader.
 */
package app.image;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

import annotations.NotNull;
import unnamed.CollectionUtils;
import unnamed.ContentType;
import unnamed.ImageFormat;
import unnamed.ImageOps;
import unnamed.Log;

class SourceImage extends BufferedImageSource implements Condition<ByteSource> {

    /**
     * The request this entry was built from; its source field is the key used to find the shared
     * loader.
     */
    @NotNull
    final ImageRequest source;
    /**
     * Dimensions read from the image header when no decoded image exists, set on first use by
     * getWidth2 or getHeight2 and reused by later calls.
     */
    private Dimension cachedSize;

    SourceImage(@NotNull ImageRequest spec,
                @NotNull ColorModel colorModel,
                ImageCache cache) {

        super(colorModel, cache);
        source = Objects.requireNonNull(spec, strings[1]);
    }

    Source<?> getSourceKey() {
        return (source.source);
    }

    @Override
    @NotNull
    public ImageRequest getSpec() {
        return source;
    }

    @Override
    public void warnOnUse(boolean warn) {
        // The flag goes to the shared loader first and then to this entry, so both agree on
        // whether use warnings are shown.
        LoadResult loader = getLoader();
        loader.warnOnUse(warn);
        super.warnOnUse(warn);
    }

    @NotNull
    protected LoadResult getLoader() {
        // Assumes the cache given to the constructor is an ImageCache, or the cast throws
        // ClassCastException; the loader is looked up on every call, so entries with equal source
        // keys share one loader.
        ImageCache ii = (ImageCache) cache;
        return ii.loaderFor(getSourceKey());
    }

    /**
     * Decodes the image from the loader's byte source.
     * @return the decoded image, or null when the format is unknown or decoding gave nothing
     * @throws IOException when reading or decoding fails
     */
    @Override
    protected BufferedImage readContent() throws IOException {
        LoadResult loader = getLoader();
        // Attaching registers this entry with the loader before its bytes are resolved; release
        // undoes it.
        ByteSource bytes = loader.attach(this).resolve();
        ContentType decoder = bytes.getDecoder();
        ImageFormat format = ImageFormat.of(decoder);

        // An unknown format is logged and returns null instead of throwing, so the caller just
        // gets no content.
        if (format == ImageFormat.UNKNOWN) {
            Log.LOGGER.error(strings[3] + decoder.toString() + strings[4] + this);
            this.warnOnUse(false);
            return null;
        }
        try (InputStream in = bytes.open()) {
            BufferedImage img = ImageOps.read(
                    in,
                    format,
                    getMode(),
                    this.getSpec().getCached()
            );
            // A null decode result is logged but still returned.
            if (img == null) {
                Log.LOGGER.error(strings[9] +
                        getSourceKey().toString());
            }
            return img;
        } catch (OutOfMemoryError e) {
            Log.LOGGER.error(strings[10] + this);
            warnOnUse(false);
            throw new IOException(strings[5], e);
        } catch (Exception e) {
            Log.LOGGER.error(strings[11] + this);
            Log.LOGGER.error(Log.stackTrace(e));
            warnOnUse(false);
            throw new IOException(strings[12], e);
        }
    }

    @Override
    public boolean isValid() {
        return getLoader().isValid();
    }

    @Override
    public SourceKind getStorageType() {
        return getLoader().getStorageType();
    }

    @Override
    public Path getPath() {
        // Only FILE storage has a path: the loader's spec key is cast to Path, and every other
        // storage kind gives null.
        if (getStorageType() == SourceKind.FILE) {
            return CollectionUtils.castTo(getLoader().getSpec().getKey(), Path.class);
        }
        return null;
    }

    @Override
    public long getByteSize(boolean gpu) {
        // Without decoded content the size is 0, so a header-only size read adds nothing to the
        // count.
        if (hasCachedContent()) {
            BufferedImage img1 = getCachedContent();
            DataBuffer db = img1.getRaster().getDataBuffer();

            // Bytes are element count times bits per element over 8, with a long cast before
            // multiplying to avoid int overflow. Example: an 8000×8000 int raster has 64,000,000
            // elements × 32 bits, beyond int range, giving 256,000,000 bytes.
            return (long) db.getSize() * DataBuffer.getDataTypeSize(db.getDataType()) / 8;
        }
        return 0L;
    }

    @Override
    protected <G> boolean isSameAs(CacheEntry<G> other) {
        if (other instanceof SourceImage si) {
            // Two entries with the same source key count as the same even if other request fields
            // differ.
            return getSourceKey().equals(si.getSourceKey());
        }
        return false;
    }

    @Override
    protected void release() {
        getLoader().detach(this);
    }

    @Override
    public String toString() {
        return String.format(strings[2], super.toString(), getSpec().toString());
    }

    @Override
    public int getWidth2() {
        // Lookup order is decoded image, then the cached header size, then a fresh header read.
        if (getCachedContent() != null) {
            return getCachedContent().getWidth();
        }
        if (cachedSize != null) {
            return cachedSize.width;
        }

        try {
            ByteSource bytes = getLoader().attach(this).resolve();
            if (bytes == null) {
                return 0;
            }
            ImageFormat format = ImageFormat.of(getLoader().getContentType());
            // ImageOps.readSize reads only the header. If it returns null, cachedSize stays null,
            // the width access throws NullPointerException, and the next call tries again.
            this.cachedSize = ImageOps.readSize(bytes.openStream(), format);

            // A zero width ends in the debug log and return 0, but cachedSize stays set, so later
            // calls return 0 from the cache without reading again.
            if (cachedSize.width != 0) {
                return cachedSize.width;
            }
        } catch (NullPointerException | IOException e) {
            Log.LOGGER.debug(strings[6] + this.toString());
            Log.LOGGER.debug(Log.stackTrace(e));
        }

        Log.LOGGER.debug(strings[8] + this.toString());
        return 0;
    }

    @Override
    public int getHeight2() {
        if (getCachedContent() != null) {
            return getCachedContent().getHeight();
        }
        if (cachedSize != null) {
            return cachedSize.height;
        }

        // Unlike getWidth2, attach and resolve are outside the try, so an exception from them
        // reaches the caller.
        ByteSource bytes = getLoader().attach(this).resolve();
        if (bytes != null) {
            try (InputStream in = bytes.openStream()) {
                this.cachedSize = ImageOps.readSize(in, ImageFormat.of(getLoader().getContentType()));
                if (cachedSize.height != 0) {
                    return cachedSize.height;
                }
            } catch (NullPointerException | IOException e) {
                Log.LOGGER.debug(strings[7] + this.toString());
                Log.LOGGER.debug(Log.stackTrace(e));
            }
        }
        Log.LOGGER.debug(strings[0]);
        return 0;
    }

    /**
     * True when the other entry's spec equals this image's source key.
     */
    @Override
    public boolean matches(CacheEntry<? extends ByteSource> other) {
        // The other entry's spec is compared with this entry's source key, not with its spec.
        if (other == null) {
            return false;
        }
        if (!other.getSpec().equals(getSourceKey())) {
            return false;
        }
        return true;
    }

    /**
     * Message texts for the null check, log calls and exception messages above, in 13 indexed
     * slots.
     */
    private static final String[] strings;
    // Decodes the packed message table: two packed blocks, each split into length-prefixed chunks.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 16;
        int pos = -1;
        int seed = 3;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 100;
                        break;
                    case 1:
                        key = 85;
                        break;
                    case 2:
                        key = 70;
                        break;
                    case 3:
                        key = 14;
                        break;
                    case 4:
                        key = 61;
                        break;
                    case 5:
                        key = 4;
                        break;
                    default:
                        key = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 31;
            pos = -1;
            seed = 78;
            lastBlock = true;
        }
        strings = decoded;
    }
}
