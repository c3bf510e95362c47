/*
 * Wraps a HashMap of String keys and values and converts it to and from the same text forms as
 * ObjectProperties: XML elements, newline-separated lines, lines from a Reader and a joined
 * string. Reads never return null, because missing keys and null values read as the empty string.
 * KEY_VALUE_SEPARATOR comes from strings[7] of a table the static initializer fills. Output
 * escapes newlines in values with strings[5], and the line loaders turn strings[1] back into a
 * newline. Entry order in every output follows HashMap iteration and is not fixed.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StringProperties {

   /**
    * Assigned strings[7] in the static initializer; split treats it as a regular expression, while
    * contains and indexOf match it literally.
    */
   public static final String KEY_VALUE_SEPARATOR;
   @NotNull2
   protected Map<String, String> map = new HashMap();
   public static final String EMPTY = "";
   private static final String[] strings;


   public StringProperties() {}

   public StringProperties(StringProperties other) {
      // The copy is a separate map, so later changes to either instance do not affect the other;
      // other must be non-null.
      this.map = new HashMap(other.map);
   }

   public void put(String key, String value) {
      this.map.put(key, value);
   }

   public String remove(String key) {
      // Gives the previous value, or null if the key was absent or mapped to null.
      return this.map.remove(key);
   }

   public void clear() {
      this.map.clear();
   }

   public void putAll(@Nullable StringProperties other) {
      if(other != null) {
         this.map.putAll(other.map);
      }

   }

   /**
    * A null key, a missing key and a null value all give the empty string.
    */
   public String get(@Nullable String key) {
      if(key == null) {
         return "";
      } else {
         if(!this.map.containsKey(key)) {
            return "";
         } else {
            Object o = this.map.get(key);
            return o != null?o.toString():"";
         }
      }
   }

   public Set<Map.Entry<String, String>> entrySet() {
      return this.map.entrySet();
   }

   public boolean isEmpty() {
      return this.map.isEmpty();
   }

   public int size() {
      return this.map.size();
   }

   public void loadXml(Element element) {
      int[] flags = PropertyMap.flags();
      // Clears the existing map instead of replacing it, then reads every strings[4] element below
      // element, with the same splitting rules as ObjectProperties.loadXml: only the first two
      // split pieces count, and text without the separator is skipped.
      this.map.clear();
      NodeList properties = element.getElementsByTagName(strings[4]);
      if(properties != null && properties.getLength() > 0) {
         int i = 0;
         // without flags the first entry is read before the bounds check
         boolean checkBounds = flags != null;

         while(true) {
            if(checkBounds && i >= properties.getLength()) {
               return;
            }

            Element prop = (Element)properties.item(i);
            if(prop.getFirstChild() != null) {
               String text = prop.getFirstChild().getNodeValue();
               if(text.contains(KEY_VALUE_SEPARATOR)) {
                  String[] pv = text.split(KEY_VALUE_SEPARATOR);
                  String value = "";
                  if(pv.length > 1 && pv[1] != null) {
                     value = pv[1].trim();
                  }

                  this.put(pv[0].trim(), value);
               }
            }

            ++i;
            checkBounds = true;
         }
      }

   }

   /**
    * Gives null when empty; otherwise it adds one strings[3] child per entry under a strings[2]
    * element, and string concatenation writes a null value as the text null.
    */
   public Element toXml(Document doc) {
      int[] flags = PropertyMap.flags();
      if(this.isEmpty()) {
         return null;
      } else {
         Element propsElement = doc.createElement(strings[2]);
         Iterator iterator = this.entrySet().iterator();
         // without flags the first entry is read before the hasNext check
         boolean checkNext = flags != null;

         while(true) {
            if(checkNext && !iterator.hasNext()) {
               return propsElement;
            }

            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            Element propElement = doc.createElement(strings[3]);
            propElement.appendChild(doc.createTextNode(key + KEY_VALUE_SEPARATOR + value));
            propsElement.appendChild(propElement);
            checkNext = true;
         }
      }
   }

   @Override
   public String toString() {
      return this.join("\n");
   }

   public String toLineString() {
      // Same entries as toString, joined with strings[8] instead of a newline.
      return this.join(strings[8]);
   }

   /**
    * An empty map gives strings[0], not an empty builder result.
    */
   public String join(String separator) {
      int[] flags = PropertyMap.flags();
      if(this.isEmpty()) {
         return strings[0];
      } else {
         StringBuilder sb = new StringBuilder();
         Iterator iterator = this.entrySet().iterator();
         // without flags the first entry is read before the hasNext check
         boolean checkNext = flags != null;

         while(true) {
            if(checkNext && !iterator.hasNext()) {
               return sb.toString();
            }

            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            String value = (String)entry.getValue();
            if(value == null) {
               value = "";
            }

            // A separator is added only when something is already in the builder, so it appears
            // between entries and never before the first.
            if(sb.length() != 0) {
               sb.append(separator);
            }

            // Uses strings[6] between key and value, and replaces newlines in the value with
            // strings[5].
            sb.append(key + strings[6] + value.replace("\n", strings[5]));
            checkNext = true;
         }
      }
   }

   public boolean loadFrom(String propString) {
      // Clears first, so blank input returns false and leaves the map empty.
      this.map.clear();
      return this.parseLines(propString);
   }

   public boolean parseLines(String params) {
      int[] flags = PropertyMap.flags();
      // Returns false only for blank input, and true otherwise even when no line held the
      // separator; the parsed lines merge into the current entries.
      if(CollectionUtils.isBlank(params)) {
         return false;
      } else {
         String[] pairs = params.split("\n");
         int i = 0;
         // without flags the first line is read before the bounds check
         boolean checkBounds = flags != null;

         while(true) {
            if(checkBounds && i >= pairs.length) {
               return true;
            }

            String kvp = pairs[i].trim();
            if(kvp.contains(KEY_VALUE_SEPARATOR)) {
               int idx = kvp.indexOf(KEY_VALUE_SEPARATOR);
               String key = kvp.substring(0, idx);
               // The key is taken untrimmed up to the first separator; when the separator ends the
               // line the value is empty, otherwise it is everything after the separator, trimmed.
               String value = kvp.length() > key.length() + KEY_VALUE_SEPARATOR.length()?kvp.substring(idx + KEY_VALUE_SEPARATOR.length()):"";
               this.map.put(key, value.trim().replace(strings[1], "\n"));
            }

            ++i;
            checkBounds = true;
         }
      }
   }

   public void load(Reader reader) throws IOException {
      BufferedReader br = new BufferedReader(reader);

      String data;
      while((data = br.readLine()) != null) {
         // Splitting has no limit, and the pieces after the first are rejoined with no separator,
         // so "k<sep>a<sep>b" stores the value "ab". Lines with fewer than two pieces are ignored.
         String[] pv = data.split(KEY_VALUE_SEPARATOR);
         if(pv.length >= 2) {
            this.put(pv[0].trim(), String.join("", Arrays.copyOfRange(pv, 1, pv.length)).trim().replace(strings[1], "\n"));
         }
      }
   }

   public void addAll(StringProperties other) {
      // Same effect as putAll, but other must be non-null here.
      this.map.putAll(other.map);
   }

   public Set<String> keys() {
      // Gives the HashMap's live key view, so removing a key through it also removes the entry
      // from this map.
      return this.map.keySet();
   }

   static {
      // Fills the strings table by reading data in chunks. The first chunk is five chars long, and
      // each later chunk's length is the char that follows the previous chunk. Each char is XORed
      // with key ^ mask, where mask cycles through seven values by position mod 7. The first pass
      // uses key 97, and the second starts at chunk length 2 with key 2. When the second pass
      // ends, the table and the separator constant are assigned.
      String[] decoded = new String[9];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = 5;
      int index = -1;

      outer:
      while(true) {
         int key = 97;
         ++index;
         String segment = data.substring(index, index + chunkLength);
         int pass = -1;

         while(true) {
            char[] chars = segment.toCharArray();
            int pos = 0;
            // chunks of at most one char are decoded before the length check
            boolean checkLength = chars.length > 1;

            while(true) {
               if(checkLength && chars.length <= pos) {
                  break;
               }

               int mask;
               switch(pos % 7) {
               case 0:
                  mask = 33;
                  break;
               case 1:
                  mask = 38;
                  break;
               case 2:
                  mask = 89;
                  break;
               case 3:
                  mask = 49;
                  break;
               case 4:
                  mask = 7;
                  break;
               case 5:
                  mask = 75;
                  break;
               default:
                  mask = 112;
               }

               chars[pos] = (char)(chars[pos] ^ (key ^ mask));
               ++pos;
               checkLength = true;
            }

            String value = new String(chars).intern();
            switch(pass) {
            case 0:
               decoded[count++] = value;
               if((index += chunkLength) < dataLength) {
                  chunkLength = data.charAt(index);
                  break;
               }

               strings = decoded;
               KEY_VALUE_SEPARATOR = strings[7];
               break outer;
            default:
               decoded[count++] = value;
               if((index += chunkLength) < dataLength) {
                  chunkLength = data.charAt(index);
                  continue outer;
               }

               data = "";
               dataLength = "".length();
               chunkLength = 2;
               index = -1;
            }

            key = 2;
            ++index;
            segment = data.substring(index, index + chunkLength);
            pass = 0;
         }
      }
   }
}
