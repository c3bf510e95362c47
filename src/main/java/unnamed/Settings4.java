/*
 * Mutable option bag whose public fields are read and set directly by other code. These fields
 * hold flags, sizes, a scale and a separator. Every instance field starts from the default given
 * here. The cache size is the one static value, shared through static accessors.
 */
package unnamed;

public class Settings4 {

	public boolean verbose = false;

	public boolean compressed = false;
	public boolean skipEmpty = false;
	public boolean sorted = false;
	public boolean recursive = false;
	public boolean includeHeader = true;
	public boolean includeFooter = true;
	public double scale = 0;
	/**
	 * Instance fields are set at construction, after the static block has run. This means the
	 * separator is already defined even though it is declared further down.
	 */
	public String separator = DEFAULT_SEPARATOR;
	public boolean visible = true;
	public boolean enabled = true;
	public boolean selectable = true;
	public boolean locked = false;
	public boolean editable = true;
	public boolean tiled = false;
	
	public boolean smoothed = false;
	public boolean dithered = false;
	public boolean invert = false;
	
	public int blockSize = 1024;
	/**
	 * 0xFF is 255, the largest value of one unsigned byte.
	 */
	public int maxValue = 0xFF;
	public int bufferSize = 4096;
	public boolean closable = true;
	
	public boolean transparent = false;
	
	public int chunkSize = 4096;

	/**
	 * This field is static, so every Settings4 instance shares it. A change through setCacheSize
	 * applies program-wide, unlike the per-instance fields above.
	 */
	private static int cacheSize = 10000;
	public boolean hidden = false;
	public boolean readOnly = false;
	public int offset = 0;

	/**
	 * Returns the cache size.
	 */
	public static int getCacheSize() {
		return cacheSize;
	}

	/**
	 * Sets the cache size.
	 */
	public static void setCacheSize(int size) {
		cacheSize = size;
	}

	/**
	 * Separator decoded when the class is loaded.
	 */
	private static final String DEFAULT_SEPARATOR;

	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 52;
					break;
				case 2:
					key = 29;
					break;
				case 3:
					key = 96;
					break;
				case 4:
					key = 78;
					break;
				case 5:
					key = 108;
					break;
				default:
					key = 24;
					break;
			}
			// Each char is XORed with 102 and with a key that repeats every seven positions. The
			// result is then interned.
			chars[index] ^= 102 ^ key;
			index++;
		} while (index < chars.length);
		DEFAULT_SEPARATOR = new String(chars).intern();
	}

}
