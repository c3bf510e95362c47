package unnamed;

import java.math.BigInteger;
import java.util.function.Supplier;

/**
 * Reads the values of an XML channel whose bit count fits no word: values of {@code bits} bits packed
 * one after another into words of {@code wordBits} bits, low bits first. A channel that is read on from
 * another one continues at the bit where that one stopped. A value comes out as raw * scale + bias.
 */
class DerivedChannel extends CountingNumberSupplier {

	/** The bit of the current word the next value starts at. */
	int bitOffset;

	private final int bits;
	private final int wordBits;
	private final Supplier<Number> words;
	private final double bias;
	private final double scale;
	/** The bits of the current word not read yet, lowest first. */
	private BigInteger word = BigInteger.ZERO;
	private int wordLeft;

	DerivedChannel(int bits, Supplier<Number> words, int count, int wordBits, DerivedChannel previous, double bias, double scale) {
		super(null, count);
		this.bits = bits;
		this.words = words;
		this.wordBits = wordBits;
		this.bias = bias;
		this.scale = scale;
		if (previous != null) {
			this.word = previous.word;
			this.wordLeft = previous.wordLeft;
			this.bitOffset = previous.bitOffset;
		}
	}

	@Override
	public Number get() {
		BigInteger value = BigInteger.ZERO;
		int have = 0;
		while (have < bits) {
			if (wordLeft == 0) {
				word = unsigned(words.get());
				wordLeft = wordBits;
			}
			int take = Math.min(bits - have, wordLeft);
			value = value.or(word.and(mask(take)).shiftLeft(have));
			word = word.shiftRight(take);
			wordLeft -= take;
			have += take;
		}
		bitOffset = (wordBits - wordLeft) % wordBits;
		step++;
		return value.doubleValue() * scale + bias;
	}

	private BigInteger unsigned(Number number) {
		BigInteger value = number instanceof BigInteger ? (BigInteger) number : BigInteger.valueOf(number.longValue());
		return value.and(mask(wordBits));
	}

	private static BigInteger mask(int bits) {
		return BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE);
	}
}
