package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.atomic.AtomicInteger;

import org.jogamp.java3d.loaders.IncorrectFormatException;

/**
 * Iterates over the sampled records of a file, reading a line at a time.
 */
class LineIterator implements Iterator<ColoredPoint> {
	final FileRecordSource owner;
	private final GeometryRenderer filter;
	private final BufferedReader reader;
	private final AtomicInteger lineIndex;
	private final int limit;
	boolean matched;
	
	LineIterator(final FileRecordSource owner, final GeometryRenderer filter,
			final BufferedReader reader, final AtomicInteger lineIndex,
			final int limit) {
		this.owner = owner;
		this.filter = filter;
		this.reader = reader;
		this.lineIndex = lineIndex;
		this.limit = limit;
		this.matched = false;
	}
	
	@Override public ColoredPoint next() {
		if(this.matched)
			return new LineRecord(this.filter);
		else
			throw new NoSuchElementException(
					messages[0] + owner.file + messages[1]);
	}
	
	@Override public boolean hasNext() {
		final boolean checkFirst = IndexStore.resolveMode() != 0;
		try {
			matched = RecordReader.readMatch(this.reader, this.filter,
					this.lineIndex.get() == 1);
			boolean noMoreLines = !matched;
			int counter = 1;
			// skip the lines up to the next sample, alternating between
			// checking and reading
			boolean check = checkFirst;
			while(true) {
				if(check) {
					if(counter >= limit || noMoreLines)
						break;
					check = false;
				} else {
					noMoreLines = reader.readLine() == null;
					counter++;
					check = true;
				}
			}
			if(!matched || noMoreLines)
				reader.close();
		} catch(IncorrectFormatException | IOException
				| ArrayIndexOutOfBoundsException e) {
			throw new FileException(owner, e.getMessage(), owner.file,
					lineIndex.get());
		}
		
		return matched;
	}
	
	private static final String[] messages;
	
	static {
		// The messages are stored XOR-encoded as length-prefixed chunks; the
		// length of the first chunk is given here.
		final String encoded = "";
		final int[] mask = { 97, 23, 41, 105, 19, 49, 119 };
		final String[] decoded = new String[2];
		int count = 0;
		int chunkLength = '\u0005';
		int position = 0;
		while(true) {
			final char[] chars = encoded.substring(position,
					position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] ^= 59 ^ mask[index % 7];
			} while(++index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position >= encoded.length())
				break;
			chunkLength = encoded.charAt(position++);
		}
		messages = decoded;
	}
	
}
