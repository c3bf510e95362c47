/*
 * Holds a twelve-entry string table that a static initializer builds from two length-prefixed,
 * character-wise XOR-encoded sources, and exposes some entries through static key fields and
 * index-named getters. It also carries a fixed version number and a deprecated on/off switch.
 * buildFlags maps each FileCategory to a set of thirteen numbered boolean flags. It does this
 * through a lazily built table, getOrdinalMap, which turns category ordinals into switch case
 * numbers. The result also depends on Environment.getMode(): when the mode is 0, most categories
 * fall through to the last set of flag values.
 */
package unnamed;

public class Charsets
{
   /**
    * Set once in the static initializer from entry 3 of the decoded table.
    */
   public static final String                                 keyH;
   /**
    * The static initializer sets this to false; it is public and not final, so any caller may
    * change it later.
    */
   public static boolean                                      debugMode;
   /**
    * Set from decoded entry 4, the same entry that secondaryKey holds, so the two always have
    * equal values.
    */
   private static final String                                primaryKey;
   private static final String                                secondaryKey;
   private static final String                                keyG;
   private static final String                                keyJ;
   private static final String                                keyK;
   private static final String                                keyL;
   /**
    * Public and not final, set at class load from decoded entry 6, so callers may replace it
    * afterwards.
    */
   public static String                                       keyM;
   private static final int                                   majorVersion = 1;
   private static final int                                   minorVersion = 3;
   /**
    * Built at class load from majorVersion and minorVersion, so getVersion always returns 1.3.
    */
   private static final VersionNumber                         version;
   /**
    * Filled by the static initializer with exactly twelve entries; the getters below index into it
    * directly, so indices 0 to 11 are the valid range.
    */
   private static final String                                strings[];
   @Deprecated
   protected static boolean                                   active;

   @Deprecated
   public static void setActive(boolean aActive)
   {
      active = aActive;
   }

   @Deprecated
   public static boolean isActive()
   {
      return active;
   }

   public static VersionNumber getVersion()
   {
      return version;
   }

   /**
    * Returns null instead of a version when the parsed major and minor numbers are both 0; for
    * example, a result of 0.0 gives null, while 0.1 is returned as parsed. What parse does with
    * malformed text is left to VersionNumber.
    */
   public static VersionNumber parseVersion(String num)
   {
      VersionNumber nv = VersionNumber.parse(num);
      return nv.major == 0 && nv.minor == 0 ? null : nv;
   }

   /**
    * All members are static, so no instance is needed; the constructor is protected so that
    * subclasses can still be declared.
    */
   protected Charsets()
   {
   }

   // Accessors for entries of the decoded string table, named by their index.

   public static String getString8()
   {
      return Charsets.strings[8];
   }

   public static String getString4()
   {
      return Charsets.strings[4];
   }

   public static String getString7()
   {
      return Charsets.strings[7];
   }

   public static String getString9()
   {
      return Charsets.strings[9];
   }

   public static String getString1()
   {
      return Charsets.strings[1];
   }

   public static String getString5()
   {
      return Charsets.strings[5];
   }

