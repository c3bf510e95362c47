package unnamed;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps class, method and field names through a table keyed by digests.
 *
 * A key is hashed with the digest and looked up in the table; a stored value is
 * decoded with a digest of the key followed by the salt. Resolved names and
 * supertype chains are cached.
 */

public class NameMapper {

	/**
	 * Declared but never read in the code shown; the lookups are gated on digest being non-null
	 * instead.
	 */
	private static final boolean enabled = false;

	/** Cache of resolved names; an empty string marks a key without a mapping */
	private static ConcurrentHashMap resolvedCache;

	/** Cache of class inheritance chains (class name → supertypes) */
	private static ConcurrentHashMap hierarchyCache;

	/** Hash table: digest of a key as BigInteger → encoded name */
	private static ConcurrentHashMap hashToName;

	/** Class → name used for it in member keys */
	private static ConcurrentHashMap classRenames;

	/** Appended to a key before hashing it for the decode block */
	private static String salt;

	/** Separator used in name keys */
	private static String separator;

	/** Encoded string table */
	private static final String[] encodedStrings = {"", ""};
	/** Decoded string table (cached after first decode) */
	private static final String[] decodedStrings = new String[2];

	/**
	 * Declared but never read in the code shown.
	 */
	private static int lookupIndex;
	private static String charsetName;
	/**
	 * Every public mapper returns its input unchanged while this is null. The instance is shared,
	 * so each use calls reset() before update() and digest().
	 */
	private static MessageDigest digest;

	/**
	 * Each string-table entry is a packed run of records parsed by loadEntries. Table indices come
	 * from decodeString's XOR: -13544 maps to slot 1 and -13543 to slot 0.
	 */
	private static void registerDefaults(ConcurrentHashMap map) {
		loadEntries(map, decodeString(-13544, 3468));
		loadEntries(map, decodeString(-13543, 17942));
	}

	private static void registerSecondBatch(ConcurrentHashMap map) {}
	private static void registerThirdBatch(ConcurrentHashMap map) {}
	private static void registerFourthBatch(ConcurrentHashMap map) {}
	private static void registerFifthBatch(ConcurrentHashMap map) {}
	private static void registerSixthBatch(ConcurrentHashMap map) {}
	private static void registerSeventhBatch(ConcurrentHashMap map) {}
	private static void registerEighthBatch(ConcurrentHashMap map) {}
	private static void registerNinthBatch(ConcurrentHashMap map) {}
	private static void registerTenthBatch(ConcurrentHashMap map) {}
	private static void registerEleventhBatch(ConcurrentHashMap map) {}

	/** Each entry is a length-prefixed name followed by a length-prefixed base-36 key */
	private static void loadEntries(ConcurrentHashMap map, String entry) {
		// Parsing assumes at least one record, because the do-while reads charAt(0) before
		// checking the length. An empty entry throws StringIndexOutOfBoundsException. A record
		// whose length char runs past the end also throws.
		int pos = 0;
		int len = entry.length();
		do {
			char namelen = entry.charAt(pos++);
			String name = entry.substring(pos, pos += namelen);
			char valuelen = entry.charAt(pos++);
			String value = entry.substring(pos, pos += valuelen);
			// Keys are parsed as signed base-36 so they compare equal to new BigInteger(hash) in
			// lookupName, which treats the digest as two's complement. A duplicate key replaces
			// the earlier name.
			map.put(new BigInteger(value, 36), name);
		} while (pos < len);
	}

