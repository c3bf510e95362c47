/*
 * Provides an in-memory byte array as a ByteSource. Each openStream call returns a fresh stream
 * that reads the same array from its start, and ByteSource.open applies the stored decoder on top.
 * The array is kept as given, so changes made to it later appear in streams opened afterwards.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ContentType;

public class ByteArraySource implements ByteSource {
  private final byte[] bytes;
  
  private final ContentType decoder;
  
  ByteArraySource(byte[] bytes, ContentType decoder) {
    this.bytes = bytes;
    this.decoder = decoder;
  }
  
  @Override
  public InputStream openStream() throws IOException {
    return new ByteArrayInputStream(this.bytes);
  }
  
  @Override
  public ContentType getDecoder() {
    return this.decoder;
  }
}
