package app.image;

/**
 * Keeps an entry while its value takes at most a given number of bytes.
 */
public class SizeLimit<T> implements Condition<T> {
	private final long maxSize;

	SizeLimit(long maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public boolean matches(CacheEntry<? extends T> entry) {
		return entry.getWeight() <= maxSize;
	}
}
