/*
 * Splits stream opening into raw bytes and a decoder: open wraps the raw stream from openStream
 * with getDecoder().decode, and of builds the array-backed implementation.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ContentType;

public interface ByteSource extends StreamOpener {
    @Override
    default InputStream open() throws IOException {
        return getDecoder().decode(openStream());
    }

    ContentType getDecoder();

    InputStream openStream() throws IOException;

    static ByteSource of(byte[] bytes, ContentType decoder) {
        return new ByteArraySource(bytes, decoder);
    }
}
