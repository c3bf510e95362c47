package unnamed;

import java.nio.ByteBuffer;
import java.util.Iterator;

/**
 * Reads the points of a stored point file block by block, as its header describes them.
 */
public interface PointReader {
   FormatLayout getHeader();

   Association getSource();

   /** Whether the records carry a normal. */
   boolean hasNormalFlag();

   /** Whether the records carry a flag. */
   boolean hasFlagged();

   /** Size of one record in bytes. */
   int getSize();

   Iterator<ColoredPoint> iterator(int blockIndex, ByteBuffer buffer);

   FormatType getFormat();
}