	/**
	 * Remaps a single type descriptor (e.g. "Ljava/util/List;", "[I", "I").
	 * Strips array prefix, remaps the element type if needed, re-wraps.
	 */
	public static String remapDescriptor(String desc) {
		// With no digest nothing can be hashed, so the descriptor passes through untouched.
		if (digest == null) {
			return desc;
		}

		try {
			// Strip array prefix
			int arrayDepth = desc.lastIndexOf("[") + 1;
			String element = desc.substring(arrayDepth);
			// A single-char element after '[' is a primitive such as "[I". A bare "I" has depth 0,
			// so it is still looked up as a class name.
			if (arrayDepth > 0 && element.length() == 1) {
				return desc; // primitive array (e.g. [I) — no mapping needed
			}

			// Extract class name from L...; wrapper or use raw element
			boolean wrapped = false;
			String className;
			// An empty element (e.g. "[" alone) makes charAt(0) throw. The catch below then
			// returns the input.
			if (element.charAt(0) == 'L' && element.charAt(element.length() - 1) == ';') {
				className = element.substring(1, element.length() - 1);
				wrapped = true;
			} else {
				className = element;
			}

			// Normalize dots to slashes, then look up in the hash table
			boolean dotted = className.indexOf('.') > -1;
			if (dotted) {
				className = className.replace('.', '/');
			}
			// Class keys are the internal name followed by one separator. This is what keeps them
			// apart from member keys, which start with the separator after the class name.
			String lookupKey = className + separator;
			String found = lookupName(lookupKey);
			if (found == null) {
				return desc;
			}

			// Convert back to dots if needed
			if (dotted) {
				found = found.replace('/', '.');
			}

			// Rebuild descriptor with array prefix and L...; wrapper
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < arrayDepth; i++) {
				sb.append('[');
			}
			if (wrapped) {
				sb.append('L');
			}
			sb.append(found);
			if (wrapped) {
				sb.append(';');
			}
			return sb.toString();
		} catch (Throwable e) {
			return desc;
		}
	}

	/**
	 * Looks up the mapped name for a method name.
	 * Walks the inheritance chain if the declaring class doesn't have a direct entry.
	 *
	 * @param name the method name
	 * @param clazz the declaring class
	 * @param paramTypes the method's parameter types
	 * @return the mapped method name, or the input if no mapping found
	 */
	public static String mapMethodName(String name, Class clazz, Class[] paramTypes) {
		// A null class cannot be keyed, so the name is returned unchanged.
		if (digest == null) {
			return name;
		}
		if (clazz == null) {
			return name;
		}

		try {
			// All table keys use internal (slash) names, so getName() dots are replaced.
			String className = clazz.getName().replace('.', '/');

			// Build method signature: separator + name + separator + each param type followed by separator
			StringBuilder sb = new StringBuilder();
			// With separator S, method foo(String) produces "SfooSjava/lang/StringS", and a no-arg
			// foo produces "SfooS". Parameter order is part of the key.
			sb.append(separator).append(name).append(separator);
			if ((paramTypes != null) && (paramTypes.length > 0)) {
				for (int i = 0; i < paramTypes.length; i++) {
					// Parameter types go through classRenames first, so a renamed parameter class
					// changes the key.
					sb.append(mapClassName(paramTypes[i])).append(separator);
				}
			}
			String methodKey = sb.toString();

			// Try direct match on declaring class
			String directKey = className + methodKey;
			String result = lookupName(directKey);
			if (result != null) {
				return result;
			}

			// Walk inheritance chain
			String inherited = findInherited(clazz, methodKey);
			return (inherited != null) ? inherited : name;
		} catch (Throwable e) {
			return name;
		}
	}

	/**
	 * Looks up the mapped name for a field name.
	 * Walks the inheritance chain if the declaring class doesn't have a direct entry.
	 *
	 * @param clazz the declaring class
	 * @param name the field name
	 * @return the mapped field name, or the input if no mapping found
	 */
	public static String mapFieldName(Class clazz, String name) {
		if (digest == null) {
			return name;
		}
		if (clazz == null) {
			return name;
		}

		try {
			String className = clazz.getName().replace('.', '/');

			// Build field key: separator + fieldname
			StringBuilder sb = new StringBuilder();
			// Field keys carry no type, so a field is matched by its name alone within a class.
			sb.append(separator).append(name);
			String fieldKey = sb.toString();

			String directKey = className + fieldKey;
			String result = lookupName(directKey);
			if (result != null) {
				return result;
			}

			String inherited = findInherited(clazz, fieldKey);
			return (inherited != null) ? inherited : name;
		} catch (Throwable e) {
			return name;
		}
	}

	/** Hashes the key, looks it up and decodes the stored value; results are cached */
	private static String lookupName(String key) {
		// Both hits and misses are cached. A miss is stored as "", so each key is hashed at most
		// once unless two threads race on it.
		String result = (String)resolvedCache.get(key);
		if ((result == null) && (result != "")) {
			digest.reset();
			try { digest.update(key.getBytes(charsetName)); } catch (UnsupportedEncodingException ignored) {}
			byte[] hash = digest.digest();
			// The digest bytes are read as a signed big-endian integer to match the keys built in
			// loadEntries.
			BigInteger hashKey = new BigInteger(hash);
			String encoded = (String)hashToName.get(hashKey);
			if (encoded != null) {
				// Only the decoded name is cached; the encoded form is decoded again only after a
				// cache miss.
				result = xorDecode(key, encoded);
				resolvedCache.put(key, result);
			} else {
				resolvedCache.put(key, "");
			}
		}
		// The "" miss marker is compared by reference, so it only matches the literal stored
		// above.
		if (result == "") {
			return null;
		}
		return result;
	}

	/** XOR-decodes a stored value with the digest of key + salt */
	private static String xorDecode(String key, String encoded) {
		digest.reset();
		byte[] keyBytes = null;
		// The decode key is the digest of key plus salt, so the same name stored under two keys
		// encodes differently.
		try { keyBytes = (key + salt).getBytes(charsetName); } catch (UnsupportedEncodingException ignored) {}
		digest.update(keyBytes);
		byte[] keyBlock = digest.digest();
		// Each char is XORed with the sign-extended digest byte at i modulo the digest length. A
		// name longer than the digest reuses the key block from its start.
		char[] chars = encoded.toCharArray();
		StringBuilder sb = new StringBuilder(chars.length);
		for (int i = 0; i < chars.length; i++) {
			char decoded = chars[i];
			char keyVal;
			if (i < keyBlock.length - 1) {
				keyVal = (char)keyBlock[i];
			} else {
				keyVal = (char)keyBlock[i % keyBlock.length];
			}
			sb.append((char)(decoded ^ keyVal));
		}
		return sb.toString();
	}

	/**
	 * Walks the inheritance chain to find the mapped name for a field/method.
	 */
	private static String findInherited(Class clazz, String memberKey) {
		// The supertype list is cached per class name, so later calls reuse it without reflection.
		ArrayList supertypes = getSupertypes(clazz);
		int size = supertypes.size();
		for (int i = 0; i < size; i++) {
			String supertype = (String)supertypes.get(i);
			String lookupKey = supertype + memberKey;
			String result = lookupName(lookupKey);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/** Gets the name of a class, checking the classRenames table first */
	private static String mapClassName(Class clazz) {
		// An explicit rename overrides the class's own name in method keys.
		if (classRenames.containsKey(clazz)) {
			return (String)classRenames.get(clazz);
		}
		return clazz.getName().replace('.', '/');
	}

	/** Gets the list of all supertypes (superclasses + interfaces) for a class */
	private static ArrayList getSupertypes(Class clazz) {
		String className = clazz.getName();
		ArrayList cached = (ArrayList)hierarchyCache.get(className);
		if (cached != null) {
			return cached;
		}
		ArrayList result = new ArrayList();
		// The seen map stops an interface reachable by several paths from being listed or walked
		// twice.
		ConcurrentHashMap seen = new ConcurrentHashMap();
		collectSupertypes(clazz, result, seen);
		// Two threads may both build the list; the later put simply replaces an equal list.
		hierarchyCache.put(className, result);
		return result;
	}

	/** Recursively collects supertypes for a class */
	private static void collectSupertypes(Class clazz, ArrayList result, ConcurrentHashMap seen) {
		// The order is depth-first: the whole superclass chain comes before this class's own
		// interfaces. That order decides which supertype's mapping findInherited returns first.
		Class superclass = clazz.getSuperclass();
		if ((superclass != null) && !seen.containsKey(superclass)) {
			result.add(internalName(superclass));
			seen.put(superclass, superclass);
			collectSupertypes(superclass, result, seen);
		}
		Class[] interfaces = clazz.getInterfaces();
		for (int i = 0; i < interfaces.length; i++) {
			Class iface = interfaces[i];
			if (!seen.containsKey(iface)) {
				result.add(internalName(iface));
				seen.put(iface, iface);
				collectSupertypes(iface, result, seen);
			}
		}
	}

	/** Converts a class to its internal name (slashes instead of dots) */
	private static String internalName(Class clazz) {
		return clazz.getName().replace('.', '/');
	}

	/** Decodes an entry of the string table with the given key and caches the result */
	private static String decodeString(int index, int key) {
		// Only the low 16 bits select the slot. For example, -13544 is 0xffffcb18, and XOR with
		// 0xffffcb19 gives 1.
		int idx = (index ^ 0xffffcb19) & 0xffff;
		if (decodedStrings[idx] == null) {
			int seedX;
			char[] chars = encodedStrings[idx].toCharArray();
			// The seed is chosen by the low byte of the first encoded char. An empty table entry
			// would throw here.
			switch (chars[0] & 255) {
				case   0: seedX =   70; break; case   1: seedX =   32; break; case   2: seedX =  151; break; case   3: seedX =  103; break;
				case   4: seedX =  190; break; case   5: seedX =   74; break; case   6: seedX =  136; break; case   7: seedX =  248; break;
				case   8: seedX =   19; break; case   9: seedX =  163; break; case  10: seedX =  234; break; case  11: seedX =  247; break;
				case  12: seedX =   76; break; case  13: seedX =  213; break; case  14: seedX =   63; break; case  15: seedX =  107; break;
				case  16: seedX =  250; break; case  17: seedX =    7; break; case  18: seedX =   65; break; case  19: seedX =  193; break;
				case  20: seedX =   69; break; case  21: seedX =   62; break; case  22: seedX =   33; break; case  23: seedX =   34; break;
				case  24: seedX =   47; break; case  25: seedX =    2; break; case  26: seedX =  143; break; case  27: seedX =  120; break;
				case  28: seedX =    8; break; case  29: seedX =   22; break; case  30: seedX =  125; break; case  31: seedX =  176; break;
				case  32: seedX =   38; break; case  33: seedX =   78; break; case  34: seedX =  216; break; case  35: seedX =   24; break;
				case  36: seedX =  137; break; case  37: seedX =  167; break; case  38: seedX =  186; break; case  39: seedX =  198; break;
				case  40: seedX =   86; break; case  41: seedX =    1; break; case  42: seedX =   97; break; case  43: seedX =   48; break;
				case  44: seedX =  112; break; case  45: seedX =   36; break; case  46: seedX =    5; break; case  47: seedX =  221; break;
				case  48: seedX =  159; break; case  49: seedX =   40; break; case  50: seedX =  170; break; case  51: seedX =  122; break;
				case  52: seedX =   21; break; case  53: seedX =  147; break; case  54: seedX =   43; break; case  55: seedX =  227; break;
				case  56: seedX =  225; break; case  57: seedX =  144; break; case  58: seedX =  233; break; case  59: seedX =   27; break;
				case  60: seedX =  140; break; case  61: seedX =  218; break; case  62: seedX =  175; break; case  63: seedX =  110; break;
				case  64: seedX =  200; break; case  65: seedX =  195; break; case  66: seedX =  142; break; case  67: seedX =  157; break;
				case  68: seedX =  252; break; case  69: seedX =   96; break; case  70: seedX =  106; break; case  71: seedX =  173; break;
				case  72: seedX =  210; break; case  73: seedX =  212; break; case  74: seedX =  255; break; case  75: seedX =  153; break;
				case  76: seedX =   37; break; case  77: seedX =  249; break; case  78: seedX =  211; break; case  79: seedX =   53; break;
				case  80: seedX =   85; break; case  81: seedX =  139; break; case  82: seedX =   81; break; case  83: seedX =   84; break;
				case  84: seedX =  253; break; case  85: seedX =   14; break; case  86: seedX =  111; break; case  87: seedX =  203; break;
				case  88: seedX =  228; break; case  89: seedX =    9; break; case  90: seedX =   72; break; case  91: seedX =   60; break;
				case  92: seedX =  191; break; case  93: seedX =  208; break; case  94: seedX =    6; break; case  95: seedX =  240; break;
				case  96: seedX =  104; break; case  97: seedX =  126; break; case  98: seedX =  133; break; case  99: seedX =   50; break;
				case 100: seedX =   44; break; case 101: seedX =   54; break; case 102: seedX =   91; break; case 103: seedX =  207; break;
				case 104: seedX =  101; break; case 105: seedX =  150; break; case 106: seedX =  113; break; case 107: seedX =  199; break;
				case 108: seedX =  188; break; case 109: seedX =   61; break; case 110: seedX =  108; break; case 111: seedX =   93; break;
				case 112: seedX =  184; break; case 113: seedX =  209; break; case 114: seedX =   73; break; case 115: seedX =   82; break;
				case 116: seedX =   26; break; case 117: seedX =  141; break; case 118: seedX =   64; break; case 119: seedX =  183; break;
				case 120: seedX =   35; break; case 121: seedX =  230; break; case 122: seedX =  168; break; case 123: seedX =   30; break;
				case 124: seedX =   39; break; case 125: seedX =   46; break; case 126: seedX =  219; break; case 127: seedX =   98; break;
				case 128: seedX =    0; break; case 129: seedX =   10; break; case 130: seedX =   57; break; case 131: seedX =  231; break;
				case 132: seedX =  119; break; case 133: seedX =  237; break; case 134: seedX =   95; break; case 135: seedX =   23; break;
				case 136: seedX =   29; break; case 137: seedX =  229; break; case 138: seedX =  239; break; case 139: seedX =  155; break;
				case 140: seedX =   94; break; case 141: seedX =  244; break; case 142: seedX =  116; break; case 143: seedX =  127; break;
				case 144: seedX =  205; break; case 145: seedX =  236; break; case 146: seedX =   49; break; case 147: seedX =   90; break;
				case 148: seedX =  160; break; case 149: seedX =  129; break; case 150: seedX =   28; break; case 151: seedX =  246; break;
				case 152: seedX =  178; break; case 153: seedX =  242; break; case 154: seedX =  123; break; case 155: seedX =   77; break;
				case 156: seedX =  251; break; case 157: seedX =  217; break; case 158: seedX =  132; break; case 159: seedX =   42; break;
				case 160: seedX =   52; break; case 161: seedX =   99; break; case 162: seedX =   16; break; case 163: seedX =  196; break;
				case 164: seedX =  243; break; case 165: seedX =   11; break; case 166: seedX =   58; break; case 167: seedX =  117; break;
				case 168: seedX =   68; break; case 169: seedX =  202; break; case 170: seedX =  232; break; case 171: seedX =  241; break;
				case 172: seedX =  223; break; case 173: seedX =  192; break; case 174: seedX =   41; break; case 175: seedX =   13; break;
				case 176: seedX =   79; break; case 177: seedX =  131; break; case 178: seedX =  235; break; case 179: seedX =   89; break;
				case 180: seedX =   67; break; case 181: seedX =   59; break; case 182: seedX =   31; break; case 183: seedX =  220; break;
				case 184: seedX =    3; break; case 185: seedX =   66; break; case 186: seedX =  152; break; case 187: seedX =   80; break;
				case 188: seedX =  171; break; case 189: seedX =   45; break; case 190: seedX =   25; break; case 191: seedX =  121; break;
				case 192: seedX =  169; break; case 193: seedX =  177; break; case 194: seedX =  146; break; case 195: seedX =  201; break;
				case 196: seedX =   92; break; case 197: seedX =  154; break; case 198: seedX =  194; break; case 199: seedX =  128; break;
				case 200: seedX =  134; break; case 201: seedX =  226; break; case 202: seedX =   51; break; case 203: seedX =  115; break;
				case 204: seedX =  214; break; case 205: seedX =    4; break; case 206: seedX =  124; break; case 207: seedX =  254; break;
				case 208: seedX =  156; break; case 209: seedX =  162; break; case 210: seedX =   87; break; case 211: seedX =  189; break;
				case 212: seedX =   88; break; case 213: seedX =  215; break; case 214: seedX =  182; break; case 215: seedX =   83; break;
				case 216: seedX =  197; break; case 217: seedX =  224; break; case 218: seedX =  161; break; case 219: seedX =  172; break;
				case 220: seedX =   75; break; case 221: seedX =  238; break; case 222: seedX =  165; break; case 223: seedX =  135; break;
				case 224: seedX =  109; break; case 225: seedX =  105; break; case 226: seedX =  100; break; case 227: seedX =  222; break;
				case 228: seedX =  164; break; case 229: seedX =   56; break; case 230: seedX =  245; break; case 231: seedX =   17; break;
				case 232: seedX =  204; break; case 233: seedX =  174; break; case 234: seedX =  185; break; case 235: seedX =  158; break;
				case 236: seedX =   55; break; case 237: seedX =  145; break; case 238: seedX =  149; break; case 239: seedX =  130; break;
				case 240: seedX =  187; break; case 241: seedX =  206; break; case 242: seedX =  114; break; case 243: seedX =   18; break;
				case 244: seedX =  180; break; case 245: seedX =  181; break; case 246: seedX =  118; break; case 247: seedX =  179; break;
				case 248: seedX =   15; break; case 249: seedX =   20; break; case 250: seedX =  166; break; case 251: seedX =  138; break;
				case 252: seedX =   71; break; case 253: seedX =  102; break; case 254: seedX =  148; break; default: seedX =   12; break;
			}
			// The low byte of key seeds even positions. With key 3468 (0x0D8C) that byte is 140,
			// minus the seed, wrapped into 0..255.
			int evenKey = (key & 255) - seedX;
			if (evenKey < 0) {
				evenKey += 256;
			}
			// The high byte of the 16-bit key seeds odd positions. With key 3468 that byte is 13,
			// minus the seed, wrapped into 0..255.
			int oddKey = ((key & '\uffff') >>> 8) - seedX;
			if (oddKey < 0) {
				oddKey += 256;
			}
			// Even and odd positions use separate rolling keys, each advanced by the decoded char
			int decodeOffset = 0;
			while (decodeOffset < chars.length) {
				int parity = decodeOffset % 2;
				char encoded = chars[decodeOffset];
				if (parity == 0) {
					chars[decodeOffset] = (char)(encoded ^ evenKey);
					// Each key is rotated right 3 bits within a byte and then mixed with the char
					// just decoded. Every position therefore depends on all earlier ones of the
					// same parity, so entries must be decoded front to back.
					evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[decodeOffset]) & 0xff;
				} else {
					chars[decodeOffset] = (char)(encoded ^ oddKey);
					oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[decodeOffset]) & 0xff;
				}
				decodeOffset++;
			}
			// The result is interned and kept, so each slot is decoded only once. Concurrent first
			// calls may decode the same slot twice, with the same result.
			decodedStrings[idx] = new String(chars).intern();
		}
		return decodedStrings[idx];
	}

}
