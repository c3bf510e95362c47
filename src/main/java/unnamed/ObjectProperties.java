/*
 * Keeps a property store in a PropertyMap and converts it to and from several text forms: XML
 * elements, newline-separated key/value lines, lines read from a Reader, and joined export
 * strings. The loaders (loadXml, loadFrom, parseLines, load) split each entry on KEY_SEPARATOR and
 * trim the pieces. The writers (toXml, join, writeTo) emit the key, a separator and the value's
 * toString. formatEntry escapes newlines inside values with strings[8], and the line loaders turn
 * strings[12] back into a newline. When the export options carry a dispatcher and an alignment,
 * join also appends two computed entries built from ReferenceNode resolutions.
 */
package unnamed;

import annotations.NotNull2;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ObjectProperties {

   /**
    * Set to strings[6] in the static initializer, so it is the same text that load splits on;
    * contains and indexOf match it literally, but String.split in loadXml treats it as a regular
    * expression.
    */
   public static final String KEY_SEPARATOR;
   public static final String VALUE_TAG;
   /**
    * Can be null after copying from a null source; flush, getStringOrDefault and parseLines check
    * for that, and loadXml and loadFrom replace it with a new map.
    */
   protected PropertyMap store;
   /**
    * Filled once by the static initializer; every tag name, separator and escape sequence in this
    * class is read from it by index.
    */
   private static final String[] strings;


   public ObjectProperties() {
      this.store = new PropertyMap();
   }

   /**
    * Copies the other instance's entries into a new PropertyMap built from its store; with a null
    * source and non-null flags the store stays null.
    */
   public ObjectProperties(@Nullable ObjectProperties other) {
      int[] flags = PropertyMap.flags();
      if(other == null) {
         this.store = null;
         if(flags != null) {
            return;
         }
      }

      this.store = new PropertyMap(other.store);
   }

   public void put(String key, Object value) {
      this.store.put(key, value);
   }

   public void remove(String key) {
      this.store.remove((Object)key);
   }

   public void clear() {
      this.store.clear();
   }

   /** Drops what the properties hold for the run that made them, releasing the points it kept in memory. */
   public void flush() {
      if(this.store != null) {
         // Association values have release called before clear drops them, and any other value is
         // simply removed.
         for(Object value : this.store.values()) {
            if(value instanceof Association) {
               ((Association)value).release();
            }
         }
         this.store.clear();
      }
   }

   /**
    * A null source is ignored, and keys already present are overwritten by the source's values.
    */
   public void putAll(ObjectProperties other) {
      if(other != null) {
         this.store.putAll(other.store);
      }

   }

   @NotNull2
   public String getString(String key) {
      // A null key, a missing key and a null value all give the empty string.
      return this.getStringOrDefault(key, "");
   }

   public String getStringOrDefault(String key, String dflt) {
      // Also falls back to dflt when the store is null; a stored value is turned into text with
      // toString, so non-string values come back as their text form.
      if(key != null && this.store != null && this.store.containsKey(key)) {
         Object o = this.store.get(key);
         return o != null?o.toString():dflt;
      } else {
         return dflt;
      }
   }

   public Set<Map.Entry<Object, Object>> entrySet() {
      return this.store.entrySet();
   }

   public Object get(String key) {
      // Gives null for an absent key, the same result as a key mapped to null.
      return !this.store.containsKey(key)?null:this.store.get(key);
   }

   public boolean isEmpty() {
      return this.store.size() <= 0;
   }

   /**
    * Replaces the whole store, then reads every element named strings[0] anywhere below element,
    * because getElementsByTagName searches all descendants. Elements without a first child, or
    * whose text lacks the separator, are skipped.
    */
   public void loadXml(Element element) {
      int[] flags = PropertyMap.flags();
      this.store = new PropertyMap();
      NodeList properties = element.getElementsByTagName(strings[0]);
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
               if(text.contains(KEY_SEPARATOR)) {
                  // Only the first two pieces are used, so for text "k<sep>v<sep>w" the key is k
                  // and the value is v; split also drops trailing empty pieces, so "k<sep>" yields
                  // a single piece and an empty value.
                  String[] pv = text.split(KEY_SEPARATOR);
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
    * Gives null when empty; otherwise it walks the store by index with keyAt from 0 to size-1 and
    * adds one strings[10] child per entry under a strings[1] element.
    */
   public Element toXml(Document doc) {
      int[] flags = PropertyMap.flags();
      if(this.isEmpty()) {
         return null;
      } else {
         Element propsElement = doc.createElement(strings[1]);
         int i = 0;
         // without flags the first entry is read before the bounds check
         boolean checkBounds = flags != null;

         while(true) {
            if(checkBounds && i >= this.store.size()) {
               return propsElement;
            }

            // Each key must be a String or the cast throws; the value passes through getString, so
            // a null value is written as empty text.
            String key = (String)this.store.keyAt(i);
            String value = this.getString(key);
            Element propElement = doc.createElement(strings[10]);
            propElement.appendChild(doc.createTextNode(key + KEY_SEPARATOR + value));
            propsElement.appendChild(propElement);
            ++i;
            checkBounds = true;
         }
      }
   }

   public void writeTo(PrintWriter writer) {
      // Writes nothing for an empty store; otherwise it writes the newline-joined form between a
      // strings[4] line and a strings[5] line.
      if(!this.isEmpty()) {
         writer.println(strings[4]);
         writer.println(this.toString());
         writer.println(strings[5]);
      }

   }

   @Override
   @NotNull2
   public String toString() {
      return this.toLineString();
   }

   @NotNull2
   public String toQueryString() {
      // Same entries as toLineString, joined with strings[7] instead of a newline.
      return this.join((new ExportOptions()).withSeparator(strings[7]));
   }

   @NotNull2
   public String toLineString() {
      return this.join((new ExportOptions()).withSeparator("\n"));
   }

   @NotNull2
   public String join(@Nullable ExportOptions options) {
      int[] flags = PropertyMap.flags();
      ArrayList parts = new ArrayList();
      Iterator iterator = this.store.entrySet().iterator();
      // without flags the first entry, if there is one, is read before the hasNext check
      boolean checkNext = flags != null || this.store.isEmpty();

      while(true) {
         if(checkNext && !iterator.hasNext()) {
            this.collectParts(options, parts);
            return String.join(options.getSeparator(), parts);
         }

         Map.Entry entry = (Map.Entry)iterator.next();
         parts.add(this.formatEntry((String)entry.getKey(), entry.getValue() != null?entry.getValue().toString():""));
         checkNext = true;
      }
   }

   private String formatEntry(@NotNull2 String name, @Nullable String value) {
      if(value == null) {
         value = "";
      }

      // Newlines in the value are replaced by strings[8], so each entry stays on one line even
      // when the parts are joined with newlines.
      return name + strings[3] + value.replace("\n", strings[8]);
   }

   /**
    * Returns false and adds nothing unless both a dispatcher and an alignment are set. Otherwise
    * it visits each node through the dispatcher and appends two entries, named strings[9] and
    * strings[2], whose values are the collected results joined with strings[12]. Both entries are
    * added even when their lists are empty.
    */
   protected boolean collectParts(@NotNull2 ExportOptions options, @NotNull2 List<String> parts) {
      Dispatcher dispatcher = options.getDispatcher();
      Alignment2 aligner = options.getAlignment();
      if(dispatcher != null && aligner != null) {
         ArrayList inValues = new ArrayList();
         ArrayList outValues = new ArrayList();
         dispatcher.forEachNode((node) -> {
            this.collectEntry(aligner, inValues, outValues, (ReferenceNode)node);
         }, aligner);
         parts.add(this.formatEntry(strings[9], String.join(strings[12], inValues)));
         parts.add(this.formatEntry(strings[2], String.join(strings[12], outValues)));
         return true;
      } else {
         return false;
      }
   }

   private void collectEntry(Alignment2 aligner, List<String> inValues, List<String> outValues, ReferenceNode node) {
      // Null resolutions are skipped, so the two lists can differ in length and their positions
      // need not line up with the same nodes.
      ItemResult in = Dispatcher.resolveFirst(node, aligner);
      if(in != null) {
         inValues.add(in.value());
      }

      ItemResult out = Dispatcher.resolveSecond(node, aligner);
      if(out != null) {
         outValues.add(out.value());
      }

   }

   public void loadFrom(String propString) {
      // Unlike a direct parseLines call, this starts from a fresh store, so earlier entries are
      // dropped.
      this.store = new PropertyMap();
      this.parseLines(propString);
   }

   public void parseLines(String params) {
      int[] flags = PropertyMap.flags();
      // Blank input leaves the store untouched; otherwise lines are merged into the existing
      // entries, and later lines with the same key win.
      if(!CollectionUtils.isBlank(params)) {
         if(this.store == null) {
            this.store = new PropertyMap();
         }

         String[] pairs = params.split("\n");
         int i = 0;
         // without flags the first line is read before the bounds check
         boolean checkBounds = flags != null;

         while(true) {
            if(checkBounds && i >= pairs.length) {
               return;
            }

            String kvp = pairs[i].trim();
            if(kvp.contains(KEY_SEPARATOR)) {
               int idx = kvp.indexOf(KEY_SEPARATOR);
               // The key is the trimmed line up to the first separator and is not trimmed again,
               // so "k <sep>v" keeps the key "k ", while " k<sep> v " gives key "k" and value "v".
               String key = kvp.substring(0, idx);
               // When the separator ends the line the value is empty; otherwise it is everything
               // after the first separator, with later separators kept.
               String value = kvp.length() > key.length() + KEY_SEPARATOR.length()?kvp.substring(idx + KEY_SEPARATOR.length()):"";
               this.store.put((Object)key, (Object)value.trim().replace(strings[12], "\n"));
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
         // Splitting with a limit of 2 gives at most two pieces, so the join only ever returns
         // pv[1], and lines without the separator are ignored; the reader is not closed here.
         String[] pv = data.split(strings[6], 2);
         if(pv.length >= 2) {
            this.put(pv[0].trim(), String.join("", Arrays.copyOfRange(pv, 1, pv.length)).trim().replace(strings[12], "\n"));
         }
      }
   }

   public void addAll(ObjectProperties other) {
      // Delegates to PropertyMap.addAll, so other must be non-null.
      this.store.addAll(other.store);
   }

   public Object[] values() {
      // Gives an array of the values as they are at call time.
      return this.store.values().toArray();
   }

   static {
      // Builds the strings table by reading data in chunks. The first chunk is four chars long,
      // and each later chunk's length is the char that follows the previous chunk. Each char is
      // XORed with key ^ mask, where mask cycles through seven values by position mod 7. The
      // result is interned and appended to the table. The first pass uses key 113; after it, a
      // second pass starts at chunk length 23 with key 102. When the second pass ends, the table
      // and both public constants are assigned.
      String[] decoded = new String[13];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = 4;
      int index = -1;

      outer:
      while(true) {
         int key = 113;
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
                  mask = 112;
                  break;
               case 1:
                  mask = 98;
                  break;
               case 2:
                  mask = 24;
                  break;
               case 3:
                  mask = 62;
                  break;
               case 4:
                  mask = 91;
                  break;
               case 5:
                  mask = 59;
                  break;
               default:
                  mask = 117;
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
               KEY_SEPARATOR = strings[6];
               VALUE_TAG = strings[11];
               break outer;
            default:
               decoded[count++] = value;
               if((index += chunkLength) < dataLength) {
                  chunkLength = data.charAt(index);
                  continue outer;
               }

               data = "";
               dataLength = "".length();
               chunkLength = 23;
               index = -1;
            }

            key = 102;
            ++index;
            segment = data.substring(index, index + chunkLength);
            pass = 0;
         }
      }
   }
}
