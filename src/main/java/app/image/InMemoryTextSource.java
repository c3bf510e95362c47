/*
 * Holds the text of an inline string request in memory as a cache entry, with no backing file or
 * stream. The constructor checks the request and stores its value; every later query (byte size,
 * length, presence, comparison, rebuilding a request) reads that stored text. readContent throws
 * instead of loading. A static initializer fills the message table before any instance can use it.
 */
package app.image;

import java.io.IOException;

import unnamed.Log;

/**
 * Text resource that holds a text constant in memory.
 */
class InMemoryTextSource extends TextResource {

	public InMemoryTextSource(final TextRequest r, AbstractCache cache) {
		super(cache);
		// Rejects non-inline requests and non-String values so that setText always receives a
		// String taken from the request.
		if(!r.isInline() || !(r.value instanceof String)) {
			throw new IllegalArgumentException(messages[4]);
		}
		
		setText((String) r.value);
	}
	
	@Override
	public synchronized void warnOnUse(boolean warnOnUse) {
		if(warnOnUse) {
			Log.LOGGER.warn(messages[5]);
		}
	}
	
	@Override
	public SourceKind getStorageType() {
		return SourceKind.RAM;
	}

	@Override
	protected <S> boolean isSameAs(CacheEntry<S> other) {
		if(!(other instanceof InMemoryTextSource)) {
			return false;
		}
		
		if(this.getText() != ((InMemoryTextSource) other).getText()) {
			return false;
		}
		
		return true;
	}

	@Override
	public long getByteSize(boolean force) {
		// getBytes uses the default charset, so this byte count may differ from the character
		// count in getRequestedSize for text outside ASCII.
		return this.getText() != null ? this.getText().getBytes().length : 0;
	}
	
	@Override
	public String toString() {
		return new StringBuilder(messages[1]).append(super.toString())
				.append(this.getText() != null ? new StringBuilder(messages[3]).append(this.getText()).toString() : messages[2])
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
		// Builds a new request from the stored text, the same inline form the constructor accepts.
		return new TextRequest(this.getText());
	}

	@Override
	protected String readContent() throws IOException {
		throw new UnsupportedOperationException(messages[0]);
	}
	
	private static final String[] messages;
	static {
		String[] table = new String[6];
		int count = unpack(table, 0, "", 43, 17);
		unpack(table, count, "", 45, 61);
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
					key = 73;
					break;
				case 1:
					key = 99;
					break;
				case 2:
					key = 22;
					break;
				case 3:
					key = 20;
					break;
				case 4:
					key = 37;
					break;
				case 5:
					key = 72;
					break;
				default:
					key = 22;
					break;
				}
				// The mask for each character is seed ^ key, where key cycles through seven values
				// by index.
				chars[j] ^= seed ^ key;
			}
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			// The length prefix is read and skipped, so the next substring starts at the first
			// character of the following chunk.
			length = packed.charAt(pos++);
		}
	}
}
