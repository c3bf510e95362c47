/*
 * Loads a property-map configuration into as many as nine static section maps and one static image
 * map, then answers per-section queries from them. The static initializer first builds a table of
 * lookup keys, and every key used later is taken from that table by index. load() stores the given
 * configuration in config, fills each section map from whichever of its trigger keys the
 * configuration contains, and reads five images into images. The per-section getters only read
 * those maps, so they return null, DEFAULT_LIMIT or true until load() has created a section. All
 * state is static and shared, and load() reuses section maps left by earlier calls without
 * clearing them.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Holds the per-section settings and images read from a configuration.
 */
public class Settings6 {

    /**
     * Key table filled once by the static initializer. Every configuration key and section-map key
     * used in this class is an entry of this array, referenced by a fixed index, so changing the
     * order of the decoded entries would change which key each method reads.
     */
    private static final String[] strings;

    /**
     * These public key constants are assigned from fixed entries of strings at the end of the
     * static initializer. No method in this class reads them.
     */
    public static final String KEY_HOST;

    public static final String KEY_PATH;

    public static final String KEY_BASE;

    public static final String KEY_DIR;

    public static final String KEY_CACHE;

    /**
     * The limit returned when a section or its limit is missing.
     */
    public static final int DEFAULT_LIMIT = 18;

    /**
     * Starts as an empty map, so it is not null before the first load(). Each load() call replaces
     * it with the argument instead of merging into it.
     */
    public static PropertyMap config;

    /**
     * The section information.
     * A section stays null until the configuration passed to load() contains it.
     */
    public static PropertyMap firstSection;
    /**
     * The remaining eight sections follow the same lifecycle as firstSection. Each is created
     * inside load() by the first step whose trigger key is present.
     */
    public static PropertyMap secondSection;
    public static PropertyMap thirdSection;
    public static PropertyMap fourthSection;
    public static PropertyMap fifthSection;
    public static PropertyMap sixthSection;
    public static PropertyMap seventhSection;
    public static PropertyMap eighthSection;
    public static PropertyMap ninthSection;
    /**
     * Map of images for this configuration.
     */
    private static PropertyMap images;

