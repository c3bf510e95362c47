/*
 * Builds a group of levels that share one title, kept per owning item, for display and property
 * lookup. The constructor hands the given items to TypedGroup, then walks each item's catalog tree
 * and passes every table whose title equals the key to registerLevel. registerLevel fills both the
 * inherited items list and the map, and the later methods read only the map. So asWrapper,
 * getValue and firstValue all depend on what the constructor found.
 */
package unnamed;

import annotations.NotNull2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Group of levels, each kept under the item it belongs to.
 */
public class LevelGroup extends TypedGroup {

   /**
    * Maps each item to its level; a second level under the same item replaces the first.
    */
   private final Map<Config2, ExportableTable> levelsByItem;
   /**
    * Index 0 is the log pattern for unknown properties; index 1 prefixes the firstValue exception
    * message.
    */
   private static final String[] MESSAGES;

   static {
      // the messages are packed as length-prefixed segments, xor-masked with a fixed key
      int[] mask = { 57, 68, 8, 78, 57, 110, 19 };
      String[] messages = new String[2];
      int count = 0;
      String packed = "";
      int length = packed.length();
      char segmentLength = '\u0019';
      int key = 73;
      int offset = -1;
      while (true) {
         offset++;
         char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
         int index = 0;
         do {
            chars[index] = (char) (chars[index] ^ (key ^ mask[index % 7]));
         } while (++index < chars.length);
         messages[count++] = new String(chars).intern();
         offset += segmentLength;
         if (offset >= length) {
            break;
         }
         segmentLength = packed.charAt(offset);
      }
      MESSAGES = messages;
   }

   /**
    * Collects, from each item's catalog, the levels whose title equals this group's key.
    */
   public LevelGroup(String key, List<Config2> campaigns) {
      super(key, TreeType.LEVEL, campaigns);
      levelsByItem = new HashMap<>();
      if (!CollectionUtils.isEmpty(items)) {
         items.forEach(config -> {
            Catalog catalog = config.getCatalog();
            if (catalog != null && catalog.getTree() != null) {
               catalog.getTree().visitTables(level -> {
                  if (key.equals(level.getTitle())) {
                     // The callback returns false once it registers a match and true otherwise.
                     registerLevel(level);
                     return false;
                  }
                  return true;
               });
            }
         });
      }
   }

   private void registerLevel(@NotNull2 ExportableTable level) {
      // The item comes from the level itself, not from the config being walked, so it can add
      // items missing from the constructor's list.
      Config2 config = level.getConfig();
      if (!items.contains(config)) {
         items.add(config);
      }
      levelsByItem.put(config, level);

   }

   @Override
   public Layout asWrapper(boolean expanded) {
      Layout tree = new Layout();
      tree.addAdapter(new LayoutAdapter(this));
      // Walks items in list order but adds a child only for items that have a registered level;
      // items without a match show nothing.
      for (Config2 gc : items) {
         ExportableTable level = levelsByItem.get(gc);
         if (level != null) {
            tree.addChild(new PlanNode(gc.getName(), level).asWrapper(false));
         }
      }
      if (expanded) {
         tree.expand();
      }
      return tree;
   }

   @Override
   public Object getValue(Property property) {
      final PropertyKey found = property.unwrap(PropertyKey.class);
      if (found == null) {
         return super.getValue(property);
      }
      switch (found) {
         case NUM_CAMPAIGNS:
            // Counts map entries, not items, so items passed in without a matching level are not
            // included.
            return levelsByItem.size();
         case CAMPAIGN_LIST:
            if (levelsByItem.size() > 0) {
               // The list has a fixed size and follows HashMap order; with no levels, null is
               // returned rather than an empty list.
               return Arrays.asList(levelsByItem.keySet().toArray());
            }
            return null;
         default:
            Log.LOGGER.error(MESSAGES[0], getClass().getSimpleName(), property);
            return null;
      }
   }

   /**
    * Returns whichever level the HashMap yields first, so with several items the choice follows
    * hash order, not insertion order.
    */
   public ExportableTable firstValue() {
      return levelsByItem
            .values()
            .stream()
            .findFirst()
            .orElseThrow(() -> new NoSuchElementException(MESSAGES[1] + levelsByItem.values()));
   }
}
