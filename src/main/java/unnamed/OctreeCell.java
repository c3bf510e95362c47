/*
 * Holds one mutable point record (position, layer level, point type, packed ARGB color, index, an
 * array of long keys and a weight) and exposes it both through read accessors and through
 * GeometryRenderer callbacks that forward to the setters. The static iterate method builds a
 * single cell, sizes its key array from the reader's header count, and hands it to an
 * OctreeIterator along with the byte offset of the requested block. getNext and getPrevious copy
 * the cell through the copy constructor and transform only the copy's position.
 */
package unnamed;

import geometry.Point3f;
import app.image.PointType;

import java.nio.ByteBuffer;
import java.util.Iterator;

public class OctreeCell implements GeometryRenderer {
   private Point3f position = new Point3f();
   private int level = 0;
   private PointType type = PointType.UNDEFINED;
   private int argb = 0;
   private int index;
   /**
    * Key slots, possibly null; getKeyAt treats a null array or a slot past its end as holding 0,
    * and setWord grows the array on demand.
    */
   private long[] words;
   /**
    * The copy constructor does not carry this over, so cells made by getNext and getPrevious start
    * with weight 0.
    */
   private float weight;

   public OctreeCell() {
   }

   /**
    * Clones the source position and, when present, its key array, so writes to the copy's key
    * array never reach the source's; a null key array stays null. Any Throwable from the getters
    * or clone is rethrown unchanged through sneakyThrow.
    */
   public OctreeCell(ColoredPoint source) {
      try {
         this.position = (Point3f)source.toVector().clone();
         this.level = source.getLayer();
         this.type = source.getUnit();
         this.argb = source.getStyle();
         this.index = source.getIndex();
         this.words = source.getKeys() == null ? null : (long[])source.getKeys().clone();
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Example: with a record size of 24 and blockIndex 2 the offset is 48. When the header count is
    * 0 or negative no key array is allocated, so key lookups on the cell return 0 until a key is
    * set.
    */
   public static Iterator<ColoredPoint> iterate(int blockIndex, ByteBuffer buffer, PointReader reader) {
      OctreeCell cell = new OctreeCell();
      int size = reader.getSize();
      int count = reader.getHeader().getCount();
      if(count > 0) {
         cell.setWords(new long[count]);
      }

      int offset = blockIndex * size;
      ByteInput input = CollectionUtils.wrapInput(buffer);
      return new OctreeIterator(reader, input, cell, blockIndex, buffer, size, offset);
   }

   @Override
   public double getPreciseX() {
      return this.position.x;
   }

   @Override
   public double getPreciseY() {
      return this.position.y;
   }

   @Override
   public double getPreciseZ() {
      return this.position.z;
   }

   @Override
   public float getAlpha() {
      // Scales the 0 to 255 alpha channel into 0.0 to 1.0; a byte of 51 gives 0.2.
      return (float)this.getAlphaByte() / 255.0F;
   }

   @Override
   public int getAlphaByte() {
      return ImageOps.getChannel(this.argb, ColorChannel.ALPHA);
   }

   @Override
   public int getStyle() {
      return this.argb;
   }

   @Override
   public int getLayer() {
      return this.level;
   }

   @Override
   public PointType getUnit() {
      return this.type;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   @Override
   public int getIndex() {
      return this.index;
   }

   @Override
   public long getKeyAt(int slot) {
      long key = 0L;
      if(this.words != null && slot < this.words.length) {
         key = this.words[slot];
      }

      return key;
   }

   @Override
   public long[] getKeys() {
      // Returns the internal array itself, so writes by the caller change this cell's keys.
      return this.words;
   }

   @Override
   public float getWeight() {
      return this.weight;
   }

   @Override
   public void vertex3f(float x, float y, float z) {
      this.position.set(x, y, z);
   }

   public void setArgb(int argb) {
      this.argb = argb;
   }

   public void setColor(int first, int second, int third, int fourth) {
      this.argb = ImageOps.packArgb(first, second, third, fourth);
   }

   public void setLevel(int level) {
      this.level = level;
   }

   public void setType(PointType type) {
      this.type = type;
   }

   /**
    * The cast truncates toward zero: 0.5 becomes 127, not 128, and 1.0 becomes 255.
    */
   public void setAlpha(float alpha) {
      this.setAlphaIndex((int)(alpha * 255.0F));
   }

   @Override
   public void setAlphaIndex(int alpha) {
      this.argb = ImageOps.withChannel(this.argb, ColorChannel.ALPHA, alpha);
   }

   /**
    * Grows the array to exactly slot + 1 when the slot lies past its end and keeps the existing
    * keys; for example, keys of length 2 and slot 4 give a length 5 array whose slots 2 and 3 hold
    * 0.
    */
   public void setWord(long word, int slot) {
      int flowState = IndexStore.resolveMode();
      if(this.words == null || this.words.length == 0) {
         this.words = new long[slot + 1];
         if(flowState != 0) {
            this.words[slot] = word;
            return;
         }
      }

      if(slot >= this.words.length) {
         long[] previous = this.words;
         this.words = new long[slot + 1];
         int copied = 0;
         // with a zero flow state the first element is copied before the bound is checked
         boolean checkFirst = flowState != 0;

         while(true) {
            if(checkFirst && copied >= previous.length) {
               break;
            }

            this.words[copied] = previous[copied];
            ++copied;
            checkFirst = true;
         }
      }

      this.words[slot] = word;
   }

   /**
    * A null argument clears the keys. An array of the same length is copied element by element
    * into the existing one, so a reference already returned by getKeys sees the new values; any
    * other length is replaced by a clone, so later changes to the argument do not reach this cell.
    */
   public void setWords(long[] keys) {
      int flowState = IndexStore.getMode();
      if(keys == null) {
         this.words = null;
         return;
      }

      if(this.words != null && this.words.length == keys.length) {
         int slot = 0;
         // with a non-zero flow state the first element is copied before the bound is checked
         boolean checkFirst = flowState == 0;

         while(true) {
            if(checkFirst && slot >= keys.length) {
               return;
            }

            this.words[slot] = keys[slot];
            ++slot;
            checkFirst = true;
         }
      }

      this.words = (long[])keys.clone();
   }

   public void setWeight(float weight) {
      this.weight = weight;
   }

   /**
    * Works on a copy, so this cell's position is left untouched; getPrevious does the same with
    * the other transform.
    */
   @Override
   public ColoredPoint getNext() {
      OctreeCell cell = new OctreeCell(this);
      TransformUtil2.transformPoint3fA(cell.position);
      return cell;
   }

   @Override
   public ColoredPoint getPrevious() {
      OctreeCell cell = new OctreeCell(this);
      TransformUtil2.transformPoint3fE(cell.position);
      return cell;
   }

   /**
    * These renderer callbacks each forward to the matching setter, so values pushed through them
    * land in the same fields the getters read.
    */
   @Override
   public void normal(int index) {
      this.setIndex(index);
   }

   @Override
   public void keys(long[] keys) {
      this.setWords(keys);
   }

   @Override
   public void key(long word, int slot) {
      this.setWord(word, slot);
   }

   @Override
   public void style(int argb) {
      this.setArgb(argb);
   }

   @Override
   public void color(int first, int second, int third, int fourth) {
      this.setColor(first, second, third, fourth);
   }

   @Override
   public void alpha(float alpha) {
      this.setAlpha(alpha);
   }

   @Override
   public void thickness(float weight) {
      this.setWeight(weight);
   }

   @Override
   public void layer(int level) {
      this.setLevel(level);
   }

   @Override
   public void unit(PointType type) {
      this.setType(type);
   }

   /**
    * The unchecked generic cast lets any Throwable, checked or not, leave a method that declares
    * none; the RuntimeException return type only lets callers write throw sneakyThrow(...).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
