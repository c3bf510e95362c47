package unnamed;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * <h1>ImageCache</h1>
 *
 * Provides a cache implementation for buffered images.
 *
 * Keeps a reference count for every cached image.
 */
public class ImageCache {

    private PropertyMap cache = new PropertyMap();
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static int syncEnabled;
    private static final String[] strings;

    /**
     * <h2>getCached</h2>
     *
     * Returns a buffered image for the specified key.
     *
     * If there is no matching image in the cache null is returned.
     *
     * @param key - The cache key to search for.
     *
     * @return The buffered image if one exists or null.
     */
    public BufferedImage getCached(String key) {
        if (cache.containsKey(key)) {
            return (BufferedImage)cache.get(key);
        }

        return (null); //Reference not in cache.
    }

    /**
     * <h2>loadImage</h2>
     *
     * Load a cached image from disk.
     *
     * @param key - The cache key to store the loaded image under.
     *
     * @param absoluteFilename - The absolute filename to the image.
     *
     * @return The resulting buffered image, or null.
     */
    public BufferedImage loadImage(String key, String absoluteFilename) {
        if (syncEnabled == STATE_ONE) {
            synchronized (this) {
                return (doLoadImage(key, absoluteFilename));
            }
        } else {
            return (doLoadImage(key, absoluteFilename));
        }
    }

    private BufferedImage doLoadImage(String key, String absoluteFilename) {
        BufferedImage result = null;
        try {
            result = ImageOps.read(absoluteFilename);
        } catch (Exception e) {
            Log.r.error(new StringBuilder(strings[9]).append(absoluteFilename).append(strings[2]).toString());
        }

        return (storeImage(key, result));
    }

    /**
     * <h2>putImage</h2>
     *
     * Associates the provided buffered image with the specified cache key.
     *
     * This method allows a sub-image from a larger image map to be cached,
     * or an image from an arbitrary source.
     *
     * @param key - The cache key.
     *
     * @param image - The buffered image.
     *
     * @return The cached buffered image, or null if the image is null.
     */
    public BufferedImage putImage(String key, BufferedImage image) {
        if (syncEnabled == STATE_ONE) {
            synchronized (this) {
                return (storeImage(key, image));
            }
        } else {
            return (storeImage(key, image));
        }
    }

    private BufferedImage storeImage(String key, BufferedImage image) {
        BufferedImage result = image;
        if (image == null) {
            result = null;
        } else {
            cache.put(key, image, 1);
        }

        return (result);
    }

    /**
     * <h2>loadImageFromUrl</h2>
     *
     * Loads an image from the provided URL.
     *
     * @param key - The cache key to store the loaded image under.
     *
     * @param url - The URL to the image.
     *
     * @return The resulting buffered image, or null.
     */
    public BufferedImage loadImageFromUrl(String key, URL url) {
        if (url == null) {
            return (null); //Failfast, bad argument.
        }

        if (syncEnabled == STATE_ONE) {
            synchronized (this) {
                return (doLoadImageFromUrl(key, url));
            }
        } else {
            return (doLoadImageFromUrl(key, url));
        }
    }

    private BufferedImage doLoadImageFromUrl(String key, URL url) {
        BufferedImage result = null;
        if (url == null) {
            return (null); //Failfast, bad argument.
        }

        try {
            result = ImageOps.read(url);
        } catch (Exception e) {
            String uri = null;
            try {
                uri = url.toURI().toString();

            } catch (Exception ie) {
                Log.r.error(new StringBuilder(strings[5]).append(url.toString()).append(strings[6]).toString());
            }

            //Report the load failure when the URI is known.
            if (uri != null) {
                Log.r.error(new StringBuilder(strings[3]).append(uri).append(strings[11]).toString());
            }
        }
        return (putImage(key, result));
    }

    /**
     * <h2>release</h2>
     *
     * Release the given cached reference.
     *
     * The reference count of the key is decremented; once it reaches zero
     * the entry is purged from the cache.
     *
     * @param key - The cache key to release.
     */
    public void release(String key) {
        if (syncEnabled == STATE_ONE) {
            synchronized (this) {
                releaseEntry(key);
            }
        } else {
            releaseEntry(key);
        }
    }

    private void releaseEntry(String key) {
        int count = 1;
        if (cache.containsKey(key) == false) {
            return;
        }

        count = ((Integer)cache.getValue(key)).intValue();
        //Entries whose count drops to zero or below are removed.
        --count;
        if (count <= 0) {
            cache.remove(key);
            return;
        }

        cache.setValue(key, Integer.valueOf(count)); //Update.
    }

