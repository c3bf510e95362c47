/*
 * Parses a fixed-layout binary file header from a ByteBuffer, checking it while reading. The
 * constructor reads a size field that must equal 76 and a GUID that must match expectedSignature.
 * It then reads the version, flags, three dates, width, height, a format code and the reserved
 * fields, advancing the buffer past each one. A failed check throws before any later field is
 * read, which leaves the buffer part-way through the header. Of the parsed fields, only width and
 * height can be read outside the class, and the version is reachable only through matchesVersion.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;

class FileHeader {
   private static final int MAGIC = 76;
   static final byte[] expectedSignature;
   private int version;
   private int flags;
   private Date createdDate;
   private Date modifiedDate;
   private Date accessedDate;
   int width;
   int height;
   private HeaderFormat format;
   private short reserved;
   private static final String[] messages;

   FileHeader(ByteBuffer buffer) throws IOException {
      int headerSize = buffer.getInt();

      try {
         if (headerSize != 76) {
            throw new IOException(messages[0]);
         }
      } catch (IOException e) {
         throw wrapException(e);
      }

      byte[] signature = BinaryCodec.readGuid(buffer);

      try {
         if (!Arrays.equals(signature, expectedSignature)) {
            // The message places the GUID that was found and the expected one, each formatted by
            // BinaryCodec.format, between fixed message parts.
            throw new IOException((new StringBuilder(messages[2])).append(BinaryCodec.format(signature)).append(messages[3]).append(BinaryCodec.format(expectedSignature)).toString());
         }
      } catch (IOException e) {
         throw wrapException(e);
      }

      this.version = buffer.getInt();
      this.flags = buffer.getInt();
      // The dates are read in the order created, accessed, modified, which differs from the order
      // the fields are declared in. Swapping these lines would swap the accessed and modified
      // values.
      this.createdDate = BinaryCodec.readDate(buffer);
      this.accessedDate = BinaryCodec.readDate(buffer);
      this.modifiedDate = BinaryCodec.readDate(buffer);
      this.width = buffer.getInt();
      this.height = buffer.getInt();
      this.format = HeaderFormat.fromValue(buffer.getInt());
      // The first reserved short is kept. The short and two ints after it must all be zero, or an
      // IllegalStateException (not an IOException) is thrown once the whole header has been
      // consumed.
      this.reserved = buffer.getShort();
      short reservedShort = buffer.getShort();
      int reservedInt = buffer.getInt();
      int reservedInt2 = buffer.getInt();

      if (reservedShort != 0 || reservedInt != 0 || reservedInt2 != 0) {
         throw new IllegalStateException(messages[1]);
      }
   }

   /**
    * Hands the parsed version to the filter, which alone decides whether it is accepted.
    */
   public boolean matchesVersion(VersionFilter filter) {
      return filter.accepts(this.version);
   }

   /**
    * Returns the exception unchanged, so the caller rethrows the same IOException with its
    * original message and stack trace.
    */
   private static IOException wrapException(IOException e) {
      return e;
   }

   static {
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 17;
      int position = -1;
      int key = 52;
      boolean secondBlock = false;

      // messages are stored XOR-encoded in two blocks of length-prefixed chunks
      while (true) {
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            chars[index] = (char)(chars[index] ^ key ^ (new int[]{2, 108, 123, 91, 111, 1, 91})[index % 7]);
            ++index;
         } while (chars.length > index);

         decoded[count++] = (new String(chars)).intern();
         position += chunkLength;
         if (position < packedLength) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if (secondBlock) {
            break;
         }

         packed = "";
         packedLength = packed.length();
         chunkLength = 14;
         key = 121;
         position = -1;
         secondBlock = true;
      }

      messages = decoded;
      expectedSignature = BinaryCodec.guidBytes(136193, (short)0, (short)0, -4611686018427387834L);
   }
}
