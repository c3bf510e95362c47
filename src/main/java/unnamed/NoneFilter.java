/*
 * Defines a kind that matches nothing: matches and accepts always return false, resolve returns
 * null, and apply only records one detail and returns false. Its name, string form, single
 * extension and the detail's key and value all come from a string table built once in the static
 * initializer.
 */
package unnamed;

import java.io.File;

import geometry.Transform;

public final class NoneFilter implements ElementKind {
   /**
    * Holds one extension built from the string table, so it is set only after decoding ends;
    * getFilters hands out this shared array itself.
    */
   protected static final FileExtension[] filters;
   private static final Messages messages = Messages.NONE;
   private static final String[] strings;

   static {
      // unpacks the two encoded string tables
      String[] decoded = new String[5];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char segmentLength = ',';
      int position = -1;
      int key = 34;
      boolean secondTable = false;
      while (true) {
         position++;
         // Each segment is segmentLength chars long; position was just moved one step to skip past
         // the char that gave this length.
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 7;
                  break;
               case 1:
                  mask = 123;
                  break;
               case 2:
                  mask = 51;
                  break;
               case 3:
                  mask = 49;
                  break;
               case 4:
                  mask = 20;
                  break;
               case 5:
                  mask = 56;
                  break;
               default:
                  mask = 118;
                  break;
            }
            // Each char is XORed with key ^ mask, where mask cycles through seven fixed values by
            // index modulo 7, and key stays the same for a whole table.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);
         decoded[count++] = new String(chars).intern();
         // If chars remain, the one at the new position gives the next segment's length; otherwise
         // the state is reset for the second table, and the loop stops after that one.
         if ((position += segmentLength) < packedLength) {
            segmentLength = packed.charAt(position);
         } else if (!secondTable) {
            packed = "";
            packedLength = "".length();
            segmentLength = '\u0013';
            position = -1;
            key = 101;
            secondTable = true;
         } else {
            break;
         }
      }
      strings = decoded;
      // Comes after the loop because it reads strings[4], which must already be decoded.
      filters = new FileExtension[]{new FileExtension(strings[4])};
   }

   @Override
   public String getLabel() {
      // No label is given, so callers get null here.
      return null;
   }

   @Override
   public Messages getKind() {
      return messages;
   }

   @Override
   public FileExtension[] getFilters() {
      return filters;
   }

   @Override
   public String getName() {
      return strings[1];
   }

   @Override
   public DataType getMode() {
      return DataType.NONE;
   }

   @Override
   public boolean isRequired() {
      return false;
   }

   @Override
   public boolean isHidden() {
      return false;
   }

   @Override
   public String toString() {
      return strings[3];
   }

   @Override
   public boolean matches(FileFilter2 filter) {
      return false;
   }

   @Override
   public boolean accepts(FileFilter2 filter) {
      return false;
   }

   @Override
   public Layer resolve(Document2 document) {
      return null;
   }

   @Override
   public boolean apply(File file, ActionHandler handler, Details details, Transform transform) {
      // The file, handler and transform are not used; only one key and value pair is added to
      // details.
      details.addValue(strings[2], strings[0]);
      return false;
   }
}