    /**
     * <h2>acquireImage</h2>
     *
     * Increments the reference count of a cached image, or loads it from disk
     * if it is not cached yet, and returns it.
     *
     * @param key - A cache key to the image to acquire.
     *
     * @param absoluteFilename - The absolute path to the image if a load is
     * required.
     *
     * @return The requested image or null
     */
    public BufferedImage acquireImage(String key, String absoluteFilename) {
        if (syncEnabled == STATE_ONE) {
            synchronized (this) {
                return (doAcquireImage(key, absoluteFilename));
            }
        } else {
            return (doAcquireImage(key, absoluteFilename));
        }
    }

    private BufferedImage doAcquireImage(String key, String absoluteFilename) {
        int count = 1;
        BufferedImage result = null;

        if (cache.containsKey(key)) {
            count = ((Integer)cache.getValue(key)).intValue();
            ++count; //Increment it.
            cache.setValue(key, Integer.valueOf(count));
        } else {
            doLoadImage(key, absoluteFilename); //Just load it.
        }

        result = getCached(key); //Get it.

        return (result);
    }

    /**
     * <h2>acquireImageObject</h2>
     *
     * Acquires an instance of a buffered image. If the key already exists in
     * the cache its reference count is incremented and the provided image is
     * not stored; otherwise the provided image is added to the cache.
     *
     * @param key - The cache key.
     *
     * @param image - The buffered image to acquire.
     *
     * @return The provided image.
     */
    public BufferedImage acquireImageObject(String key, BufferedImage image) {
        if (syncEnabled == STATE_ONE) {
            synchronized (this) {
                return (doAcquireImageObject(key, image));
            }
        } else {
            return (doAcquireImageObject(key, image));
        }
    }

    private BufferedImage doAcquireImageObject(String key, BufferedImage image) {
        int count = 1;
        BufferedImage result = image;

        if (cache.containsKey(key)) {
            count = ((Integer)cache.getValue(key)).intValue();
            ++count; //Increment it.
            cache.setValue(key, Integer.valueOf(count));
            return (result);
        }

        storeImage(key, image);

        return (result);
    }

    /**
     * <h2>describeCache</h2>
     *
     * Returns a formatted string describing the contents of the cache.
     *
     * The Dimension object allows you to leave out images that are smaller
     * than the specified size in both width and height. Passing null includes
     * all cached images.
     *
     * @param maxDimensions - The dimensions below which cached images are left out.
     *
     * @return The formatted string.
     */
    public String describeCache(Dimension maxDimensions) {
        String result = strings[0];
        int count = 1;
        int limit = cache.size();
        String elmResult = null;
        int w = 0;
        int h = 0;
        for (int i = 0; i < limit; ++i) {
            String key = (String)cache.keyAt(i);
            BufferedImage image = (BufferedImage)cache.get(key);
            boolean process = true;
            if ((image != null) && (maxDimensions != null)) {
                if ((image.getWidth() < maxDimensions.getWidth()) && (image.getHeight() < maxDimensions.getHeight())) {
                    process = false;
                }
            }
            if (process) {
                count = ((Integer)cache.getValue(key)).intValue();
                elmResult = key + strings[10] + count + strings[4];
                if (image == null) {
                    elmResult += strings[1];
                } else {
                    w = image.getWidth();
                    h = image.getHeight();
                    elmResult += strings[8] + w + strings[7] + h + strings[12];
                }
                result += "\n" + elmResult;
            }
        }

        return (result);
    }

    @Override
    public String toString() {
        return (describeCache(null));
    }

    // Decodes the string table and enables synchronization.
    static {
        String[] decoded = new String[13];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = ' ';
        int position = -1;
        outer: while (true) {
            int key = 93;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    syncEnabled = STATE_ONE;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = ' ';
                                    position = -1;
                                    break;
                            }
                            key = 59;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int outKey = xorKey;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 87;
                                break;
                            case 1:
                                salt = 106;
                                break;
                            case 2:
                                salt = 71;
                                break;
                            case 3:
                                salt = 38;
                                break;
                            case 4:
                                salt = 117;
                                break;
                            case 5:
                                salt = 120;
                                break;
                            default:
                                salt = 84;
                                break;
                        }
                        out[outIndex] = (char) (original ^ (outKey ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

}
