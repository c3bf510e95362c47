/*
 * Groups configuration items of one TreeType under a key and exposes them as a display tree and as
 * read-only properties. Items are added through addItem, which drops duplicates, and asWrapper
 * turns each item into tree nodes by its type through ExportableTable. Properties are read through
 * getProperty by name or getValue by PropertyKey. Most setters and flag methods do nothing and
 * report false or null, so the group cannot be edited through them.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import org.apache.logging.log4j.Logger;

/**
 * Groups the items of one {@link TreeType} so they are displayed together as a unit.
 */
public class TypedGroup extends AbstractPropertySource implements Wrappable {

   /**
    * Shown as the title; getKey does not return it.
    */
   protected final String key;
   /**
    * Insertion-ordered and free of equal duplicates, because addItem checks contains first; the
    * check scans the list each time.
    */
   protected final List<Config2> items;
   protected final TreeType type;
   private static final String[] TEXTS;

   static {
      // the texts are packed as length-prefixed segments in two blocks, each xor-masked with its own key
      int[] mask = { 64, 94, 125, 53, 115, 97, 90 };
      String[] texts = new String[15];
      int count = 0;
      String packed = "";
      int length = packed.length();
      char segmentLength = '\f';
      int key = 107;
      boolean lastBlock = false;
      int offset = -1;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
         } while (++index < chars.length);
         texts[count++] = new String(chars).intern();
         offset += segmentLength;
         if (offset < length) {
            segmentLength = packed.charAt(offset);
         } else if (lastBlock) {
            break;
         } else {
            packed = "";
            length = packed.length();
            segmentLength = '\r';
            offset = -1;
            key = 43;
            lastBlock = true;
         }
      }
      TEXTS = texts;
   }

   public TypedGroup(String key,
         TreeType type) {
      this.key = key;
      items = new ArrayList<>();
      this.type = type;
   }

   public TypedGroup(String key, TreeType type,
         List<Config2> campaigns) {
      this(key, type);
      // An empty or missing list leaves the group empty rather than failing.
      if (!CollectionUtils.isEmpty(campaigns)) {
         campaigns.forEach(this::addItem);
      }
   }

   public void addItem(@NotNull2 Config2 gc) {
      if (!items.contains(gc)) {
         items.add(gc);
      }
   }

   @Override
   public Layout asWrapper(boolean expanded) {
      Layout tree = new Layout();
      tree.addAdapter(new LayoutAdapter(this));
      for (Config2 gc : items) {
         // LEVEL adds nothing here; LevelGroup overrides asWrapper to build level nodes from its
         // own map.
         switch (type) {
            case AUTOLOAD:
               ExportableTable.appendAutoload(tree, gc);
               break;
            case POINT_CLOUD:
               ExportableTable.appendPointCloud(tree, gc);
               break;
            case LEVEL:
               break;
         }
      }
      if (expanded) {
         tree.expand();
      }
      return tree;
   }

   @Override
   public Object getProperty(String propertyName,
         String... params) {
      // Three property names resolve to the title and one to the display value; any other name
      // yields an empty string, not null.
      if (propertyName.equals(TEXTS[12]) || propertyName.equals(TEXTS[7]) || propertyName.equals(TEXTS[9])) {
         return getTitle();
      }
      if (propertyName.equals(TEXTS[5])) {
         return getDisplayValue();
      }
      return "";
   }

   @Override
   public Collection<MenuItem> getItems(Object values) {
      // The result holds one bold entry labelled with the title; the checks on the type of values
      // add nothing to it.
      List<MenuItem> items = new ArrayList<MenuItem>();
      String key = "";
      String str = getTitle();
      key = str;
      BoldMenuEntry legend = new BoldMenuEntry(new StringKey(key));
      items.add(legend);
      if (values instanceof ContentView) {
         String label = TEXTS[6];
      }
      if (values instanceof ListNode) {
         String label = TEXTS[11];
      }
      return items;

   }

   @Override
   public String getSerial() {
      // The serial comes from the type alone, so two groups of the same type share it whatever
      // their keys.
      return getKey();
   }

   @Override
   public String getKey() {
      // Returns a fixed text per type; a type with no case here gets an empty string.
      switch (type) {
         case AUTOLOAD:
            return TEXTS[1];
         case POINT_CLOUD:
            return TEXTS[4];
         case LEVEL:
            return TEXTS[13];
         default:
            return "";
      }
   }

   @Override
   public String getTitle() {
      return key;
   }

   @Override
   public long getTimestamp() {
      // A fixed zero, so groups carry no time of their own.
      return 0;
   }

   @Override
   protected boolean setFlagValue(String newKey,
         boolean rename) {
      return false;
   }

   @Override
   public boolean isReadOnly2() {
      return false;
   }

   @Override
   public String getOwner() {
      return null;
   }

   @Override
   public boolean applyFlag(String newKey, boolean copy) {
      return false;
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public boolean setBooleanValue(boolean copy, boolean access) {
      return false;
   }

   @Override
   public String getDescription() {
      return null;
   }

   @Override
   protected boolean applyDate(Date where,
         boolean owner) {
      return false;
   }

   @Override
   public Object getProperty(String key) {
      return null;
   }

   @Override
   protected Metadata getPropertyHandler() {
      return null;
   }

   @Override
   public void setProperty(String name, Object value,
         boolean removable) {

   }

   @Override
   public void setFlag(String name,
         boolean removable) {

   }

   @Override
   protected FileViewer getLockValue() {
      return null;
   }

   @Override
   public void setLocked(boolean customEditable, boolean removable) {

   }

   @Override
   public Stream<PropertyKey3> getObservableStream() {
      // Streams every PropertyKey constant as the observable set.
      return Stream.of((PropertyKey[]) PropertyKey.values());
   }

   @Override
   public AccessMode getAccess(Property property,
         Object value) {
      // Every property reports read-only for any value, matching setValue, which always returns
      // false.
      return AccessMode.READ_ONLY;
   }

   @Override
   public Object getValue(Property property) {
      final PropertyKey found = property.unwrap(PropertyKey.class);
      if (found == null) {
         return super.getValue(property);
      }
      switch (found) {
         case NUM_CAMPAIGNS:
            return items.size();
         case CAMPAIGN_LIST:
            // Returns the live items list itself, so a caller that changes it changes the group.
            return items;
         default:
            Logger logger = Log.LOGGER;
            // The error text is built by concatenating two fixed texts with the class name and the
            // property.
            logger.error(TEXTS[10] + getClass().getSimpleName() + TEXTS[14] + property + "");
            return null;
      }
   }

   @Override
   public boolean setValue(@Nullable Property prop,
         @Nullable Object value,
         boolean type) {
      return false;
   }

}
