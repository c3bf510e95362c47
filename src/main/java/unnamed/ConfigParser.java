/*
 * Turns line-based key/value text into lists, string arrays and nested PropertyMap structures.
 * Each key is compared against entries of a string table that the static initializer builds once,
 * when the class loads. Lines are stripped of tabs and split into entries, and each entry is split
 * into a key and a value, with any later pieces joined back onto the value. The list methods feed
 * the array methods, and buildDocument combines the results of parseSections and parseDocument
 * into one map. All methods are static and keep no state between calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigParser {
	/**
	 * Filled by the static initializer in the order its segments are read, and every key
	 * comparison below indexes into it, so reordering the segments changes which keys each method
	 * accepts.
	 */
	private static final String keyTable[];
	public static final String KEY_PRIMARY;
	public static final String KEY_SECONDARY;
	public static final String KEY_TERTIARY;

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private ConfigParser() {
	}

	/**
	 * Collects the values whose key equals keyTable[16]. A value is replaced by its Message text
	 * when a translation exists for keyTable[10] followed by the value; otherwise it is kept as
	 * is.
	 */
	public static List<String> parseTaggedValues(String[] lines) {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < lines.length; i++) {
			String[] entries = lines[i].replace("\t", "").trim().split("");
			for (int j = 0; j < entries.length; ++j) {
				String[] parts = entries[j].trim().split("");
				// An entry without the separator yields one part and holds no key/value pair, so
				// it is skipped.
				if (parts.length < 2) {
					continue;
				}
				String key = parts[0].trim();
				String value = parts[1];
				// A value that itself contained the separator was split into several parts, and
				// they are rejoined here so only the first occurrence divides key from value.
				if (parts.length > 2) {
					for (int l = 2; l < parts.length; ++l) {
						value = String.valueOf(value) + "" + parts[l];
					}
				}
				value = value.trim();
				if (keyTable[16].equals(key)) {
					String name = String.valueOf(keyTable[10]) + value;
					if (Message.hasTranslation(name)) {
						values.add(new Message(name).toString());
					}
					else {
						values.add(value);
					}
				}
			}
		}
		return values;
	}

	/**
	 * Uses the same entry parsing as parseTaggedValues, but builds the value with a StringBuilder
	 * and keeps only values whose key equals keyTable[1]. An empty input array gives an empty
	 * list.
	 */
	public static List<String> parseValues(String[] lines) {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < lines.length; i++) {
			String[] entries = lines[i].replace("\t", "").trim().split("");
			for (int j = 0; j < entries.length; ++j) {
				String[] parts = entries[j].trim().split("");
				if (parts.length < 2) {
					continue;
				}
				String key = parts[0].trim();
				StringBuilder builder = new StringBuilder();
				builder.append(parts[1]);
				if (parts.length > 2) {
					for (int l = 2; l < parts.length; ++l) {
						builder.append("");
						builder.append(parts[l]);
					}
				}
				String value = builder.toString().trim();
				if (keyTable[1].equals(key)) {
					values.add(value);
				}
			}
		}
		return values;
	}

	/**
	 * Copies the parseValues results into an array in list order, trimming each one again; the for
	 * header's update clause stores the element that the body has just read.
	 */
	public static String[] parseTrimmedValues(String[] lines) {
		int i = 0;
		List<String> values = parseValues(lines);
		String[] result = new String[values.size()];
		String value;
        for (Iterator<String> iterator = values.iterator(); iterator.hasNext(); result[i++] = value.trim()) {
            value = iterator.next();
        }

        return result;
	}

	/**
	 * The same copy over parseTaggedValues, so translated texts are trimmed as well.
	 */
	public static String[] parseTrimmedList(String[] lines) {
		int i = 0;
		List<String> values = parseTaggedValues(lines);
		String[] result = new String[values.size()];
		String value;
        for (Iterator<String> iterator = values.iterator(); iterator.hasNext(); result[i++] = value.trim()) {
            value = iterator.next();
        }

        return result;
	}

	/**
	 * Pairs each number with the most recent keyTable[23] value seen earlier in the same line.
	 * currentKey resets to null on every line, so a number that comes before any key in its line
	 * is stored under null.
	 */
	public static PropertyMap parseIntMap(String[] lines) {
		PropertyMap map = new PropertyMap();
		for (int i = 0; i < lines.length; i++) {
			String[] entries = lines[i].replace("\t", "").trim().split("");
			String currentKey = null;
			int number = -1;
			for (int k = 0; k < entries.length; ++k) {
				// Unlike the other parsers, this one splits pairs on keyTable[15] and skips
				// entries that do not split into exactly two parts, so values containing the
				// separator are dropped.
				String[] parts = entries[k].trim().split(keyTable[15]);
				if (parts.length != 2) {
					continue;
				}
				String key = parts[0].trim();
				String value = parts[1].trim();
				// The hash switch only preselects a case, and each case still checks equals,
				// because distinct strings can share a hash.
				switch (key.hashCode()) {
				default:
					continue;

				case 97427706:
					if (key.equals(keyTable[23])) {
						currentKey = value;
						continue;
					}
					continue;

				// A key equal to keyTable[18] falls out of the switch to the parse below; any
				// other key with this hash continues to the next entry.
				case 113126854:
					if (!key.equals(keyTable[18])) {
						continue;
					}
				}
				// Integer.parseInt throws NumberFormatException on a non-numeric value, which
				// aborts the whole parse.
				number = Integer.parseInt(value);
				map.put(currentKey, Integer.valueOf(number));
			}
		}
		return map;
	}

	/**
	 * Uses the same pairing as parseIntMap but keeps string values: a keyTable[1] entry sets the
	 * pending key, and a keyTable[13] entry stores its value under that key. The pending key
	 * starts as null on each line.
	 */
	public static PropertyMap parseMap(String[] lines) {
		PropertyMap map = new PropertyMap();
		for (int i = 0; i < lines.length; i++) {
			String keyTemp = null;
			String entryValue = null;
			String[] entries = lines[i].replace("\t", "").trim().split("");
			for (int j = 0; j < entries.length; ++j) {
				String[] parts = entries[j].trim().split("");
				if (parts.length != 2) {
					continue;
				}
				String key = parts[0].trim();
				String value = parts[1].trim();
				int hash = key.hashCode();
				switch (hash) {
				default:
					continue;

				case -494845757:
					if (!key.equals(keyTable[13])) {
						continue;
					}
					break;

				case 97427706:
					if (key.equals(keyTable[1])) {
						keyTemp = value;
						continue;
					}
					continue;
				}
				entryValue = value;
				map.put(keyTemp, entryValue);
			}
		}
		return map;
	}

	/**
	 * Returns null for null input. A keyTable[20] entry starts a new section map that holds its
	 * name under keyTable[8] and an empty attribute map under keyTable[4]; later keyTable[17]
	 * entries add name/value pairs to the attribute map of the latest section.
	 */
	public static ArrayList<PropertyMap> parseSections(String text) {
		if (text == null) {
			return null;
		} else {
			String parts[] = null;
			String entries[] = null;
			String sectionName = null;
			ArrayList<PropertyMap> sections = new ArrayList<>();
			// Newlines become spaces before splitting, so one entry may span several lines of the
			// source text.
			String normalized = text.replace("\n", " ").replace("\t", "");
			PropertyMap section = null;
			String[] blocks = normalized.split("");
			for (int i = 0; i < blocks.length; i++) {
				entries = blocks[i].split("");
				for (int j = 0; j < entries.length; ++j) {
					parts = entries[j].split("");
					String key = parts[0].trim();
					String value = null;
					if (parts.length > 1) {
						value = parts[1];
						for (int k = 2; k < parts.length; ++k) {
							value = String.valueOf(value) + "" + parts[k];
						}
						value = value.trim();
					}
					// Entries without a value part are ignored, even when their key matches.
					if (value == null) {
						continue;
					}
					switch (key.hashCode()) {
					case -1413851135:
						if (key.equals(keyTable[20])) {
							sectionName = value;
							section = new PropertyMap();
							section.put(keyTable[4], new PropertyMap());
							sections.add(section);
							section.put(keyTable[8], sectionName);
						}
						continue;

					case 195240180:
						if (key.equals(keyTable[17])) {
							// section stays null until a keyTable[20] entry is seen, so an
							// attribute entry before it throws NullPointerException.
							String[] attributes = value.split("");
							for (int l = 0; l < attributes.length; ++l) {
								String[] pair = attributes[l].trim().split("");
								String attributeName = pair[0].trim();
								String attributeValue = null;
								if (pair.length > 1) {
									attributeValue = pair[1].trim();
								}
								// Attribute pairs without a value are skipped rather than stored
								// as null.
								if (attributeValue != null) {
									((PropertyMap) section.get(keyTable[4])).put(attributeName,
											attributeValue);
								}
							}
						}
						continue;

					default:
						break;
					}
				}
			}
			return sections;
		}
	}

	/**
	 * Returns null for null input. Each keyTable[21] line creates a nested map and stores it in
	 * mapA under the line's value. Following keyTable[25] and keyTable[9] lines write into that
	 * nested map; mapB is null until the first keyTable[21] line, so either of those lines coming
	 * earlier throws NullPointerException.
	 */
	public static PropertyMap parseDocument(String resourceData) {
		if (resourceData == null) {
			return null;
		} else {
			PropertyMap mapA = new PropertyMap();
			PropertyMap mapB = null;
			String[] lines = resourceData.split("");
			for (int i = 0; i < lines.length; i++) {
				String[] parts = lines[i].split("");
				String key = parts[0].trim();
				String value = null;
				if (parts.length > 1) {
					value = parts[1];
					for (int j = 2; j < parts.length; ++j) {
						value = String.valueOf(value) + "" + parts[j];
					}
					value = value.trim();
				}
				if (value == null) {
					continue;
				}
				switch (key.hashCode()) {
				case 195240180:
					if (key.equals(keyTable[9])) {
						String[] attributes = value.split("");
						for (int j = 0; j < attributes.length; ++j) {
							String[] pair = attributes[j].trim().split("");
							String attributeName = pair[0].trim();
							String attributeValue = null;
							if (pair.length > 1) {
								attributeValue = pair[1].trim();
							}
							if (attributeValue != null) {
								((PropertyMap) mapB.get(keyTable[4])).put(attributeName,
										attributeValue);
							}
						}

						continue;
					}
					continue;

				case 3575610:
					if (key.equals(keyTable[25])) {
						mapB.put(keyTable[3], value);
					}
					continue;

				case 3373707:
					if (key.equals(keyTable[21])) {
						mapB = new PropertyMap();
						mapB.put(keyTable[2], new PropertyMap());
						mapA.put(value, mapB);
					}
					continue;
				}
			}

			return mapA;
		}
	}

	/**
	 * Reads four fields from the document and passes them to buildDocument; a field that is
	 * present but not a String throws ClassCastException.
	 */
	public static PropertyMap fromDocument(PropertyMap document) {
		return buildDocument((String) document.get(keyTable[11]),
				(String) document.get(keyTable[24]),
				(String) document.get(keyTable[14]),
				(String) document.get(keyTable[0]));
	}

	/**
	 * Each argument is used only when CollectionUtils.isEmpty reports it non-empty, so a call with
	 * all arguments empty returns an empty map. resource is split into an array under keyTable[7],
	 * repeatField is added directly, name is parsed into sections under keyTable[19], and contents
	 * is parsed into a document under keyTable[12].
	 */
	public static PropertyMap buildDocument(String resource, String repeatField, String name, String contents) {
		PropertyMap map = new PropertyMap();

		if (!CollectionUtils.isEmpty(resource)) {
			String resourceParts[] = resource.split("");
			map.put(keyTable[7], resourceParts);
		}

		if (!CollectionUtils.isEmpty(repeatField)) {
			map.add(repeatField);
		}

		if (!CollectionUtils.isEmpty(name)) {
			ArrayList<PropertyMap> sections = ConfigParser.parseSections(name);
			map.put(keyTable[19], sections);
		}

		if (!CollectionUtils.isEmpty(contents)) {
			PropertyMap contentsMap = parseDocument(contents);
			map.put(keyTable[12], contentsMap);
		}

		return map;
	}

	static {
		// Decodes the key table; each blob is a run of segments, each segment preceded by its length
		String[] table = new String[26];
		// Shared by both blobs, so the second blob's segments fill the table right after the first
		// blob's.
		int count = 0;
		String[] blobs = { "", "" };
		int[] firstLengths = { 21, 17 };
		int[] blobKeys = { 77, 48 };
		int[] masks = { 47, 78, 54, 89, 11, 122, 59 };
		for (int blob = 0; blob < blobs.length; blob++) {
			String data = blobs[blob];
			// The first segment has no length character before it, so its length comes from
			// firstLengths.
			int segmentLength = firstLengths[blob];
			int position = 0;
			while (true) {
				char[] chars = data.substring(position, position + segmentLength).toCharArray();
				int index = 0;
				do {
					// XORs each character with the blob's key and with a mask chosen by position
					// modulo 7.
					chars[index] = (char) (chars[index] ^ (blobKeys[blob] ^ masks[index % 7]));
					index++;
				} while (index < chars.length);
				table[count++] = new String(chars).intern();
				position += segmentLength;
				if (position >= data.length()) {
					break;
				}
				segmentLength = data.charAt(position);
				position++;
			}
		}
		// The public constants are read from the finished table, so they are set only after
		// decoding completes.
		keyTable = table;
		KEY_TERTIARY = table[22];
		KEY_SECONDARY = table[6];
		KEY_PRIMARY = table[5];
	}
}
