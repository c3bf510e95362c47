/*
 * Callback that opens a fresh input stream on demand and may fail with IOException.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;

interface StreamOpener {
    InputStream open() throws IOException;
}
