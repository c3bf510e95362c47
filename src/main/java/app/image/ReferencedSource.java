/*
 * Exposes the bytes of another cached resource as text. The constructor looks up the delegate
 * entry for a non-inline request, keeps it held and registers this object as one of its
 * conditions. Storage type, size, modification time, presence and identity are forwarded to the
 * delegate. Content is read on demand by decoding the delegate's byte source line by line.
 */
package app.image;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.stream.Collectors;

import annotations.NotNull2;

import org.apache.logging.log4j.util.Strings;

import unnamed.Log;

/**
 * Text resource that reads its content from a referenced cached resource.
 */
public class ReferencedSource extends TextResource implements Condition<ByteSource> {
	
	protected ReferencedSource(final TextRequest source, AbstractCache cache) {
		super(cache);
		// Inline requests carry their text directly and are handled by the in-memory sources, so
		// only references are accepted here.
		if (source.isInline()) {
			throw new IllegalArgumentException(messages[0]);
		}
		
		// A temporary condition tied to a weak reference holds the entry while it is looked up and
		// retained, before this object can register itself.
		Condition iC = Condition.weakReference(new Integer(1));
		this.delegate = AbstractCache.imageCache.lookup(
				source)
				.retain(iC);
		Objects.requireNonNull(this.delegate, new StringBuilder(messages[2]).append(source.toString()).toString());
		// Adding this as a condition before removing the temporary one keeps at least one of the
		// two conditions on the delegate between the calls.
		this.delegate.addCondition((Condition) this);
		this.delegate.removeCondition(iC);
	}

	@NotNull2
	private final LoadResult delegate;

	@Override
	public SourceKind getStorageType() {
		return this.delegate.getStorageType();
	}

	@Override
	protected String readContent() throws IOException {
		return readText(this.delegate.getByteSource());
	}

	@Override
	String readText(final ByteSource source) {
		// try-with-resources closes the reader and the opened stream even when reading fails.
		try (BufferedReader buf = new BufferedReader(new InputStreamReader(source.open()));) {
			// lines() splits on \n, \r or \r\n and drops the final terminator; for example
			// "a\r\nb\n" becomes "a", the separator, then "b".
			return buf.lines().collect(Collectors.joining(Strings.LINE_SEPARATOR));
		} catch (IOException e) {
			// A read failure is logged and not rethrown, so callers get null instead of an
			// exception.
			Log.LOGGER.error(Log.format(e));
		}
		return null;
	}

	@Override
	protected <S> boolean isSameAs(final CacheEntry<S> other) {
		if (other instanceof ReferencedSource) {
			return this.delegate
					.isSameAs(((ReferencedSource) other).delegate);
		}

		return false;
	}

	@Override
	public long getByteSize(final boolean force) {
		return this.delegate.getByteSize(force);
	}

	@Override
	public long getLastModified() {
		return this.delegate.getLastModified();
	}

	@Override
	public String toString() {
		return new StringBuilder(messages[1]).append(super.toString())
				.append(messages[3]).append(this.delegate == null ? messages[4] : this.delegate.toString())
				.toString();
	}

	@Override
	public boolean isPresent() {
		return this.delegate.isPresent();
	}

	@Override
	public boolean matches(CacheEntry<? extends ByteSource> test) {
		// The delegate stays tied to this resource for as long as this resource reports itself
		// valid; the entry under test is not examined.
		return this.isValid();
	}

	@Override
	public int getRequestedSize() {
		// Unlike the in-memory sources, text that has not been read yet gives 0 here.
		return this.getText() == null ? 0 : this.getText().length();
	}
	
	@Override
	public TextRequest toResource() {
		// Rebuilds the request from the delegate's own request.
		return TextRequest.copyOf(this.delegate.toResource());
	}

	private static final String[] messages;
	static {
		String[] table = new String[5];
		int count = unpack(table, 0, "", 59, 20);
		unpack(table, count, "", 6, 15);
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
					key = 106;
					break;
				case 1:
					key = 101;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 33;
					break;
				case 4:
					key = 82;
					break;
				case 5:
					key = 26;
					break;
				default:
					key = 38;
					break;
				}
				chars[j] ^= seed ^ key;
			}
			table[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				return count;
			}
			length = packed.charAt(pos++);
		}
	}
	
}
