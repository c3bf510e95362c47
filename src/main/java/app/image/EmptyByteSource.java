/*
 * Serves as a ByteSource whose streams each read the shared RamResource.EMPTY_BYTES array, paired
 * with ContentType.NONE as its decoder.
 */
package app.image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.ContentType;

class EmptyByteSource implements ByteSource {
  @Override
  public InputStream openStream() throws IOException {
    return new ByteArrayInputStream(RamResource.EMPTY_BYTES);
  }
  
  @Override
  public ContentType getDecoder() {
    return ContentType.NONE;
  }
}
