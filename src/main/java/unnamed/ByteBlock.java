package unnamed;

/**
 * A chunk of bytes.
 */
class ByteBlock {

    byte[] data = new byte[12];
}
