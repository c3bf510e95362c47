package unnamed;

import geometry.Point2;

/**
 * Parses a raw property name into its marker flags, variant, number and stripped names,
 * and builds the keys used to look the property up in a ConfigMap.
 */
public class PropertyRef {
    // Value set through setSource; the key builders only check it for null
    private static String source = "";

    // Decoded string table
    private static final String[] table = new String[34];

    // Decodes the packed string table: after the first segment, each segment is preceded by its length
    static {
        int count = 0;
        String[] blobs = {"", ""};
        char[] firstLengths = {'\f', '\u0003'};
        int[] blobKeys = {70, 45};
        for (int blob = 0; blob < blobs.length; blob++){
            String packed = blobs[blob];
            int length = packed.length();
            int segmentLength = firstLengths[blob];
            int pos = 0;
            while (true){
                char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                for (int n = 0; n < chars.length; n++){
                    int mask;
                    switch (n % 7){
                        case 0:
                            mask = 16;
                            break;
                        case 1:
                            mask = 63;
                            break;
                        case 2:
                            mask = 113;
                            break;
                        case 3:
                            mask = 41;
                            break;
                        case 4:
                            mask = 14;
                            break;
                        case 5:
                            mask = 86;
                            break;
                        default:
                            mask = 124;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (blobKeys[blob] ^ mask));
                }
                table[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= length){
                    break;
                }
                segmentLength = packed.charAt(pos);
                pos++;
            }
        }
    }

    // Raw property name as given
    public String rawName;
    // rawName without the alpha and beta markers and the numbered suffix
    public String cleanName;
    // true if rawName contains the side marker
    public boolean hasSide;
    // true if rawName contains the flag marker
    public boolean hasFlag;
    // true if rawName contains the tag marker
    public boolean hasTag;
    // 1 or 2 for the two variant markers, -1 if neither is found
    public int variant;
    // number from the numbered suffix, or -1
    public int number;
    // true if rawName contains the alpha marker
    public boolean hasAlpha;
    // true if rawName contains the beta marker
    public boolean hasBeta;
    // rawName with all markers and the numbered suffix removed
    public String baseName;
    public boolean hasGamma;
    // The reference as the objects look it up (the raw name), the property it names (the base
    // name), whether it asks for a short answer (the flag marker), whether it asks for the
    // overall state (the tag marker), and whether it names a property at all
    public String path;
    public String key;
    public boolean compact;
    public boolean stateQuery;
    public boolean valid;

    /**
     * Parses a raw property identifier string into its component fields.
     * @param rawName the raw name including any markers
     */
    public PropertyRef(String rawName) {
        this.rawName = rawName;
        this.hasSide = this.rawName.contains(table[18]);
        this.hasFlag = this.rawName.contains(table[31]);
        this.hasTag = this.rawName.contains(table[1]);

        this.variant = -1;
        if (this.rawName.contains(table[30])){
            this.variant = 1;
        }

        if (this.rawName.contains(table[20])){
            this.variant = 2;
        }

        this.number = PropertyRef.parseNumber(this.rawName);
        this.hasAlpha = this.rawName.contains(table[6]);
        this.hasBeta = this.rawName.contains(table[11]);

        this.baseName = PropertyRef.stripAll(this.rawName);
        this.cleanName = PropertyRef.stripMarkers(this.rawName, true, false);
        this.hasGamma = this.rawName.contains(table[21]);
        this.path = this.rawName;
        this.key = this.baseName;
        this.compact = this.hasFlag;
        this.stateQuery = this.hasTag;
        this.valid = !this.baseName.isEmpty();
    }

    /**
     * Extracts the number from the numbered suffix, or returns -1 if there is none.
     */
    public static int parseNumber(String name){
        int index = -1;
        String tag = "";

        if (name.contains(table[17])){
            String idxPart = name.split(table[33])[1].split(table[27])[0];
            index = Integer.parseInt(idxPart);
            tag = table[17] + idxPart + "";
        }

        return index;
    }

    /**
     * Returns the numbered suffix found in the name, or an empty string if there is none.
     */
    public static String extractBase(String name){
        String tag = "";

        if (name.contains(table[17])){
            String baseName = name.split(table[25])[1].split(table[19])[0];
            tag = table[17] + baseName + "";
        }

        return tag;
    }

    /**
     * Strips the alpha and beta markers, and optionally the variant markers and the numbered suffix.
     */
    public static String stripMarkers(String name, boolean keepVariant, boolean keepSuffix){
        String newName = name.replace(table[6], "").replace(table[11], "");
        if (!keepVariant){
            newName = newName.replace(table[30], "").replace(table[20], "");
        }
        if (!keepSuffix){
            newName = newName.replace(PropertyRef.extractBase(name), "");
        }
        return newName;
    }

    /**
     * Strips all markers and the numbered suffix from an identifier
     * to recover the underlying property name.
     */
    public static String stripAll(String name){
        String base = PropertyRef.extractBase(name);
        return name.replace(table[6], "")
            .replace(table[11], "")
            .replace(table[30], "")
            .replace(table[20], "")
            .replace(table[15], "")
            .replace(table[16], "")
            .replace(table[24], "")
            .replace(table[1], "")
            .replace(table[2], "")
            .replace(base, "");
    }

    /** The property name of an identifier, with all markers and the numbered suffix removed (see {@link #stripAll}). */
    public static String normalize(String name){
        return PropertyRef.stripAll(name);
    }

