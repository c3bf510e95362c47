/*
 * Represents an in-memory entry that holds arbitrary values but never has real content. It reports
 * that it does not exist, has size and timestamp 0, no encoding and an empty location, and every
 * stream it opens is a new EmptyByteSource. FileResource also uses createEmptyStream when its file
 * is absent. Sameness is by identity only, so two RAM entries holding equal values never count as
 * the same.
 */
package app.image;

import annotations.NotNull2;
import unnamed.ContentType;

public class RamResource extends LoadResult {
    static final byte[] EMPTY_BYTES = new byte[0];
    @NotNull2
    private Object[] values;
    /**
     * One shared locator over the zero-length byte array, returned by every RAM entry.
     */
    protected static final Source<Object> EMPTY_TYPE = new BufferedImageSource2(EMPTY_BYTES);
    private static final String label;

    static {
        char[] chars = "".toCharArray();
        int count = 0;
        do {
            int mode;
            switch (count % 7) {
                case 0:
                    mode = 87;
                    break;
                case 1:
                    mode = 101;
                    break;
                case 2:
                    mode = 20;
                    break;
                case 3:
                    mode = 18;
                    break;
                case 4:
                    mode = 17;
                    break;
                case 5:
                    mode = 21;
                    break;
                default:
                    mode = 39;
                    break;
            }
            chars[count] = (char) (chars[count] ^ (46 ^ mode));
            count++;
        } while (count < chars.length);
        label = new String(chars).intern();
    }

    protected RamResource(AbstractCache cache, Object... values) {
        super(cache);
        this.values = values;
    }

    @Override
    protected ByteSource openStream() {
        return createEmptyStream();
    }

    protected static ByteSource createEmptyStream() {
        return new EmptyByteSource();
    }

    @Override
    public boolean exists() {
        return false;
    }

    @Override
    protected <G> boolean isSameAs(CacheEntry<G> entry) {
        // Identity comparison; the held values are never compared.
        return entry == this;
    }

    @Override
    public long size(boolean estimate) {
        return 0;
    }

    @Override
    public long timestamp() {
        return 0;
    }

    @Override
    public String toString() {
        // Appending the array object uses Object.toString, so the output shows the array's type
        // and hash rather than its elements.
        return new StringBuilder(label).append(this.values).toString();
    }

    @Override
    public SourceKind kind() {
        return SourceKind.RAM;
    }

    @Override
    public ContentType getEncoding() {
        return ContentType.NONE;
    }

    @Override
    public String getLocation() {
        return "";
    }

    @Override
    public Source getLocator() {
        return EMPTY_TYPE;
    }
}
