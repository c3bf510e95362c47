package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Iterates the point records of an octree block, from the given byte offset of the buffer on, decoding each into
 * one reused {@link OctreeCell}. A record holds the fixed point fields of the legacy format followed by the
 * values the reader's header lists (its {@code size} bytes), each kept as a word of the cell; records of the origin
 * (empty records) are skipped.
 */
class OctreeIterator implements Iterator<ColoredPoint> {
   private final PointReader reader;
   private final ByteInput input;
   private final OctreeCell cell;
   private final ByteBuffer buffer;
   private final byte[] fixed = new byte[LegacyOctreeFormat.headerSize];
   private final int recordLength;
   private final int offset;
   private int index;
   private boolean started;
   private boolean ready;

   OctreeIterator(PointReader reader, ByteInput input, OctreeCell cell, int blockIndex, ByteBuffer buffer, int size, int offset) {
      this.reader = reader;
      this.input = input;
      this.cell = cell;
      this.buffer = buffer;
      this.recordLength = LegacyOctreeFormat.headerSize + Math.max(0, size);
      this.offset = offset;
      this.index = blockIndex;
   }

   @Override
   public boolean hasNext() {
      try {
         if (!started) {
            input.skipBytes(offset);
            started = true;
         }
         List<ExtendedValue> values = reader.getHeader().getJobStates();
         while (!ready && buffer.remaining() - input.position() >= recordLength) {
            input.readFully(fixed);
            boolean point = SplatPoint.decodeInto(fixed, 0, cell) != null;
            for (int slot = 0; slot < values.size(); slot++) {
               cell.setWord(values.get(slot).readValue(input), slot);
            }
            cell.setIndex(index++);
            ready = point;
         }
         return ready;
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   @Override
   public ColoredPoint next() {
      if (!hasNext()) {
         throw new NoSuchElementException();
      }
      ready = false;
      return cell;
   }
}