    static {
        // Each decoded chunk fills one slot, and count is never reset, so the two blocks together
        // must hold at most 89 chunks. Index 88 is the highest one read later in this class.
        final String[] decoded = new String[89];
        // Next free slot in decoded. It is shared by both blocks, so the second block's entries
        // follow directly after the first block's.
        int count = 0;
        // Two packed blocks: the first is decoded with key 38, the second with key 18.
        String packed = "";
        // A block is a run of chunks, and each chunk after the first is preceded by one character
        // that gives its length.
        int length = packed.length();
        // The first chunk has no length character in front of it. Its length is the char value of
        // the apostrophe, 39, so the first chunk spans indexes 0 to 38.
        char chunkLength = '\'';
        // Starts at -1 because the loop increments offset before reading, which puts the first
        // chunk at index 0.
        int offset = -1;
        int key = 38;
        boolean lastBlock = false;
        while (true) {
            // Steps over the length character in front of the chunk. On the first pass this only
            // moves offset from -1 to 0.
            offset++;
            // The characters of one chunk, decoded in place in this copy.
            final char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by position within the chunk, so positions
                // 0 and 7 get the same mask. The cycle restarts for every chunk because index
                // begins at 0 again.
                switch (index % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 112;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                // XOR with key ^ mask. XOR is its own inverse, so applying the same key and mask
                // sequence again would give back the packed characters.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // intern() makes equal keys share one instance. The entry goes into the next slot
            // whichever block is being decoded.
            decoded[count++] = new String(chars).intern();
            // Moves offset past the chunk. If data remains, the character at the new offset is the
            // next chunk's length, and the next iteration's offset++ steps over it. Example: after
            // the first chunk (0 to 38), offset becomes 39, the length is read at index 39, and
            // the next chunk starts at index 40.
            if ((offset += chunkLength) < length) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // The current block is used up here. The loop stops if that was the second block;
            // otherwise it resets and switches to the second block.
            if (lastBlock) {
                break;
            }
            // The second block starts with the same initial chunk length and offset as the first.
            // count is not reset, so its entries follow the first block's in decoded.
            packed = "";
            length = packed.length();
            chunkLength = '\'';
            offset = -1;
            key = 18;
            lastBlock = true;
        }

        // Assigned only after both blocks are decoded, so strings is set exactly once, and the KEY
        // constants below read the finished table.
        strings = decoded;
        KEY_HOST = strings[7];
        KEY_PATH = strings[39];
        KEY_BASE = strings[42];
        KEY_DIR = strings[80];
        KEY_CACHE = strings[52];

        config = new PropertyMap();

        // A null section makes each getter return its fallback: null for data, DEFAULT_LIMIT for
        // the limit, true for the active flag.
        firstSection = null;
        secondSection = null;
        thirdSection = null;
        fourthSection = null;
        fifthSection = null;
        sixthSection = null;
        seventhSection = null;
        eighthSection = null;
        ninthSection = null;

        // Starts empty, so loadImage called before load() looks the name up in an empty map.
        images = new PropertyMap();
    }

    /**
     * Get the image for the given resource name, as set in the configuration.
     */
    public static BufferedImage loadImage(String name) {
        // The cast assumes the value stored under name is a BufferedImage. In this class only
        // load() stores images, under five fixed entries of strings.
        return (BufferedImage) images.get(name);
    }

    /**
     * Load data from given configuration.
     */
    public static void load(PropertyMap config) {
        // Set before any step reads it. Every later read in this method goes through the static
        // field, so each read sees this argument.
        Settings6.config = config;

        // Each section is filled by up to four steps, each guarded by its own trigger key: a
        // character array, a bulk load from text, a parsed entry list and, for the first three
        // sections, a parsed content document. The trigger key and the key whose value is read are
        // different entries of strings. The value is cast to String and used at once, so it is
        // expected to be a non-null String whenever the trigger is present.
        if (Settings6.config.containsKey(strings[41])) {
            // Creates the section the first time any of its steps fires and reuses it afterwards,
            // so repeated loads add to or overwrite keys in the same map.
            if (firstSection == null) firstSection = new PropertyMap();
            // split("") cuts the text into one-character strings: "abc" is stored as {"a", "b",
            // "c"}. It is stored under strings[36], which getCharsFirst reads back.
            firstSection.put(strings[36], ((String) Settings6.config.get(strings[16])).split(""));
        }

        if (Settings6.config.containsKey(strings[57])) {
            if (firstSection == null) firstSection = new PropertyMap();
            // Bulk-loads the section map from a text value. No other step in load() puts the keys
            // that getLimitFirst, isActiveFirst and getNameFirst read, so within this class those
            // values can only arrive through this call.
            firstSection.load((String) Settings6.config.get(strings[5]));
        }

        if (Settings6.config.containsKey(strings[25])) {
            if (firstSection == null) firstSection = new PropertyMap();
            // A null menu text is tolerated here and leaves the entry list unset. The other steps
            // use their value without this check.
            String menu = (String) Settings6.config.get(strings[12]);
            if (menu != null) {
                // The parsed entries are stored under strings[17], the key getEntriesFirst reads.
                ArrayList<PropertyMap> es = ConfigParser.parseSections(menu);
                firstSection.put(strings[17], es);
            }
        }

        // Parses a whole document and stores the resulting map under strings[1], the key
        // getSectionFirst reads. Only the first three sections have this step in load().
        if (Settings6.config.containsKey(strings[62])) {
            PropertyMap sc = ConfigParser.parseDocument((String) Settings6.config.get(strings[23]));
            firstSection.put(strings[1], sc);
        }

        // The second section repeats the first section's steps with its own trigger and value
        // keys. The stored keys strings[36] and strings[17] are the same in every section.
        if (Settings6.config.containsKey(strings[43])) {
            if (secondSection == null) secondSection = new PropertyMap();
            secondSection.put(strings[36], ((String) Settings6.config.get(strings[85])).split(""));
        }

        if (Settings6.config.containsKey(strings[60])) {
            if (secondSection == null) secondSection = new PropertyMap();
            secondSection.load((String) Settings6.config.get(strings[84]));
        }

        if (Settings6.config.containsKey(strings[66])) {
            if (secondSection == null) secondSection = new PropertyMap();
            String menu = (String) Settings6.config.get(strings[10]);
            if (menu != null) {
                ArrayList<PropertyMap> es = ConfigParser.parseSections(menu);
                secondSection.put(strings[17], es);
            }
        }

        if (Settings6.config.containsKey(strings[18])) {
            PropertyMap sc = ConfigParser.parseDocument((String) Settings6.config.get(strings[81]));
            secondSection.put(strings[1], sc);
        }

        // The third section is the last one with all four steps, ending with the content document
        // under strings[1].
        if (Settings6.config.containsKey(strings[61])) {
            if (thirdSection == null) thirdSection = new PropertyMap();
            thirdSection.put(strings[36], ((String) Settings6.config.get(strings[28])).split(""));
        }

        if (Settings6.config.containsKey(strings[65])) {
            if (thirdSection == null) thirdSection = new PropertyMap();
            thirdSection.load((String) Settings6.config.get(strings[6]));
        }

        if (Settings6.config.containsKey(strings[68])) {
            if (thirdSection == null) thirdSection = new PropertyMap();
            String menu = (String) Settings6.config.get(strings[71]);
            if (menu != null) {
                ArrayList<PropertyMap> es = ConfigParser.parseSections(menu);
                thirdSection.put(strings[17], es);
            }
        }

        if (Settings6.config.containsKey(strings[74])) {
            PropertyMap sc = ConfigParser.parseDocument((String) Settings6.config.get(strings[83]));
            thirdSection.put(strings[1], sc);
        }

        // From the fourth section on, no content document step follows. The fourth to ninth
        // sections each get at most a character array, a bulk load and an entry list.
        if (Settings6.config.containsKey(strings[49])) {
            if (fourthSection == null) fourthSection = new PropertyMap();
            fourthSection.put(strings[36], ((String) Settings6.config.get(strings[47])).split(""));
            ((String) Settings6.config.get(strings[47])).split("");
        }

        if (Settings6.config.containsKey(strings[86])) {
            if (fourthSection == null) fourthSection = new PropertyMap();
            fourthSection.load((String) Settings6.config.get(strings[8]));
        }

        if (Settings6.config.containsKey(strings[82])) {
            if (fourthSection == null) fourthSection = new PropertyMap();
            String menu = (String) Settings6.config.get(strings[87]);
            if (menu != null) {
                ArrayList<PropertyMap> es = ConfigParser.parseSections(menu);
                fourthSection.put(strings[17], es);
            }
        }

        // The fifth section follows the same three steps as the fourth, with its own trigger and
        // value keys.
        if (Settings6.config.containsKey(strings[58])) {
            if (fifthSection == null) fifthSection = new PropertyMap();
            fifthSection.put(strings[36], ((String) Settings6.config.get(strings[2])).split(""));
            ((String) Settings6.config.get(strings[2])).split("");
        }

        if (Settings6.config.containsKey(strings[59])) {
            if (fifthSection == null) fifthSection = new PropertyMap();
            fifthSection.load((String) Settings6.config.get(strings[29]));
        }

        if (Settings6.config.containsKey(strings[72])) {
            if (fifthSection == null) fifthSection = new PropertyMap();
            String menu = (String) Settings6.config.get(strings[79]);
            if (menu != null) {
                ArrayList<PropertyMap> es = ConfigParser.parseSections(menu);
                fifthSection.put(strings[17], es);
            }
        }

        // The sixth section follows the same three steps.
        if (Settings6.config.containsKey(strings[63])) {
            if (sixthSection == null) sixthSection = new PropertyMap();
            sixthSection.put(strings[36], ((String) Settings6.config.get(strings[51])).split(""));
            ((String) Settings6.config.get(strings[51])).split("");
        }

        if (Settings6.config.containsKey(strings[38])) {
            if (sixthSection == null) sixthSection = new PropertyMap();
            sixthSection.load((String) Settings6.config.get(strings[31]));
        }

        if (Settings6.config.containsKey(strings[13])) {
            if (sixthSection == null) sixthSection = new PropertyMap();
            String menu = (String) Settings6.config.get(strings[33]);
            if (menu != null) {
                ArrayList<PropertyMap> es = ConfigParser.parseSections(menu);
                sixthSection.put(strings[17], es);
            }
        }

        // The seventh section follows the same three steps.
        if (Settings6.config.containsKey(strings[53])) {
            if (seventhSection == null) seventhSection = new PropertyMap();
            seventhSection.put(strings[36], ((String) Settings6.config.get(strings[14])).split(""));
            ((String) Settings6.config.get(strings[14])).split("");
        }

        if (Settings6.config.containsKey(strings[78])) {
            if (seventhSection == null) seventhSection = new PropertyMap();
            seventhSection.load((String) Settings6.config.get(strings[32]));
        }

        if (Settings6.config.containsKey(strings[73])) {
            if (seventhSection == null) seventhSection = new PropertyMap();
            String menu = (String) Settings6.config.get(strings[37]);
            if (menu != null) {
                ArrayList<PropertyMap> es = ConfigParser.parseSections(menu);
                seventhSection.put(strings[17], es);
            }
        }

        // The eighth section follows the same three steps.
        if (Settings6.config.containsKey(strings[24])) {
            if (eighthSection == null) eighthSection = new PropertyMap();
            eighthSection.put(strings[36], ((String) Settings6.config.get(strings[30])).split(""));
            ((String) Settings6.config.get(strings[30])).split("");
        }

        if (Settings6.config.containsKey(strings[26])) {
            if (eighthSection == null) eighthSection = new PropertyMap();
            eighthSection.load((String) Settings6.config.get(strings[0]));
        }

        if (Settings6.config.containsKey(strings[50])) {
            if (eighthSection == null) eighthSection = new PropertyMap();
            String menu = (String) Settings6.config.get(strings[69]);
            if (menu != null) {
                ArrayList<PropertyMap> es = ConfigParser.parseSections(menu);
                eighthSection.put(strings[17], es);
            }
        }

        // The ninth section follows the same three steps.
        if (Settings6.config.containsKey(strings[21])) {
            if (ninthSection == null) ninthSection = new PropertyMap();
            ninthSection.put(strings[36], ((String) Settings6.config.get(strings[11])).split(""));
            ((String) Settings6.config.get(strings[11])).split("");
        }

        if (Settings6.config.containsKey(strings[44])) {
            if (ninthSection == null) ninthSection = new PropertyMap();
            ninthSection.load((String) Settings6.config.get(strings[76]));
        }

        if (Settings6.config.containsKey(strings[27])) {
            if (ninthSection == null) ninthSection = new PropertyMap();
            String menu = (String) Settings6.config.get(strings[19]);
            if (menu != null) {
                ArrayList<PropertyMap> es = ConfigParser.parseSections(menu);
                ninthSection.put(strings[17], es);
            }
        }

        // Unlike the sections, the five images are read on every call, without a trigger check.
        // Each configured value is passed to ResourceLocator2.getBaseResource, the result is read
        // by ImageOps.readImage, and the image is stored under a separate strings entry that
        // loadImage is called with. A later load() replaces all five.
        images.put(strings[88], ImageOps.readImage(ResourceLocator2.getBaseResource((String) Settings6.config.get(strings[54]))));
        images.put(strings[55], ImageOps.readImage(ResourceLocator2.getBaseResource((String) Settings6.config.get(strings[70]))));
        images.put(strings[77], ImageOps.readImage(ResourceLocator2.getBaseResource((String) Settings6.config.get(strings[56]))));
        images.put(strings[40], ImageOps.readImage(ResourceLocator2.getBaseResource((String) Settings6.config.get(strings[3]))));
        images.put(strings[67], ImageOps.readImage(ResourceLocator2.getBaseResource((String) Settings6.config.get(strings[64]))));
    }

    /**
     * Get the characters of the first section.
     * If there is no first section, then null is returned.
     */
    public static String[] getCharsFirst() {
        // null here means load() has not yet created the first section.
        if (firstSection == null) return null;
        return (String[]) firstSection.get(strings[36]);
    }

    /**
     * Get the limit of the first section.
     *
     * If no first section is present, or the limit is not present,
     * then DEFAULT_LIMIT (18) is used as a fallback.
     */
    public static int getLimitFirst() {
        // The limit is stored as text and parsed on every call: "25" gives 25. Text that is not an
        // integer makes Integer.parseInt throw NumberFormatException; the fallback to
        // DEFAULT_LIMIT covers only a missing section or a missing key.
        if (firstSection == null) return DEFAULT_LIMIT;
        if (firstSection.containsKey(strings[4])) {
            return Integer.parseInt((String) firstSection.get(strings[4]));
        } else {
            return DEFAULT_LIMIT;
        }
    }

    /**
     * Returns true if the first section is active.
     */
    public static boolean isActiveFirst() {
        // A missing section or a missing flag counts as active. Only a flag equal to strings[20],
        // ignoring case, makes the section inactive; any other text leaves it active.
        if (firstSection == null) return true;
        if (firstSection.containsKey(strings[34])) {
            String activeStr = (String) firstSection.get(strings[34]);
            return !activeStr.equalsIgnoreCase(strings[20]);
        } else {
            return true;
        }
    }

    /**
     * Get the name of the first section.
     * If there is no first section, then null will be returned.
     */
    public static String getNameFirst() {
        // The name under strings[22] can only come from the bulk-load step, since no other step in
        // load() puts that key.
        if (firstSection == null) return null;
        return (String) firstSection.get(strings[22]);
    }

    /**
     * Get the menu entries of the first section.
     */
    public static ArrayList<PropertyMap> getEntriesFirst() {
        // Unchecked cast: the value is expected to be the list that load() parsed and stored under
        // strings[17].
        if (firstSection == null) return null;
        return (ArrayList<PropertyMap>) firstSection.get(strings[17]);
    }

    /**
     * Get the content map of the first section.
     * If no first section is present, then null is returned.
     */
    public static PropertyMap getSectionFirst() {
        // The content map under strings[1] is put by load() only for the first three sections.
        if (firstSection == null) return null;
        return (PropertyMap) firstSection.get(strings[1]);
    }

    /**
     * @see #getCharsFirst()
     */
    public static String[] getCharsSecond() {
        if (secondSection == null) return null;
        return (String[]) secondSection.get(strings[36]);
    }

    /**
     * @see #getLimitFirst()
     */
    public static int getLimitSecond() {
        // Example: with no second section the result is 18; with a stored limit of "5" it is 5.
        if (secondSection == null) return DEFAULT_LIMIT;
        if (secondSection.containsKey(strings[4])) {
            return Integer.parseInt((String) secondSection.get(strings[4]));
        } else {
            return DEFAULT_LIMIT;
        }
    }

    /**
     * Returns true if the second section is active.
     */
    public static boolean isActiveSecond() {
        // A missing second section counts as active, as it does for the first.
        if (secondSection == null) return true;
        if (secondSection.containsKey(strings[46])) {
            String activeStr = (String) secondSection.get(strings[34]);
            return !activeStr.equalsIgnoreCase(strings[15]);
        } else {
            return true;
        }
    }

    /**
     * @see #getNameFirst()
     */
    public static String getNameSecond() {
        if (secondSection == null) return null;
        return (String) secondSection.get(strings[22]);
    }

    /**
     * @see #getEntriesFirst()
     */
    public static ArrayList<PropertyMap> getEntriesSecond() {
        // Returns null when no second-section step has run; otherwise returns whatever is stored
        // under strings[17].
        if (secondSection == null) return null;
        return (ArrayList<PropertyMap>) secondSection.get(strings[17]);
    }

    /**
     * @see #getSectionFirst()
     */
    public static PropertyMap getSectionSecond() {
        if (secondSection == null) return null;
        return (PropertyMap) secondSection.get(strings[45]);
    }

    /**
     * @see #getCharsFirst()
     */
    public static String[] getCharsThird() {
        if (thirdSection == null) return null;
        return (String[]) thirdSection.get(strings[36]);
    }

    /**
     * @see #getLimitFirst()
     */
    public static int getLimitThird() {
        // Same fallback chain as the first section: no section gives 18, no key gives 18, and
        // otherwise the stored text is parsed.
        if (thirdSection == null) return DEFAULT_LIMIT;
        if (thirdSection.containsKey(strings[4])) {
            return Integer.parseInt((String) thirdSection.get(strings[4]));
        } else {
            return DEFAULT_LIMIT;
        }
    }

    /**
     * Returns true if the third section is active.
     */
    public static boolean isActiveThird() {
        // The inactive value is compared with equalsIgnoreCase, so the section is inactive
        // whatever the case of the stored flag.
        if (thirdSection == null) return true;
        if (thirdSection.containsKey(strings[34])) {
            String activeStr = (String) thirdSection.get(strings[34]);
            return !activeStr.equalsIgnoreCase(strings[20]);
        } else {
            return true;
        }
    }

    /**
     * @see #getNameFirst()
     */
    public static String getNameThird() {
        if (thirdSection == null) return null;
        return (String) thirdSection.get(strings[35]);
    }

    /**
     * @see #getEntriesFirst()
     */
    public static ArrayList<PropertyMap> getEntriesThird() {
        // Filled only when the third section's menu trigger is present and its menu text is not
        // null.
        if (thirdSection == null) return null;
        return (ArrayList<PropertyMap>) thirdSection.get(strings[17]);
    }

    /**
     * @see #getSectionFirst()
     */
    public static PropertyMap getSectionThird() {
        if (thirdSection == null) return null;
        return (PropertyMap) thirdSection.get(strings[1]);
    }

    /**
     * @see #getCharsFirst()
     */
    public static String[] getCharsFourth() {
        if (fourthSection == null) return null;
        return (String[]) fourthSection.get(strings[48]);
    }

    /**
     * @see #getLimitFirst()
     */
    public static int getLimitFourth() {
        // The fourth section's limit is parsed from text exactly as in getLimitFirst, with the
        // same fallback to DEFAULT_LIMIT.
        if (fourthSection == null) return DEFAULT_LIMIT;
        if (fourthSection.containsKey(strings[4])) {
            return Integer.parseInt((String) fourthSection.get(strings[4]));
        } else {
            return DEFAULT_LIMIT;
        }
    }

    /**
     * Returns true if the fourth section is active.
     */
    public static boolean isActiveFourth() {
        // A missing fourth section counts as active.
        if (fourthSection == null) return true;
        if (fourthSection.containsKey(strings[34])) {
            String activeStr = (String) fourthSection.get(strings[34]);
            return !activeStr.equalsIgnoreCase(strings[20]);
        } else {
            return true;
        }
    }

    /**
     * @see #getNameFirst()
     */
    public static String getNameFourth() {
        if (fourthSection == null) return null;
        return (String) fourthSection.get(strings[22]);
    }

    /**
     * @see #getEntriesFirst()
     */
    public static ArrayList<PropertyMap> getEntriesFourth() {
        // The fourth section's entry list is null unless its menu step has stored one.
        if (fourthSection == null) return null;
        return (ArrayList<PropertyMap>) fourthSection.get(strings[17]);
    }

    /**
     * @see #getCharsFirst()
     */
    public static String[] getCharsFifth() {
        if (fifthSection == null) return null;
        return (String[]) fifthSection.get(strings[36]);
    }

    /**
     * @see #getLimitFirst()
     */
    public static int getLimitFifth() {
        // Example: no fifth section gives 18; a stored limit of "30" gives 30.
        if (fifthSection == null) return DEFAULT_LIMIT;
        if (fifthSection.containsKey(strings[4])) {
            return Integer.parseInt((String) fifthSection.get(strings[4]));
        } else {
            return DEFAULT_LIMIT;
        }
    }

    /**
     * Returns true if the fifth section is active.
     */
    public static boolean isActiveFifth() {
        // A missing flag leaves the fifth section active, as for every section.
        if (fifthSection == null) return true;
        if (fifthSection.containsKey(strings[34])) {
            String activeStr = (String) fifthSection.get(strings[34]);
            return !activeStr.equalsIgnoreCase(strings[20]);
        } else {
            return true;
        }
    }

    /**
     * @see #getNameFirst()
     */
    public static String getNameFifth() {
        if (fifthSection == null) return null;
        return (String) fifthSection.get(strings[22]);
    }

    /**
     * @see #getEntriesFirst()
     */
    public static ArrayList<PropertyMap> getEntriesFifth() {
        if (fifthSection == null) return null;
        return (ArrayList<PropertyMap>) fifthSection.get(strings[17]);
    }

    /**
     * @see #getSectionFirst()
     */
    public static PropertyMap getSectionFifth() {
        // Returns the fifth section's content map from the shared section map, reading the same
        // key as getSectionFirst.
        if (fifthSection == null) return null;
        return (PropertyMap) fifthSection.get(strings[1]);
    }

    /**
     * @see #getCharsFirst()
     */
    public static String[] getCharsSixth() {
        if (sixthSection == null) return null;
        return (String[]) sixthSection.get(strings[36]);
    }

    /**
     * @see #getLimitFirst()
     */
    public static int getLimitSixth() {
        // The sixth section's limit follows the same fallback rules, parsing the stored text on
        // each call.
        if (sixthSection == null) return DEFAULT_LIMIT;
        if (sixthSection.containsKey(strings[4])) {
            return Integer.parseInt((String) sixthSection.get(strings[4]));
        } else {
            return DEFAULT_LIMIT;
        }
    }

    /**
     * Returns true if the sixth section is active.
     */
    public static boolean isActiveSixth() {
        // A missing sixth section counts as active.
        if (sixthSection == null) return true;
        if (sixthSection.containsKey(strings[34])) {
            String activeStr = (String) sixthSection.get(strings[34]);
            return !activeStr.equalsIgnoreCase(strings[20]);
        } else {
            return true;
        }
    }

    /**
     * @see #getNameFirst()
     */
    public static String getNameSixth() {
        if (sixthSection == null) return null;
        return (String) sixthSection.get(strings[22]);
    }

    /**
     * @see #getEntriesFirst()
     */
    public static ArrayList<PropertyMap> getEntriesSixth() {
        if (sixthSection == null) return null;
        return (ArrayList<PropertyMap>) sixthSection.get(strings[17]);
    }

    /**
     * @see #getCharsFirst()
     */
    public static String[] getCharsSeventh() {
        if (seventhSection == null) return null;
        return (String[]) seventhSection.get(strings[36]);
    }

    /**
     * @see #getLimitFirst()
     */
    public static int getLimitSeventh() {
        // The seventh section's limit is parsed from stored text, with DEFAULT_LIMIT when the
        // section or key is missing.
        if (seventhSection == null) return DEFAULT_LIMIT;
        if (seventhSection.containsKey(strings[4])) {
            return Integer.parseInt((String) seventhSection.get(strings[4]));
        } else {
            return DEFAULT_LIMIT;
        }
    }

    /**
     * Returns true if the seventh section is active.
     */
    public static boolean isActiveSeventh() {
        // A missing seventh section counts as active.
        if (seventhSection == null) return true;
        if (seventhSection.containsKey(strings[34])) {
            String activeStr = (String) seventhSection.get(strings[34]);
            return !activeStr.equalsIgnoreCase(strings[20]);
        } else {
            return true;
        }
    }

    /**
     * @see #getNameFirst()
     */
    public static String getNameSeventh() {
        if (seventhSection == null) return null;
        return (String) seventhSection.get(strings[22]);
    }

    /**
     * @see #getEntriesFirst()
     */
    public static ArrayList<PropertyMap> getEntriesSeventh() {
        if (seventhSection == null) return null;
        return (ArrayList<PropertyMap>) seventhSection.get(strings[9]);
    }

    /**
     * @see #getCharsFirst()
     */
    public static String[] getCharsEighth() {
        if (eighthSection == null) return null;
        return (String[]) eighthSection.get(strings[36]);
    }

    /**
     * @see #getLimitFirst()
     */
    public static int getLimitEighth() {
        // Returns DEFAULT_LIMIT when the eighth section is missing; otherwise parses the stored
        // text.
        if (eighthSection == null) return DEFAULT_LIMIT;
        if (eighthSection.containsKey(strings[75])) {
            return Integer.parseInt((String) eighthSection.get(strings[4]));
        } else {
            return DEFAULT_LIMIT;
        }
    }

    /**
     * Returns true if the eighth section is active.
     */
    public static boolean isActiveEighth() {
        // A missing eighth section counts as active.
        if (eighthSection == null) return true;
        if (eighthSection.containsKey(strings[34])) {
            String activeStr = (String) eighthSection.get(strings[34]);
            return !activeStr.equalsIgnoreCase(strings[20]);
        } else {
            return true;
        }
    }

    /**
     * @see #getNameFirst()
     */
    public static String getNameEighth() {
        if (eighthSection == null) return null;
        return (String) eighthSection.get(strings[22]);
    }

    /**
     * @see #getEntriesFirst()
     */
    public static ArrayList<PropertyMap> getEntriesEighth() {
        if (eighthSection == null) return null;
        return (ArrayList<PropertyMap>) eighthSection.get(strings[17]);
    }

    /**
     * @see #getSectionFirst()
     */
    public static PropertyMap getSectionEighth() {
        // Returns the eighth section's content map from the shared section map.
        if (eighthSection == null) return null;
        return (PropertyMap) eighthSection.get(strings[1]);
    }

    /**
     * @see #getCharsFirst()
     */
    public static String[] getCharsNinth() {
        if (ninthSection == null) return null;
        return (String[]) ninthSection.get(strings[36]);
    }

    /**
     * @see #getLimitFirst()
     */
    public static int getLimitNinth() {
        // The ninth section's limit follows the same rules as the first's: 18 when missing,
        // otherwise the parsed stored text.
        if (ninthSection == null) return DEFAULT_LIMIT;
        if (ninthSection.containsKey(strings[4])) {
            return Integer.parseInt((String) ninthSection.get(strings[4]));
        } else {
            return DEFAULT_LIMIT;
        }
    }

    /**
     * Returns true if the ninth section is active.
     */
    public static boolean isActiveNinth() {
        // A missing ninth section counts as active.
        if (ninthSection == null) return true;
        if (ninthSection.containsKey(strings[34])) {
            String activeStr = (String) ninthSection.get(strings[34]);
            return !activeStr.equalsIgnoreCase(strings[20]);
        } else {
            return true;
        }
    }

    /**
     * @see #getNameFirst()
     */
    public static String getNameNinth() {
        if (ninthSection == null) return null;
        return (String) ninthSection.get(strings[22]);
    }

    /**
     * @see #getEntriesFirst()
     */
    public static ArrayList<PropertyMap> getEntriesNinth() {
        if (ninthSection == null) return null;
        return (ArrayList<PropertyMap>) ninthSection.get(strings[17]);
    }

    /**
     * @see #getSectionFirst()
     */
    public static PropertyMap getSectionNinth() {
        // Returns the ninth section's content map, reading the same key as getSectionFirst.
        if (ninthSection == null) return null;
        return (PropertyMap) ninthSection.get(strings[1]);
    }

}