   /**
    * Creates the set of default flags for the specified file category.
    * 
    * @param category the category
    * @return a map from flag number (1 to 13) to its enabled state
    */
   public static PropertyMap buildFlags(FileCategory category)
   {
      // Every flag from 1 to 13 starts as true; the NULL category, the default branch and a
      // mode-nonzero PlanningImports keep this all-true map unchanged.
      PropertyMap flags = new PropertyMap();
      flags.put(Integer.valueOf(1), Boolean.valueOf(true));
      flags.put(Integer.valueOf(2), Boolean.valueOf(true));
      flags.put(Integer.valueOf(3), Boolean.valueOf(true));
      flags.put(Integer.valueOf(4), Boolean.valueOf(true));
      flags.put(Integer.valueOf(5), Boolean.valueOf(true));
      flags.put(Integer.valueOf(6), Boolean.valueOf(true));
      flags.put(Integer.valueOf(7), Boolean.valueOf(true));
      // The mode is read once here and then decides, in each case below, whether to return that
      // case's flags or to fall through to the next case label.
      int p4gen = Environment.getMode();
      flags.put(Integer.valueOf(8), Boolean.valueOf(true));
      flags.put(Integer.valueOf(9), Boolean.valueOf(true));
      flags.put(Integer.valueOf(10), Boolean.valueOf(true));
      flags.put(Integer.valueOf(11), Boolean.valueOf(true));
      flags.put(Integer.valueOf(12), Boolean.valueOf(true));
      flags.put(Integer.valueOf(13), Boolean.valueOf(true));
      // The lookup table turns the category's ordinal into a case number from 1 to 11. Categories
      // the table leaves at 0 go to the default branch and keep all thirteen flags true.
      switch (Charsets.getOrdinalMap()[category.ordinal()])
      {
         case 1:
            return flags;
         case 2:
            flags.put(Integer.valueOf(1), Boolean.valueOf(false));
            flags.put(Integer.valueOf(2), Boolean.valueOf(false));
            flags.put(Integer.valueOf(3), Boolean.valueOf(true));
            flags.put(Integer.valueOf(4), Boolean.valueOf(false));
            flags.put(Integer.valueOf(5), Boolean.valueOf(true));
            flags.put(Integer.valueOf(6), Boolean.valueOf(true));
            flags.put(Integer.valueOf(7), Boolean.valueOf(true));
            flags.put(Integer.valueOf(8), Boolean.valueOf(false));
            flags.put(Integer.valueOf(9), Boolean.valueOf(false));
            flags.put(Integer.valueOf(10), Boolean.valueOf(false));
            flags.put(Integer.valueOf(11), Boolean.valueOf(true));
            flags.put(Integer.valueOf(12), Boolean.valueOf(false));
            flags.put(Integer.valueOf(13), Boolean.valueOf(false));
            // This is the exit pattern for every case from 2 to 9. When the mode is not 0 the
            // case's own flags are returned. When it is 0, control falls into the next case label
            // in source order (2, 3, 4, 11, 5, 6, 7, 8, 9, 10), each of which overwrites all
            // thirteen flags. As a result, every mapped category except NULL ends with case 10's
            // values.
            if (p4gen != 0)
            {
               // Example: Subscriptions maps to case 2, so with a nonzero mode the result has
               // flags 3, 5, 6, 7 and 11 true and the other eight false.
               return flags;
            }
         case 3:
            flags.put(Integer.valueOf(1), Boolean.valueOf(false));
            flags.put(Integer.valueOf(2), Boolean.valueOf(false));
            flags.put(Integer.valueOf(3), Boolean.valueOf(true));
            flags.put(Integer.valueOf(4), Boolean.valueOf(false));
            flags.put(Integer.valueOf(5), Boolean.valueOf(true));
            flags.put(Integer.valueOf(6), Boolean.valueOf(true));
            flags.put(Integer.valueOf(7), Boolean.valueOf(true));
            flags.put(Integer.valueOf(8), Boolean.valueOf(false));
            flags.put(Integer.valueOf(9), Boolean.valueOf(false));
            flags.put(Integer.valueOf(10), Boolean.valueOf(false));
            flags.put(Integer.valueOf(11), Boolean.valueOf(true));
            flags.put(Integer.valueOf(12), Boolean.valueOf(false));
            flags.put(Integer.valueOf(13), Boolean.valueOf(true));
            if (p4gen != 0)
            {
               return flags;
            }
         case 4:
            flags.put(Integer.valueOf(1), Boolean.valueOf(false));
            flags.put(Integer.valueOf(2), Boolean.valueOf(false));
            flags.put(Integer.valueOf(3), Boolean.valueOf(false));
            flags.put(Integer.valueOf(4), Boolean.valueOf(true));
            flags.put(Integer.valueOf(5), Boolean.valueOf(false));
            flags.put(Integer.valueOf(6), Boolean.valueOf(true));
            flags.put(Integer.valueOf(7), Boolean.valueOf(false));
            flags.put(Integer.valueOf(8), Boolean.valueOf(true));
            flags.put(Integer.valueOf(9), Boolean.valueOf(false));
            flags.put(Integer.valueOf(10), Boolean.valueOf(false));
            flags.put(Integer.valueOf(11), Boolean.valueOf(false));
            flags.put(Integer.valueOf(12), Boolean.valueOf(false));
            flags.put(Integer.valueOf(13), Boolean.valueOf(false));
            if (p4gen != 0)
            {
               return flags;
            }
         // Case 11 (ViewportObjects) sits between cases 4 and 5 in the source, so with mode 0 a
         // case-4 category falls through into it and then on into case 5.
         case 11:
            flags.put(Integer.valueOf(1), Boolean.valueOf(false));
            flags.put(Integer.valueOf(2), Boolean.valueOf(false));
            flags.put(Integer.valueOf(3), Boolean.valueOf(false));
            flags.put(Integer.valueOf(4), Boolean.valueOf(true));
            flags.put(Integer.valueOf(5), Boolean.valueOf(true));
            flags.put(Integer.valueOf(6), Boolean.valueOf(false));
            flags.put(Integer.valueOf(7), Boolean.valueOf(true));
            flags.put(Integer.valueOf(8), Boolean.valueOf(true));
            flags.put(Integer.valueOf(9), Boolean.valueOf(true));
            flags.put(Integer.valueOf(10), Boolean.valueOf(false));
            flags.put(Integer.valueOf(11), Boolean.valueOf(true));
            flags.put(Integer.valueOf(12), Boolean.valueOf(false));
            flags.put(Integer.valueOf(13), Boolean.valueOf(false));
            if (p4gen != 0)
            {
               return flags;
            }
         case 5:
            flags.put(Integer.valueOf(1), Boolean.valueOf(false));
            flags.put(Integer.valueOf(2), Boolean.valueOf(false));
            flags.put(Integer.valueOf(3), Boolean.valueOf(true));
            flags.put(Integer.valueOf(4), Boolean.valueOf(false));
            flags.put(Integer.valueOf(5), Boolean.valueOf(false));
            flags.put(Integer.valueOf(6), Boolean.valueOf(false));
            flags.put(Integer.valueOf(7), Boolean.valueOf(false));
            flags.put(Integer.valueOf(8), Boolean.valueOf(false));
            flags.put(Integer.valueOf(9), Boolean.valueOf(false));
            flags.put(Integer.valueOf(10), Boolean.valueOf(false));
            flags.put(Integer.valueOf(11), Boolean.valueOf(false));
            flags.put(Integer.valueOf(12), Boolean.valueOf(false));
            flags.put(Integer.valueOf(13), Boolean.valueOf(false));
            if (p4gen != 0)
            {
               return flags;
            }
         case 6:
            flags.put(Integer.valueOf(1), Boolean.valueOf(false));
            flags.put(Integer.valueOf(2), Boolean.valueOf(true));
            flags.put(Integer.valueOf(3), Boolean.valueOf(true));
            flags.put(Integer.valueOf(4), Boolean.valueOf(false));
            flags.put(Integer.valueOf(5), Boolean.valueOf(true));
            flags.put(Integer.valueOf(6), Boolean.valueOf(true));
            flags.put(Integer.valueOf(7), Boolean.valueOf(true));
            flags.put(Integer.valueOf(8), Boolean.valueOf(false));
            flags.put(Integer.valueOf(9), Boolean.valueOf(true));
            flags.put(Integer.valueOf(10), Boolean.valueOf(true));
            flags.put(Integer.valueOf(11), Boolean.valueOf(true));
            flags.put(Integer.valueOf(12), Boolean.valueOf(true));
            flags.put(Integer.valueOf(13), Boolean.valueOf(true));
            if (p4gen != 0)
            {
               return flags;
            }
         case 7:
            flags.put(Integer.valueOf(1), Boolean.valueOf(false));
            flags.put(Integer.valueOf(2), Boolean.valueOf(false));
            flags.put(Integer.valueOf(3), Boolean.valueOf(false));
            flags.put(Integer.valueOf(4), Boolean.valueOf(false));
            flags.put(Integer.valueOf(5), Boolean.valueOf(true));
            flags.put(Integer.valueOf(6), Boolean.valueOf(false));
            flags.put(Integer.valueOf(7), Boolean.valueOf(false));
            flags.put(Integer.valueOf(8), Boolean.valueOf(false));
            flags.put(Integer.valueOf(9), Boolean.valueOf(false));
            flags.put(Integer.valueOf(10), Boolean.valueOf(false));
            flags.put(Integer.valueOf(11), Boolean.valueOf(false));
            flags.put(Integer.valueOf(12), Boolean.valueOf(false));
            flags.put(Integer.valueOf(13), Boolean.valueOf(false));
            if (p4gen != 0)
            {
               return flags;
            }
         case 8:
            flags.put(Integer.valueOf(1), Boolean.valueOf(false));
            flags.put(Integer.valueOf(2), Boolean.valueOf(false));
            flags.put(Integer.valueOf(3), Boolean.valueOf(false));
            flags.put(Integer.valueOf(4), Boolean.valueOf(false));
            flags.put(Integer.valueOf(5), Boolean.valueOf(false));
            flags.put(Integer.valueOf(6), Boolean.valueOf(false));
            flags.put(Integer.valueOf(7), Boolean.valueOf(false));
            flags.put(Integer.valueOf(8), Boolean.valueOf(false));
            flags.put(Integer.valueOf(9), Boolean.valueOf(false));
            flags.put(Integer.valueOf(10), Boolean.valueOf(false));
            flags.put(Integer.valueOf(11), Boolean.valueOf(false));
            flags.put(Integer.valueOf(12), Boolean.valueOf(false));
            flags.put(Integer.valueOf(13), Boolean.valueOf(false));
            if (p4gen != 0)
            {
               return flags;
            }
         case 9:
            // Case 9 (PlanningImports) sets no flags of its own, so with a nonzero mode it returns
            // the thirteen initial true values.
            if (p4gen != 0)
            {
               return flags;
            }
         case 10:
            // This is the final case and the landing point for every fall-through when the mode is
            // 0: only flags 1 and 8 are false, and the map is returned whatever the mode.
            flags.put(Integer.valueOf(1), Boolean.valueOf(false));
            flags.put(Integer.valueOf(2), Boolean.valueOf(true));
            flags.put(Integer.valueOf(3), Boolean.valueOf(true));
            flags.put(Integer.valueOf(4), Boolean.valueOf(true));
            flags.put(Integer.valueOf(5), Boolean.valueOf(true));
            flags.put(Integer.valueOf(6), Boolean.valueOf(true));
            flags.put(Integer.valueOf(7), Boolean.valueOf(true));
            flags.put(Integer.valueOf(8), Boolean.valueOf(false));
            flags.put(Integer.valueOf(9), Boolean.valueOf(true));
            flags.put(Integer.valueOf(10), Boolean.valueOf(true));
            flags.put(Integer.valueOf(11), Boolean.valueOf(true));
            flags.put(Integer.valueOf(12), Boolean.valueOf(true));
            flags.put(Integer.valueOf(13), Boolean.valueOf(true));
            return flags;
         default:
            return flags;
      }
   }

