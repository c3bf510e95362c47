/*
 * Wraps an inline string request as a cache entry held wholly in memory. The constructor copies
 * the request's value into the stored text, and size, presence, comparison and conversion back to
 * a request all work from that text. Nothing is read from storage, so readContent and reset do no
 * work. Messages come from a table built once when the class loads.
 */
package app.image;

import java.io.IOException;

import unnamed.Log;

/**
 * Text resource that holds a string constant in memory.
 */
class InMemoryStringSource extends TextResource {

	public InMemoryStringSource(final TextRequest r, AbstractCache cache) {
		super(cache);
		// Only inline requests whose value is a String are accepted; any other request is rejected
		// before setText runs.
		if(!r.isInline() || !(r.value instanceof String)) {
			throw new IllegalArgumentException(messages[3]);
		}
		
		setText((String) r.value);
	}
	
	@Override
	public synchronized void warnOnUse(boolean warnOnUse) {
		if(warnOnUse) {
			Log.LOGGER.warn(messages[4]);
		}
	}
	
	@Override
	public SourceKind getStorageType() {
		return SourceKind.RAM;
	}

	@Override
	protected <S> boolean isSameAs(CacheEntry<S> other) {
		if(!(other instanceof InMemoryStringSource)) {
			return false;
		}
		
		if(this.getText() != ((InMemoryStringSource) other).getText()) {
			return false;
		}
		
		return true;
	}

	@Override
	public long getByteSize(boolean force) {
		// Counts encoded bytes in the platform default charset, so non-ASCII text can give more
		// bytes than the character count from getRequestedSize; null text counts as zero.
		return this.getText() != null ? this.getText().getBytes().length : 0;
	}
	
	@Override
	public String toString() {
		return new StringBuilder(messages[5]).append(super.toString())
				.append(this.getText() != null ? new StringBuilder(messages[0]).append(this.getText()).toString() : messages[2])
				.toString();
	}
	
	@Override
	public int getRequestedSize() {
		return this.getText().length();
	}

	@Override
	void reset() {
		// nothing really
	}

	@Override
	public boolean isPresent() {
		return this.getText() != null;
	}

	@Override
	public TextRequest toResource() {
		return new TextRequest(this.getText());
	}

	@Override
	protected String readContent() throws IOException {
		throw new UnsupportedOperationException(messages[1]);
	}
	
	private static final String[] messages;
	static {
		String[] table = new String[6];
		int count = unpack(table, 0, "", 12, 31);
		unpack(table, count, "", 52, 123);
		messages = table;
	}

	/**
	 * Decodes XOR-masked chunks of the packed text into the table; every chunk
	 * after the first is preceded by a character holding its length.
	 */
	private static int unpack(String[] table, int count, String packed, int length, int seed) {
		int pos = 0;
		while (true) {
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 7) {
				case 0:
					key = 21;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 91;
					break;
				case 4:
					key = 108;
					break;
				case 5:
					key = 117;
					break;
				default:
					key = 65;
					break;
				}
				// Each character is XORed with the seed combined with one of seven keys picked by
				// position modulo 7, so positions 0 and 7 use the same key.
				chars[j] ^= seed ^ key;
			}
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			// The character after each chunk holds the next chunk's length; the loop returns the
			// next free table slot once pos reaches the end of the packed text.
			length = packed.charAt(pos++);
		}
	}
	
}
