/*
 * Describes the octree point format from a FormatLayout header and an optional Association source.
 * It reports whether the header's job states include NORMAL or FLAG records and gives the
 * per-record size. Iteration over a block of a ByteBuffer is handed to OctreeCell.iterate, which
 * reads the size and key count back through this reader. The static initializer builds the message
 * logged when the header size is not positive.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;

public class OctreeReader implements PointReader {
   private final FormatLayout header;
   private final Association source;
   /**
    * Built once by the static initializer and used only by getSize.
    */
   private static final String message;

   public OctreeReader(FormatLayout header) {
      // Leaves the source null.
      this((Association)null, header);
   }

   public OctreeReader(Association source, FormatLayout header) {
      this.source = source;
      this.header = header;
   }

   @Override
   public FormatLayout getHeader() {
      return this.header;
   }

   @Override
   public Association getSource() {
      return this.source;
   }

   /**
    * False when the header or its job state list is null; otherwise true once any state has kind
    * NORMAL. hasFlagged follows the same rule for FLAG.
    */
   @Override
   public boolean hasNormalFlag() {
      return this.header != null && this.header.getJobStates() != null ? this.header.getJobStates().stream().anyMatch((state) -> {
         return state.getKind() == RecordKind.NORMAL;
      }) : false;
   }

   @Override
   public boolean hasFlagged() {
      return this.header != null && this.header.getJobStates() != null ? this.header.getJobStates().stream().anyMatch((state) -> {
         return state.getKind() == RecordKind.FLAG;
      }) : false;
   }

   /**
    * A size of zero or less is logged but still returned; with 0, OctreeCell.iterate computes
    * offset 0 for every block.
    */
   @Override
   public int getSize() {
      int size;
      if ((size = this.header.getSize()) <= 0) {
         Log.logger.error(message);
      }

      return size;
   }

   @Override
   public Iterator<ColoredPoint> iterator(int blockIndex, ByteBuffer buffer) {
      return OctreeCell.iterate(blockIndex, buffer, this);
   }

   @Override
   public FormatType getFormat() {
      return FormatType.OCTREE_V1;
   }

   // XORs every char with the key and a seven-step mask; the first char is always touched
   static {
      char[] chars = "".toCharArray();
      int index = 0;

      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 28;
               break;
            case 1:
               mask = 59;
               break;
            case 2:
               mask = 59;
               break;
            case 3:
               mask = 115;
               break;
            case 4:
               mask = 117;
               break;
            case 5:
               mask = 17;
               break;
            default:
               mask = 70;
         }

         chars[index] = (char)(chars[index] ^ (99 ^ mask));
         index++;
      } while(index < chars.length);

      message = (new String(chars)).intern();
   }
}