    /** The lookup key that {@link #buildKey} builds. */
    public static String key(String name, int variant, int number, boolean tagged, boolean sided, boolean flagged, boolean alpha, boolean ending){
        return PropertyRef.buildKey(name, variant, number, tagged, sided, flagged, alpha, ending);
    }

    /**
     * Builds a lookup key from the property name, variant, number and marker flags.
     * Used by lookupValue to try multiple candidate keys in order.
     */
    public static String buildKey(String name, int variant, int number, boolean tagged, boolean sided, boolean flagged, boolean alpha, boolean ending){
        String source = PropertyRef.getSource();

        String keyPart = table[32];
        String tag = table[0];
        String tVal = name;

        if (tag.equals(tVal)){
            tag = keyPart + table[14];

            switch(variant){
                case 1:
                    tag += table[28];
                    if (source != null){
                        break;
                    }
                case 2:
                    tag += table[3];
                    break;
            }

            if (number != -1){
                tag = tag + table[29].concat(String.valueOf(number)) + "";
            }

            return tag;
        }

        if (flagged){
            tag = keyPart + table[13];

            switch(variant){
                case 1:
                    tag += table[30];
                    if (source != null){
                        break;
                    }
                case 2:
                    tag += table[20];
                    break;
            }

            if (number != -1){
                tag = tag + table[17].concat(String.valueOf(number)) + "";
            }

            if (alpha){
                tag += table[9];
            }

            return tag;
        }

        String prefixBase = sided ? table[4] : "";
        tag = keyPart + prefixBase + "" + tVal;

        if (!sided){
            if (!(name.toLowerCase().contains(table[7])) && !(name.toLowerCase().contains(table[26]))){
                tag += tagged ? table[22] : table[10];
            }
        }

        switch(variant){
            case 1:
                tag += table[30];
                if (source != null){
                    break;
                }
            case 2:
                tag += table[20];
                break;
        }

        if (number != -1){
            tag = tag + table[17].concat(String.valueOf(number)) + "";
        }

        if (alpha){
            tag += table[6];
        }

        if (!sided && ending){
            tag += table[8];
        }

        return tag;
    }

    /**
     * Lightweight key builder: the name's prefix key plus the variant and number suffixes.
     */
    public static String buildSuffixKey(String name, int variant, int number){
        String source = PropertyRef.getSource();

        String tag = prefixFor(name);

        switch(variant){
            case 1:
                tag += table[30];
                if (source != null){
                    break;
                }
            case 2:
                tag += table[20];
                break;
        }

        if (number != -1){
            tag = tag + table[17].concat(String.valueOf(number)) + "";
        }


        return tag;
    }

    /**
     * Returns the key prefix for the given name; one name maps to a fixed key.
     */
    public static String prefixFor(String name){
        if (table[23].equalsIgnoreCase(name)){
            return table[5];
        }
        return table[12] + table[18] + "" + name;
    }

    /**
     * Tries progressively less specific lookup keys:
     * 1. Full key, 2. Key without variant, 3. Key without variant and number.
     * Returns the first match found, or null if no match.
     */
    public static Object lookupValue(ConfigMap config, String name, int variant, int number, boolean tagged, boolean sided, boolean flagged, boolean alpha, boolean ending){
        String preferredVal = PropertyRef.buildKey(name, variant, number, tagged, sided, flagged, alpha, ending);
        if (config.containsKey(preferredVal)){
            return config.get(preferredVal);
        }
        String fallbackVal = PropertyRef.buildKey(name, -1, number, tagged, sided, flagged, alpha, ending);
        if (config.containsKey(fallbackVal)){
            return config.get(fallbackVal);
        }
        String genericVal = PropertyRef.buildKey(name, -1, -1, tagged, sided, flagged, alpha, ending);
        if (config.containsKey(genericVal)){
            return config.get(genericVal);
        }

        return null;
    }

    /**
     * Convenience wrapper to call lookupValue using pre-parsed PropertyRef fields.
     */
    public static Object lookupForParser(ConfigMap config, PropertyRef ref){
        return PropertyRef.lookupValue(config, ref.baseName, ref.variant, ref.number, ref.hasTag, ref.hasSide, ref.hasFlag, false, false);
    }

    /**
     * Returns 1 if the property value falls within the given range, 0 otherwise. Returns -1 on invalid input.
     */
    public static int matchRange(ConfigMap config, String name, int variant, int number, Point2 range){
        String source = PropertyRef.getSource();

        if (config != null && (name != null && range != null)){
            Object value = lookupValue(config, name, variant, number, false, false, false, false, false);

            if (value == null){
                return -1;
            }

            double pVal = (Double) value;

            String key = PropertyRef.buildKey(name, variant, number, false, false, false, false, false);
            if (ModelLocks.isAngular(key)){

                // Wraps a copy of the value into the half-turn range; the checks below use the raw value
                double checker = pVal;
                if (checker < 0.0){
                    checker += Math.PI;
                    if (source == null){
                        checker -= Math.PI;
                    }
                }
                while (checker > Math.PI){
                    checker -= Math.PI;
                }

                if (pVal > range.x && pVal < range.y){
                    return 1;
                }else if (pVal-Math.PI > range.x && pVal-Math.PI < range.y){
                    return 1;
                }else{
                    return 0;
                }

            }

            if (pVal > range.x && pVal < range.y){
                return 1;
            }else{
                return 0;
            }

        }
        return -1;
    }

    /**
     * Sets the source value.
     * @param newSource     new source string
     */
    public static void setSource(String newSource) {
        source = newSource;
    }

    /**
     * Gets the current source value.
     */
    public static String getSource() {
        return source;
    }
}
