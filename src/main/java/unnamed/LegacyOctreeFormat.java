/*
 * Implements NodeType for fixed-size point records by passing encoding, decoding and iteration to
 * SplatPoint. It reports the OCTREE_LEGACY format with the default layout and no extension, and it
 * supports neither removal nor append. readAndCheck takes exactly one record from the stream and
 * reports whether that record decoded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;

public class LegacyOctreeFormat implements NodeType {

   /**
    * Record length in bytes; getRecordSize and readAndCheck both use it, so one value sets both
    * the reported size and the amount read.
    */
   public static final int headerSize = 20;
   private static final String formatTag;


   @Override
   public int getRecordSize() {
       return headerSize;
   }

   @Override
   public void write(DataOutputStream stream, ColoredPoint point) throws IOException {
      SplatPoint.write(stream, point);
   }

   @Override
   public boolean readAndCheck(DataInputStream stream, GeometryRenderer renderer) throws IOException {
      // readFully throws EOFException if fewer than headerSize bytes remain, so the stream either
      // advances by exactly one record or the call fails.
      byte[] dataArray = new byte[headerSize];
      stream.readFully(dataArray);
      GeometryRenderer renderData = SplatPoint.decodeInto(dataArray, 0, renderer);
      return renderData != null;
   }

   @Override
   public Iterator<ColoredPoint> readNodes(int count, ByteBuffer buffer) {
      // formatTag is set once in the static block and is passed through unchanged to every
      // iterator.
      return SplatPoint.iterator(count, buffer, formatTag);
   }

   @Override
   public FormatType getFormatType() {
      return FormatType.OCTREE_LEGACY;
   }

   @Override
   public Association getExtension() {
      return null;
   }

    @Override
    public FormatLayout getLayout() {
        return DefaultLayout.INSTANCE;
    }

    @Override
    public boolean supportsRemoval(){
        return false;
    }

   static {
      formatTag = "".intern();
   }

    @Override
    public boolean supportsAppend() {
        return false;
    }

}
