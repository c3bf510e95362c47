/*
 * Holds numeric simulation settings that callers set one at a time by string key and can print as
 * text. Key strings and format patterns sit in a table built once when the class loads. setValue
 * matches a key against that table to pick the field it writes, and toString and summary feed the
 * fields into patterns from the same table.
 */
package unnamed;

/**
 * Numeric simulation parameters, set by key through {@link #setValue}.
 */
class SimParams {
	
	/**
	 * Entries are read by fixed index, so the order the static block fills them in must not
	 * change.
	 */
	private static final String[] strings;
	static {
		final String temp[] = new String[11];
		int temp_index = 0;
		// two encoded blocks of length-prefixed pieces, each with its own key
		final String temp_blocks[] = { "", "" };
		// Length of the first piece in each block; each later length is the char that follows the
		// previous piece.
		final char temp_first[] = { 8, 10 };
		final int temp_keys[] = { 0x6b, 51 };
		for (int temp_n = 0; temp_n < temp_blocks.length; temp_n++) {
			final String temp_str1 = temp_blocks[temp_n];
			final int temp_len = temp_str1.length();
			final int temp_k = temp_keys[temp_n];
			char temp_c = temp_first[temp_n];
			int temp_i = -1;
			do {
				++temp_i;
				final char temp_chars[] = temp_str1.substring(temp_i, temp_i + temp_c).toCharArray();
				int temp_b = 0;
				do {
					// Each char is XORed with its block's key and with one of seven values picked
					// by its position modulo 7.
					temp_chars[temp_b] ^= temp_k ^ ((temp_b % 7 == 0) ? 0x31 : ((temp_b % 7 == 1) ? 0x4c : ((temp_b % 7 == 2) ? 0x33 : ((temp_b % 7 == 3) ? 0x52 : ((temp_b % 7 == 4) ? 0x7f : ((temp_b % 7 == 5) ? 0x57 : 0x3b))))));
					++temp_b;
				} while (temp_b < temp_chars.length);
				temp[temp_index++] = new String(temp_chars).intern();
				temp_i += temp_c;
				if (temp_i < temp_len) {
					temp_c = temp_str1.charAt(temp_i);
				}
			} while (temp_i < temp_len);
		}
		strings = temp;
	}
	double gain;
	double bias;
	double rate ;
	double decay;
	double sizeX ;
	double sizeY ;
	double sizeZ;
	int mode;
	int level;

	@Override
	public String toString() {
		return String.format(strings[2]
				,level
				,mode
				,decay);
	}

	public String summary() {
		// The sizes are cast to int, which truncates, so a sizeX of 3.9 prints as 3.
		return String.format(strings[4],
				gain,
				bias, 
				rate,
				decay, 
				(int) sizeX,
		(int) sizeY,
		(int) sizeZ)
		.replace("", "");
	}

	/**
	 * Set the parameter named by the key; unknown keys are ignored.
	 */
	public void setValue(final String key, final Number val) {
		final String abc = key;
		// The hash only narrows the choice and equals confirms it, since different strings can
		// share a hash; any key that fails both checks leaves every field unchanged.
		switch (abc.hashCode()) {
		case -1815290480: {
			if (abc.equals(strings[3])) {
				gain = val.doubleValue();
			} else
				return;
			return;
		}
		case -1815290479: {
			if (abc.equals(strings[5])) {
				bias = val.doubleValue();
			} else
				return;
			return;
		}
		case -1815290478: {
			if (abc.equals(strings[9])) {
				rate = val.doubleValue();
			} else
				return;
			return;
		}
		case -855241956: {
			if (abc.equals(strings[6])) {
				// intValue drops any fraction, so a value of 2.7 stores level 2.
				level = val.intValue();
			} else
				return;
			return;
		}
		case -628837842: {
			if (abc.equals(strings[7])) {
				sizeX = val.doubleValue();
			} else
				return;
			return;
		}
		case 23238424: {
			if (abc.equals(strings[0])) {
				mode = val.intValue();
			} else
				return;
			return;
		}
		case 499324979: {
			if (abc.equals(strings[8])) {
				decay = val.doubleValue();
			} else
				return;
			return;
		}
		case 1267455328: {
			if (abc.equals(strings[10])) {
				sizeY = val.doubleValue();
			} else
				return;
			return;
		}
		case 1980394077: {
			if (abc.equals(strings[1])) {
				sizeZ = val.doubleValue();
			} else
				return;
			return;
		}
		default:
			return;
		}
	}
}
