package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Utility for locating resources on the system class path, with a fallback
 * outside of it when they are not found there.
 */
public class ResourceLocator {

    /**
     * Finds a named resource on the system class path.
     *
     * @param resourceName ex: "com/yourPackage/resource.bib"
     * @return URL of the resource, or a URL built from the resource name if it
     * is not on the class path
     * @throws IOException if the fallback URL cannot be built
     */
    public static URL findResource(String resourceName) throws IOException {
        final URL rc = ClassLoader.getSystemResource(resourceName);
        if (rc == null) {
            return new URL(urlParts[0], urlParts[1], resourceName);
        }
        return rc;
    }

    /**
     * Opens a named resource from the system class path, or else as a local
     * file.
     *
     * @param resourceName ex: "com/yourPackage/resource.bib"
     * @return InputStream of the resource
     * @throws IOException if the local file cannot be opened
     */
    public static InputStream openResource(final String resourceName) throws IOException {
        InputStream rc = ClassLoader.getSystemResourceAsStream(resourceName);
        if (rc == null) {
            rc = new FileInputStream(resourceName);
        }
        return rc;
    }
    private static final String[] urlParts;

    static {
        String[] parts = new String[2];
        int partIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0004';
        int position = -1;
        // segments are length-prefixed; each char is xor-ed with 123 and a key
        // that cycles every 7 positions
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 56;
                        break;
                    case 1:
                        key = 17;
                        break;
                    case 2:
                        key = 90;
                        break;
                    case 3:
                        key = 111;
                        break;
                    case 4:
                        key = 56;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (123 ^ key));
                index++;
            } while (index < chars.length);
            parts[partIndex++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        urlParts = parts;
    }
}
