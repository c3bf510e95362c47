/*
 * Holds the application's version and build metadata in static fields and lets one of two readers
 * update them. The defaults come from a string table that is built when the class loads.
 * readManifest reads one named section of a JAR manifest: it lists every attribute of that section
 * in manifestDetails and picks out the build date, major, minor and trailer parts of the version.
 * readBuildProperties builds the version from integer properties and stamps the current date
 * instead. Whichever reader runs last decides versionString and buildDate.
 */
package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class VersionInfo2 {
   /**
    * Table of 33 entries that the fields and methods below look up by index; the static block
    * fills it before the field initializers that read it run.
    */
   private static final String[] strings;

   static {
      // Each entry is stored as a run of characters. Every character is XORed with blockKey ^
      // mask, and mask cycles through seven values by position. For example, block 0 at k=0 uses
      // 45^114=95, and block 1 at k=0 uses 14^114=124. Filling more than 33 entries would overflow
      // the array.
      String[] decoded = new String[33];
      int count = 0;
      // two encoded blobs; every entry is preceded by its length character
      String[] blobs = {"", ""};
      for (int block = 0; block < blobs.length; block++) {
         String blob = blobs[block];
         int blockKey = block == 0 ? 45 : 14;
         char entryLength = block == 0 ? '\b' : '\t';
         // Starting at -1 lets the pos++ below land on 0 for the first entry; after that, it skips
         // the length character that precedes each later entry.
         int pos = -1;
         while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + entryLength).toCharArray();
            int k = 0;
            do {
               int mask;
               switch (k % 7) {
                  case 0:
                     mask = 114;
                     break;
                  case 1:
                     mask = 124;
                     break;
                  case 2:
                     mask = 53;
                     break;
                  case 3:
                     mask = 67;
                     break;
                  case 4:
                     mask = 118;
                     break;
                  case 5:
                     mask = 71;
                     break;
                  default:
                     mask = 20;
                     break;
               }
               chars[k] = (char) (chars[k] ^ (blockKey ^ mask));
               k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            // After this step pos points at the next entry's length character, so reaching the end
            // of the blob ends the block.
            if ((pos += entryLength) >= blob.length()) {
               break;
            }
            entryLength = blob.charAt(pos);
         }
      }
      strings = decoded;
   }

   public static final String appName = strings[30];
   private static final String buildTag = strings[24];
   /**
    * The prefix from the table is joined with the name of FileExporter.pathG.
    */
   public static final String dataDirName = strings[10] + FileExporter.pathG.getName();
   public static final Path dataDir = Paths.get(strings[27], new String[]{dataDirName});
   private static final String suffix = "";
   public static final boolean enabled = true;
   /**
    * Defaults that readManifest or readBuildProperties replace.
    */
   private static String buildDate = strings[21];
   private static String versionString = strings[9];
   private static String manifestDetails;

   public static String getManifestDetails() {
      return manifestDetails;
   }

   public static String getProductName() {
      return strings[6];
   }

   public static String getSuffix() {
      return "";
   }

   public static String getBuildDate() {
      return buildDate;
   }

   public static String getVersionString() {
      return versionString;
   }

   /**
    * Only static members exist, so instances are blocked.
    */
   private VersionInfo2() {
   }

   public static void readManifest(Manifest m) {
      ObservableNode[] hooks = LicenseManager2.getHooks();
      System.out.println(strings[1]);
      Attributes attr = m.getEntries().get(strings[28]);
      String maj = strings[17];
      String min = "";
      String tr = null;
      // If the section is absent, manifestDetails stays null, and versionString stays unchanged
      // unless tr is set.
      if(attr != null) {
         List<String> lines = new ArrayList<>(attr.size());

         for (Map.Entry<Object, Object> e : attr.entrySet()) {
            String key = e.getKey().toString();
            String value = e.getValue().toString();
            lines.add(key + strings[2] + value);
            setTrailer: {
               setMajor: {
                  // Matching by hash is confirmed with equals() so that a hash collision is
                  // skipped. A plain break assigns min, break setMajor assigns maj, and break
                  // setTrailer assigns tr. When hooks is null, the continue after each assignment
                  // stops there. When hooks is not null, control falls on into the later
                  // assignments, which take the same value.
                  switch (key.hashCode()) {
                     case -1859348403:
                     case -1430227450:
                     case -1430227058:
                     case -1402137669:
                     case -516586804:
                     case 1268928993:
                     case 1295144310:
                        // known keys that are only listed in the details
                        continue;
                     case -1402153027:
                        if (!key.equals(strings[13])) {
                           continue;
                        }

                        buildDate = value;
                        if (hooks != null) {
                           break;
                        }
                        continue;
                     case -175306831:
                        if (!key.equals(strings[18])) {
                           continue;
                        }
                        break setMajor;
                     case 1290937938:
                        if (!key.equals(strings[20])) {
                           continue;
                        }
                        break setTrailer;
                     case 1615595400:
                        if (!key.equals(strings[8])) {
                           continue;
                        }
                        break;
                     default:
                        continue;
                  }

                  min = value;
                  if (hooks == null) {
                     continue;
                  }
               }

               maj = value;
               if (hooks == null) {
                  continue;
               }
            }

            tr = value;
         }

         // Lines begin with the key, so natural string order sorts the details by key.
         lines.sort((a, b) -> {
            return a.compareTo(b);
         });
         manifestDetails = String.join("\n", lines);
         // maj falls back to a table default and min to the empty string when the section lacks
         // those keys.
         versionString = String.format(strings[25], new Object[]{maj, min});
      }

      // tr is only set inside the section loop, so the trailer is added only when the section held
      // a non-empty one.
      if(tr != null && !tr.equals("")) {
         versionString = String.format(strings[19], new Object[]{versionString, tr});
      }

   }

   public static void readBuildProperties(Properties p, Properties r, Properties s) {
      // A missing key yields the default "", which makes parseInt throw NumberFormatException; the
      // same holds for the next three numbers.
      int maj = Integer.parseInt(r.getProperty(strings[26], ""));
      int min = Integer.parseInt(r.getProperty(strings[12], ""));
      int bt = Integer.parseInt(r.getProperty(strings[32], ""));
      int btOld = Integer.parseInt(s.getProperty(strings[3], ""));
      String tr = r.getProperty(strings[5], "");
      // The four parsed numbers fill the table's format pattern.
      versionString = String.format(strings[7], new Object[]{Integer.valueOf(maj), Integer.valueOf(min), Integer.valueOf(bt), Integer.valueOf(btOld)});
      if(tr != null && !tr.equals("")) {
         versionString = String.format(strings[15], new Object[]{versionString, tr});
      }

      // Uses the current time in the default time zone, not a time taken from the build
      // properties.
      buildDate = (new SimpleDateFormat(strings[23])).format(new Date());
      versionString = versionString + strings[29];
   }
}
