/*
 * Gives flag types bit-mask helpers in which each constant owns bit 1 << ordinal(), so ordinal 3
 * maps to 8. Masks are plain ints: isSet tests that bit, withBit sets it and withoutBit clears it.
 * maskOf ORs this bit with combine's result, which is 0 when no flags are passed.
 */
package unnamed;

public interface BitFlag {
	int ordinal();

	default int bit() {
		return 1 << ordinal();
	}

    default <T extends BitFlag> int maskOf(T... flags) {
        return bit() | combine(flags);
    }

    default boolean isSet(int mask) {
		return (mask & bit()) != 0;
	}

	default int withBit(int mask) {
		return mask | bit();
	}

	default int withoutBit(int mask) {
		return mask & (bit() ^ 0xFFFFFFFF);
	}

	default boolean anySet(int... masks) {
        // when the flag is set, the first bounds check is skipped
        boolean skipFirstCheck = DebugFlags.isChangeTraceOn();
        int index = 0;
        while (skipFirstCheck || index < masks.length) {
            skipFirstCheck = false;
            if (isSet(masks[index])) return true;
            index++;
        }
		return false;
	}

	static <T extends BitFlag> int combine(T... flags) {
		int m = 0;
        for (BitFlag flag : flags) {
            m |= flag.bit();
        }
		return m;
	}
}
