/*
 * Holds one record read from a ByteBuffer: a flag byte followed by data, with a declared size that
 * counts three bytes beyond the data.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.file.Path;

class Record {
   private final byte[] data;
   private int flag;
   private static final String message;

   /**
    * Reads only the flag byte and size - 3 data bytes. A size of 10 gives 7 data bytes, and
    * getLength gives back 10.
    */
   public Record(ByteBuffer buffer, short size) {
      if (size < 3) {
         throw new IllegalStateException(message);
      } else {
         // The flag is stored as 0 to 255. getFlag casts it back to a signed byte, so 200 comes
         // back as -56.
         this.flag = buffer.get() & 255;
         this.data = new byte[size - 3];
         buffer.get(this.getData());
      }
   }

   public static void writeRecord(ByteBuffer buffer, Path path) {
   }

   public byte[] getData() {
      return this.data;
   }

   public byte getFlag() {
      return (byte)this.flag;
   }

   public short getLength() {
      return (short)(this.data.length + 3);
   }

   static {
      char[] chars = "".toCharArray();
      int index = 0;

      // XOR-decodes the message; the first character is decoded before the length check
      do {
         chars[index] = (char)(chars[index] ^ 81 ^ (new int[]{116, 99, 59, 51, 49, 3, 20})[index % 7]);
         ++index;
      } while (chars.length > index);

      message = (new String(chars)).intern();
   }
}