   /**
    * Returns the same error object it is given, so the rethrow in getOrdinalMap propagates the
    * original error unchanged.
    */
   private static NoSuchFieldError wrapError(NoSuchFieldError e)
   {
      return e;
   }

   /**
    * A volatile cache of category ordinal to case number. It stays null until the first call to
    * getOrdinalMap, and a fully built array is published only once.
    */
   private static volatile int[] ordinalMap;

   static int[] getOrdinalMap()
   {
      try
      {
         // The field is read into a local so that the null check and the return use the same array
         // reference.
         int[] ordinalMap = Charsets.ordinalMap;
         if (ordinalMap != null)
         {
            return ordinalMap;
         }
      }
      catch (NoSuchFieldError e)
      {
         throw wrapError(e);
      }
      // If two threads get here at the same time, each builds its own array with the same
      // assignments, and the last write to the field wins. Slots that are never assigned stay 0.
      int[] ordinalMap = new int[FileCategory.values().length];
      // Each assignment sits in its own try block, so a FileCategory constant that cannot be
      // resolved leaves only its slot at 0 (the default branch) and lets the rest of the table be
      // built.
      try
      {
         ordinalMap[FileCategory.AutoloadFiles.ordinal()] = 5;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.ConnectedImports.ordinal()] = 7;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.DacElements.ordinal()] = 6;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.ImportedFiles.ordinal()] = 3;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.NULL.ordinal()] = 1;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.PlanningImports.ordinal()] = 9;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.Subscriptions.ordinal()] = 2;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.TagElements.ordinal()] = 10;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.ValidationProcess.ordinal()] = 8;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.ViewportObjects.ordinal()] = 11;
      }
      catch (NoSuchFieldError e)
      {
      }
      try
      {
         ordinalMap[FileCategory.trashBasket.ordinal()] = 4;
      }
      catch (NoSuchFieldError e)
      {
      }
      // The field is written only after every slot has been assigned, so readers never see a
      // partly filled table.
      Charsets.ordinalMap = ordinalMap;
      return ordinalMap;
   }

   // Decodes the string table: two packed sources, each a sequence of length-prefixed XOR-encoded slices.
   static
   {
      // The array has room for twelve slices across both sources; a thirteenth decoded slice would
      // raise ArrayIndexOutOfBoundsException.
      String[] decryptedStrings = new String[12];
      int n = 0;
      String s = "";
      int len = s.length();
      // The first slice's length comes from this initial value. Every later slice's length is the
      // character stored just before that slice in the source.
      char c = (char) 25;
      int index = -1;
      int primeNumber = 58;
      boolean secondSource = false;
      while (true)
      {
         // The index points at the length character left by the previous pass (or -1 at the
         // start), so this step moves it onto the first character of the next slice.
         index++;
         String slice = s.substring(index, index + c);
         char[] chars = slice.toCharArray();

         int k = 0;
         do
         {
            int mod;
            // The per-position constant cycles through seven values by position within the slice
            // and is combined with the source's key. For example, in the first source position 0
            // uses 58 XOR 96 = 90 and position 1 uses 58 XOR 68 = 126.
            switch (k % 7)
            {
            case 0:
               mod = 96;
               break;
            case 1:
               mod = 68;
               break;
            case 2:
               mod = 126;
               break;
            case 3:
               mod = 87;
               break;
            case 4:
               mod = 112;
               break;
            case 5:
               mod = 11;
               break;
            default:
               mod = 85;
               break;
            }
            chars[k] = (char) (chars[k] ^ (primeNumber ^ mod));
            k++;
         }
         while (k < chars.length);

         // Entries are interned and stored in decoding order, so the table index counts across
         // both sources: the second source's first slice follows the first source's last one.
         decryptedStrings[n++] = new String(chars).intern();

         // The index moves past the slice onto the next length character; if that position is
         // still inside the source, its value becomes the next slice's length.
         if ((index += c) < len)
         {
            c = s.charAt(index);
            continue;
         }

         // Once the second source has been used up, decoding stops; otherwise the loop resets its
         // state for the second source.
         if (secondSource)
         {
            break;
         }

         s = "";
         len = s.length();
         // The second source starts with a slice length of 18 and key 65, so its position-0
         // character is XORed with 65 XOR 96 = 33.
         c = (char) 18;
         index = -1;
         primeNumber = 65;
         secondSource = true;
      }

      // The key fields are assigned only after both sources are fully decoded, because they read
      // entries from the finished table.
      strings = decryptedStrings;
      keyJ = decryptedStrings[11];
      keyG = decryptedStrings[2];
      keyL = decryptedStrings[0];
      secondaryKey = decryptedStrings[4];
      keyK = decryptedStrings[10];
      primaryKey = decryptedStrings[4];
      keyH = decryptedStrings[3];
      active = true;
      version = new VersionNumber(majorVersion, minorVersion);
      debugMode = false;
      // This reads through the strings field rather than the local array; the two are the same
      // array because strings was assigned just above.
      keyM = Charsets.strings[6];
   }
}
