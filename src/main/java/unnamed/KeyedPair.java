/*
 * Holds two optional points and a label, copying points on construction so the pair shares no
 * point with the caller. It returns the first point for one fixed key and the second for any
 * other.
 */
package unnamed;

import geometry.Point3f;

class KeyedPair {

	public Point3f first, second;
	public String label;

	KeyedPair() {
		this.first = null;
		this.label = null;
		this.second = null;
	}

	KeyedPair(KeyedPair pair) {
		this(pair.first, pair.label, pair.second);
	}

	KeyedPair(Point3f first, String label, Point3f second) {
		this.first = first == null ? null : new Point3f(first);
		this.label = label;
		this.second = second == null ? null : new Point3f(second);
	}

	public Point3f select(String key) {

		// Any other key, null included, selects second.
		if( keyName.equals(key) ) {
			return first;
		} else {
			return second;
		}
	}
	private static final String keyName;

	static{

		char[] chars = "".toCharArray();
		int[] mask = {68, 123, 68, 1, 3, 31, 39};
		int index = 0;
		// the first character is unmasked before the length is checked
		do {
			chars[index] ^= 5 ^ mask[index % 7];
			index++;
		} while (index < chars.length);
		keyName = new String(chars).intern();

	}

}
