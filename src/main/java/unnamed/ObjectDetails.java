/*
 * Facet shape whose display name, description, orientation label and attribute keys all come from
 * a labels table that a static block fills once at class load. getAttributePairs lists value pairs
 * in a fixed order: primary value, two looked-up properties, secondary and tertiary values, then
 * seven value texts, each keyed by a label entry. populateProperties lets the superclass build the
 * property map, then rewrites the scan settings stored under one label key, mostly from Settings5
 * values. buildFromImage always reports false.
 */
package unnamed;

import annotations.Exported;
import geometry.Vector3;
import app.image.PointType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.util.Pair;

public class ObjectDetails extends FacetShape {
   public static final int TYPE_CODE = 3503;

   public ObjectDetails() {
   }

   public ObjectDetails(AppContext4 context, Config2 config) {
      super(context, config);
   }

   @Exported
   @Override
   public String getDisplayName() {
      return labels[24];
   }

   @Exported
   @Override
   public String getDescription() {
      return Message.format(labels[13], new Object[0]);
   }

   @Override
   public String getType() {
      return getTypeName();
   }

   @Override
   public String getOrientationLabel() {
      // The y component of the normal decides the label: above 0.9999 (for example 0.99995) gives
      // one entry, below -0.9999 gives another, and anything else, such as 0.5, gives a third. A
      // null normal gives an empty string.
      Vector3 direction = getNormalVector();
      if (direction == null) {
         return "";
      }
      if (direction.y > 0.9999) {
         return labels[1];
      }
      if (direction.y < -0.9999) {
         return labels[10];
      }
      return labels[17];
   }
   /**
    * Holds 25 entries, in the order the static block produces them, and every label lookup in this
    * class indexes into it.
    */
   private static final String[] labels;
   static {
      // Walks two encoded strings in turn, one chunk at a time, and adds one decoded entry per
      // chunk. The length of each next chunk is the character right after the previous chunk. When
      // the first string is used up, the loop switches to the second, with its own key and
      // starting chunk length, and stops once that one is used up too.
      String[] decoded = new String[25];
      int count = 0;
      String data = "";
      int length = "".length();
      char chunkLength = '\b';
      int index = -1;
      int key = 69;
      boolean secondPart = false;
      while (true) {
         index++;
         char[] chars = data.substring(index, index + chunkLength).toCharArray();
         int pos = 0;
         // each character is XOR-ed with the part key and a 7-step mask
         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 80;
                  break;
               case 1:
                  mask = 32;
                  break;
               case 2:
                  mask = 23;
                  break;
               case 3:
                  mask = 64;
                  break;
               case 4:
                  mask = 36;
                  break;
               case 5:
                  mask = 67;
                  break;
               default:
                  mask = 35;
                  break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            pos++;
         } while (pos < chars.length);
         decoded[count++] = new String(chars).intern();
         index += chunkLength;
         if (index < length) {
            chunkLength = data.charAt(index);
            continue;
         }
         if (secondPart) {
            break;
         }
         secondPart = true;
         data = "";
         length = "".length();
         chunkLength = '\r';
         index = -1;
         key = 116;
      }
      labels = decoded;
   }

   @Override
   public List<Pair<String, String>> getAttributePairs(String configDir) {
      List<Pair<String, String>> result = new ArrayList<>();
      GeoPointFrame.getScratch();
      result.add(new Pair<>(labels[0], getPrimaryValue()));

      List<String> keys = new ArrayList<>();
      keys.add(labels[2]);
      keys.add(labels[3]);

      Iterator<String> it = keys.iterator();
      while (it.hasNext()) {
         String key = it.next();
         String value = this.getPropertyString(key);
         // A property with no value is listed with an empty string instead of null.
         result.add(new Pair<>(key, value != null ? value : ""));
      }
      result.add(new Pair<>(labels[11], getSecondaryValue()));
      result.add(new Pair<>(labels[19], getTertiaryValue()));
      result.add(new Pair<>(labels[21], getValueText(labels[4])));
      result.add(new Pair<>(labels[14], getValueText(labels[16])));
      result.add(new Pair<>(labels[12], getValueText(labels[18])));
      result.add(new Pair<>(labels[15], getValueText(labels[7])));
      result.add(new Pair<>(labels[22], getValueText(labels[8])));
      result.add(new Pair<>(labels[9], getValueText(labels[23])));
      result.add(new Pair<>(labels[20], getValueText(labels[6])));
      return result;
   }

   @Override
   public boolean buildFromImage() {
      return false;
   }

   @Override
   public PropertyMap populateProperties(String key, PropertyMap properties) {
      PropertyMap map = super.populateProperties(key, properties);

      // Assumes the superclass map holds an ImageScanSettings under this key. A missing entry
      // fails on the first field write, and an entry of another type fails the cast.
      ImageScanSettings scan = (ImageScanSettings) map.get(labels[5]);
      scan.minU = Settings5.minU;
      scan.maxU = Settings5.maxU;
      scan.minV = Settings5.minV;
      scan.maxV = Settings5.maxV;
      scan.sampleStep = 0.0;
      scan.invert = false;
      scan.snap = true;
      scan.sampleCount = 3;
      scan.fontStyle = PointType.STANDARD;
      // Bounds are used only while smoothing is enabled, and only if Settings5 also enables them.
      scan.useBounds = isSmoothEnabled() ? Settings5.enableBounds : false;
      scan.searchRadius = Settings5.searchRadius;
      scan.maxIterations = Settings5.maxIterations;
      scan.threshold = Settings5.threshold;
      scan.debug = false;

      return map;
   }
}
