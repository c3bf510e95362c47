package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of a point record: the values each record holds, in order.
 */
public class FormatLayout {
   private final List<ExtendedValue> values = new ArrayList<>();

   public void add(ExtendedValue value) {
      values.add(value);
   }

   /** The values of a record. */
   public List<ExtendedValue> getJobStates() {
      return values;
   }

   /** The number of values a record holds. */
   public int getCount() {
      return values.size();
   }

   /** Size of one record in bytes: the sizes of its values added up. */
   public int getSize() {
      int size = 0;
      for (ExtendedValue value : values) {
         size += value.getSize();
      }
      return size;
   }
}
